/*
 * Shows a payment web page whose URL arrives in the "url" intent extra, and reports to the caller
 * through the result code once a payment result page has loaded.
 */
package com.zenvono.pay.activity;

import android.view.View;
import android.webkit.WebView;

import com.zenvono.pay.utils.LogUtil;

/**
 * M9支付页面
 *
 * 用一个WebView来加载传入的网页
 */
public class AFPayByM9 extends WebActivity {
    private String url;
    /**
     * 标记是否已经到达支付结果页
     */
    private boolean paymentDone = false;
    @Override
    public String getPageTitle() {
        return "返回";
    }

    @Override
    public void loadUrl(WebView webView) {
        url = getIntent().getStringExtra("url");
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        int visibility = webView.getVisibility();
        boolean m9Back =  (visibility == View.VISIBLE) && webView.canGoBack();
        // While the page is visible and has history, back walks the web history. Once the result
        // page has been seen, back closes the screen with result code 200 instead.
        if(!m9Back || paymentDone) {
            if(paymentDone) {
                setResult(200);
            }
            finish();
        } else {
            //后退网页
            webView.goBack();
        }
    }

    @Override
    public JsBridge createJsBridge() {
        return null;
    }

    @Override
    protected void onWebViewLoad(WebView webView, String url) {
        // Detection is a substring test on each loaded URL; once set, paymentDone is never
        // cleared.
        if (url.contains("m=showPayResult")) {
            //支付结果页
            LogUtil.i(getLogTag(), "支付结果页");
            paymentDone = true;
        }
    }
}
