package com.dravibex.gamesdk.callback;

import com.dravibex.gamesdk.entities.UserSession;
import com.dravibex.gamesdk.result.SdkResult;

/**
 * @brief client cần implement callback khi người dùng thực hiện login 
 *<br>{<b>onResult</b><br>
 *@param sdkResult   thông tin kết quả login
 *@param userSession thông tin phiên đăng nhập nếu có
 *}
 */
public class LoginFinished {

    /**
     * implement method để xử lý khi đăng nhập xong
     *
     * @param sdkResult   thông tin kết quả login
     * @param userSession thông tin phiên đăng nhập
     */

    public void onResult(SdkResult sdkResult, UserSession userSession) {

    }
}
