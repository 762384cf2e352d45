package com.dravibex.gamesdk.callback;

/**
 * @brief callback khi người dùng thực hiện thanh toán bằng in-app
 */
public class IABFinished extends PaymentFinished {

}
