/*
 * Mirrors the WebView's load progress, reported from 0 to 100, onto WebActivity's progress bar;
 * HideProgressTask hides the bar once loading ends.
 */
package com.zenvono.pay.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.zenvono.pay.utils.LogUtil;

class WebProgressChromeClient extends WebChromeClient {

	final WebActivity activity;

	WebProgressChromeClient(WebActivity activity) {
		this.activity = activity;
	}

	@Override
    public void onProgressChanged(WebView view, int newProgress) {
		LogUtil.e(WebActivity.TAG,"当前加载进度:" + newProgress);
        activity.progressBar.setProgress(newProgress);
    }
}
