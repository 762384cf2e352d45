package com.dravibex.gamesdk.callback;

import com.dravibex.gamesdk.network.entities.BuyItemResultData;
import com.dravibex.gamesdk.result.SdkResult;

/**
 * @brief callback khi người dùng thực hiện buy item bằng thẻ 
 */
public class BuyItemFinished {
	/**
     * callback khi người dùng thực hiện buy item bằng thẻ
     *
     * @param sdkResult thông tin lỗi 
     */
	 public void onResult(SdkResult sdkResult, BuyItemResultData buyItemResultData){
	    	
	    }
}
