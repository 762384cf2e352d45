package com.dravibex.gamesdk.callback;

/**
 * @brief client cần implement callback khi người dùng thực hiện login nhanh
 *<br>{<b>onResult</b><br>
 *@param sdkResult   thông tin kết quả login nhanh
 *@param userSession thông tin phiên đăng nhập nếu có
 *}
 */
public class FastLoginFinished extends LoginFinished{

}
