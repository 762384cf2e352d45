/*
 * Drives a ProgressBar from a WebView's load progress. The bar is shown while loading is below 100
 * and hidden once loading reaches 100.
 */
package com.dravibex.gamesdk.layout;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class AppWebChromeClient extends WebChromeClient {
	private ProgressBar Pbar;

	public AppWebChromeClient(ProgressBar Pbar) {
		this.Pbar = Pbar; 
	}
 
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
 
		// Only GONE is checked, so a bar set to INVISIBLE elsewhere stays hidden. For example, a
		// value of 40 shows a gone bar and sets the bar to 40.
		if (Pbar.getVisibility() == View.GONE && newProgress <100) {
			Pbar.setVisibility(View.VISIBLE);
		}
		Pbar.setProgress(newProgress);
		if (newProgress == 100) {
			Pbar.setVisibility(View.GONE);
		}
	}
 
}
