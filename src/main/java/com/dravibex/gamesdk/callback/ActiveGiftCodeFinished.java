package com.dravibex.gamesdk.callback;

/**
 * @brief callback khi người dùng thực hiện active gift code
 */
public class ActiveGiftCodeFinished extends RegularFinished {

}
