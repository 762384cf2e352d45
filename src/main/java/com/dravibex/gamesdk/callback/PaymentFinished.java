package com.dravibex.gamesdk.callback;

import com.dravibex.gamesdk.network.entities.PaymentResultData;
import com.dravibex.gamesdk.result.SdkResult;

/**
 * @brief callback khi user hoàn tất mua hàng
 *
 */
public class PaymentFinished {

    /**
     * callback khi người dùng mua hàng thành công
     *
     * @param sdkResult thông tin kết quả mua hàng thành công
     * @param data      thông tin bổ sung về mua hàng
     */
    public void onResult(SdkResult sdkResult, PaymentResultData data) {

    }
}
