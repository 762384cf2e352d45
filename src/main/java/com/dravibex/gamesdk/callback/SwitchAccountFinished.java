package com.dravibex.gamesdk.callback;

/**
 *@brief  client cần implement callback khi người dùng thực hiện switchaccount
 *<br>{<b>onResult</b><br>
 *@param sdkResult   thông tin kết quả switch account
 *@param userSession thông tin phiên đăng nhập nếu có
 *}
 */
public class SwitchAccountFinished extends LoginFinished {

}
