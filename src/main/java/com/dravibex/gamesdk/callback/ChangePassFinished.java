package com.dravibex.gamesdk.callback;

/**
 * @brief callback khi người dùng thay đổi mật khẩu thành công
 *
 */
public class ChangePassFinished extends RegularFinished{

}
