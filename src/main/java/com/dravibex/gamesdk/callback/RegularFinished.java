package com.dravibex.gamesdk.callback;

import com.dravibex.gamesdk.result.SdkResult;

/**
 * @brief business callback, trả về các kết quả trả về của các chức năng<br>
 *		 của SDK, để developer xử lí kết quả
 */
public class RegularFinished {

    /**
     * Does nothing by default; callers override it, and most subclasses here only inherit this
     * single-result form.
     */
    public void onResult(SdkResult sdkResult) {


    }
}
