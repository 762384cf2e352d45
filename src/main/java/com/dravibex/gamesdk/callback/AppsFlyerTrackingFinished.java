package com.dravibex.gamesdk.callback;

/**
 * @brief Xử lý tuần tự các thông tin sau khi tracking trên AppsFlyer<br>
 * Bên trong class này có method onResult, bạn override method này rồi thực hiện các quyết toán
 */
public class AppsFlyerTrackingFinished extends RegularFinished {

}
