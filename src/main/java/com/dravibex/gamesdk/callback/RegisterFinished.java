package com.dravibex.gamesdk.callback;

/**
 * @brief client cần implement callback khi người dùng thực hiện đăng kí tài khoản mới
 *<br>{<b>onResult</b><br>
 *@param sdkResult   thông tin kết quả đăng kí
 *@param userSession thông tin phiên đăng kí nếu có
 *}
 */
public class RegisterFinished extends LoginFinished {

}
