/*
 * Shows a title-less page whose transparent WebView loads a fixed notice page, with JavaScript
 * enabled, zoom disabled and form data not saved.
 */
package com.zenvono.pay.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zenvono.pay.utils.ResourceUtil;

public class AFProtocolActivity extends Activity {
    WebView webView;
    final String mimeType = "text/html";
    final String encoding = "utf-8";

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which follows.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout and WebView ids are looked up by resource name at runtime.
        setContentView(ResourceUtil.getLayoutId(this, "anfan_protocol"));
        webView = (WebView) findViewById(ResourceUtil.getIdId(this, "anfan_protocol_wv"));
        webView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
        WebSettings settings = webView.getSettings();
        settings.setSaveFormData(false);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        webView.loadUrl("http://www.paysdk.example/about/notice.html");
    }
}
