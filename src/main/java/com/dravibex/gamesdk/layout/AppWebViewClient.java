package com.dravibex.gamesdk.layout;

import android.app.Activity;
import android.webkit.WebViewClient;

/**
 * The SDK's web view client: the screens that use it override onPageFinished and
 * shouldOverrideUrlLoading and call through to the plain WebViewClient behaviour.
 */
public class AppWebViewClient extends WebViewClient {

	public AppWebViewClient(Activity activity) {
	}
}
