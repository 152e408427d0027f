/*
 * Keeps WebActivity's navigation inside its own WebView and drives the progress bar. Errors hide
 * the bar at once, and a finished page hides it 500 ms later and tells the activity the page
 * loaded.
 */
package com.zenvono.pay.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvono.pay.utils.LogUtil;

class WebActivityWebViewClient extends WebViewClient {

	final WebActivity activity;

	WebActivityWebViewClient(WebActivity activity) {
		this.activity = activity;
	}

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtil.e(WebActivity.TAG,"加载的url----》》"+url);
		// Every link is loaded into the activity's WebView and true is returned, so no URL is
		// handed to an outside app.
		activity.webView.loadUrl(url);
        return true;
    }
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        activity.progressBar.setVisibility(View.GONE);
        LogUtil.e(WebActivity.TAG,"页面加载失败");
    }

    public void onPageFinished(WebView view, String url) {
        LogUtil.e(WebActivity.TAG,"页面加载完成");
        activity.handler.postDelayed(new HideProgressTask(this), 500);
        activity.onWebViewLoad(view, url);
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        LogUtil.e(WebActivity.TAG,"页面加载开始");
    }
}
