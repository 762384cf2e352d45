package com.dravibex.gamesdk.callback;

/**
 * @brief call back khi người dùng lấy thông tin lịch sử giao dịch
 */
public class GetTransactionFinished extends RegularFinished{

}
