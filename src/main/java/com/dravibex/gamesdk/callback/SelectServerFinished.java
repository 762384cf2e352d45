package com.dravibex.gamesdk.callback;

/**
 * @brief callback sau khi người dùng chọn server từ ServerDialog 
 */

public class SelectServerFinished extends RegularFinished{

}
