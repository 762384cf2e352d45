package com.dravibex.gamesdk.callback;

/**
 * @brief callback khi người dùng lấy thông tin profile mới nhất sau khi đăng nhập
 */
public class GetProfileFinished extends RegularFinished{

}
