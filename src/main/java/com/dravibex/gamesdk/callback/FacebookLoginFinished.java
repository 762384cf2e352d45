package com.dravibex.gamesdk.callback;

/**
 * @brief client cần implement callback khi người dùng thực hiện login bằng facebook
 *<br>{<b>onResult</b><br>
 *@param sdkResult   thông tin kết quả login facebook
 *@param userSession thông tin phiên đăng nhập nếu có
 *}
 *
 */
public class FacebookLoginFinished extends LoginFinished{

}
