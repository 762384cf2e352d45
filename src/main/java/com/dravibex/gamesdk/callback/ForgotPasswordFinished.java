package com.dravibex.gamesdk.callback;

/**
 * @brief callback khi người dùng click vào quên mật khẩu từ VtcGamePad 
 */
public class ForgotPasswordFinished extends RegularFinished{

}
