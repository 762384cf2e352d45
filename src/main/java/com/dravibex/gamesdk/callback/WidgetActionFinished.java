package com.dravibex.gamesdk.callback;

import com.dravibex.gamesdk.entities.WidgetAction;
import com.dravibex.gamesdk.result.SdkResult;

/**
 * @brief callback khi người dùng click vào các thuộc tính của Widget  như: support,news/event,logout...
 */
public class WidgetActionFinished{
	
	/**
   * callback khi người dùng click vào các thuộc tính của Widget,
   * lớp WidgetAction sẽ cho bạn biết người dùng đã tác động gì đến Widget.
   *
   * @param sdkResult   thông tin kết quả đủ điều để xử lý cho widget ở ngoài GamePad
   * @param widgetAction  thông tin phiên đăng nhập trong Widget ở ngoài GamePad
   */

    public void onResult(SdkResult sdkResult, WidgetAction widgetAction) {

    }
}
