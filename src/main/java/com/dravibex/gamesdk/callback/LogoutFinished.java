package com.dravibex.gamesdk.callback;

/**
 * @brief callback sau khi đăng xuất 
 * 
 */
public class LogoutFinished extends RegularFinished{

}
