/*
 * Web screen. createContentView, called from BaseActivity.onCreate, builds a JavaScript-enabled
 * WebView with caching off and registers a bridge under the name "sdk". After super.onCreate
 * returns, onCreate loads the intent's url extra if it is http or https. The title comes from the
 * title extra, back steps through web history before leaving, and onDestroy clears the cache and
 * history. The handler and both web clients are separate classes built with this activity.
 */
package com.zenvono.pay.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.LogUtil;

public class WebActivity extends BaseActivity {
	protected static final String TAG = WebActivity.class.getSimpleName();
	WebView webView;
	public TextView noDataText;
	ProgressBar progressBar;

	@SuppressLint("HandlerLeak")
	protected Handler handler = new WebActivityHandler(this);

	/**
	 * The clients are created at field initialization, before onCreate, so they exist when
	 * createContentView attaches them.
	 */
	WebViewClient webViewClient = new WebActivityWebViewClient(this);

	WebChromeClient webChromeClient = new WebProgressChromeClient(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// webView is assigned inside super.onCreate through createContentView, so it is set by the
		// time this line runs.
		loadUrl(webView);
	}

	@Override
	protected void onDestroy() {
		webView.clearCache(true);// 清除缓存
		webView.clearHistory();// 清除历史记录
		super.onDestroy();
	}

	public void loadUrl(WebView webView) {
		String url = getIntent().getStringExtra("url");
		// A null url or any other scheme is ignored and the page stays blank.
		if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) {
			webView.loadUrl(getIntent().getStringExtra("url"));
		}
	}

	@Override
	@SuppressLint({"SetJavaScriptEnabled" })
	public View createContentView() {
		View contentView = inflateLayout("zenvono_webview");
		progressBar = (ProgressBar) findChildView(contentView,
				"progressBar_top");
		webView = (WebView) findChildView(contentView, "webView");
		noDataText = (TextView) findChildView(contentView, "tv_noData");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(webChromeClient);
		// A subclass can return null from createJsBridge to skip registration; only methods marked
		// @JavascriptInterface are reachable from page scripts.
		if (createJsBridge() != null) {
			webView.addJavascriptInterface(createJsBridge(), "sdk");
		}
		return contentView;
	}

	public JsBridge createJsBridge() {
		return new JsCallBridge();
	}

	/**
	 * 消息处理，子类可重写
	 */
	protected void handleMessage(Message msg) {
	}

	/**
	 * 子类可重写
	 */
	protected void onWebViewLoad(WebView webView, String url) {
	}

	/**
	 * JavaScript调用的接口：拨打电话与下载
	 */
	private class JsCallBridge implements JsBridge {
		@JavascriptInterface
		public void call(String number) {
			// ACTION_DIAL only opens the dialer with the number filled in; the user still has to
			// place the call.
			LogUtil.i(getLogTag(), "---拨打电话--");
			//Uri数据表示
			Uri uri = Uri.parse("tel:" + number);
			//创建拨号的意图(由用户确认拨打)
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			//打开拨号界面
			startActivity(intent);
		}
		
		@JavascriptInterface
		public void download(String url) {
			AppUtil.download(WebActivity.this, url);
		}
	}

	/**
	 * JavaScript调用接口
	 */
	public interface JsBridge {
	}

	@Override
	public void onBackPressed() {
		// Web history is used only while the WebView is visible; otherwise back leaves the screen
		// as usual.
		if (webView.getVisibility() == View.VISIBLE && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public String getPageTitle() {
		String title = getIntent().getStringExtra("title");
		// This runs during BaseActivity.onCreate, after backGameText exists, so the user-agreement
		// page can hide the back-to-game link.
		if ("用户协议".equals(title)) {
			setBackGameVisible(false);
		}
		return title;
	}
}
