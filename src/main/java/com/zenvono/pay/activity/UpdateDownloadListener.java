package com.zenvono.pay.activity;

import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvono.pay.net.HttpUtil;

class UpdateDownloadListener implements View.OnClickListener {
	final AFUpdate update;
    final ProgressBar progressBar;
    final TextView statusText;
    final String url;
    final Button button;
    final Button actionButton;
    final LinearLayout layout;

    UpdateDownloadListener(AFUpdate update1, String url, Button button, ProgressBar bar, TextView text, Button actionButton,
                           LinearLayout layout) {
        this.update = update1;
        this.url = url;
        this.button = button;
        this.progressBar = bar;
        this.statusText = text;
        this.actionButton = actionButton;
        this.layout = layout;
    }

	@Override
	public void onClick(View arg0) {
        if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) {
            button.setClickable(false);
            update.forceUpdate = 1;
            HttpUtil.downloadApk(url, new UpdateDownloadCallback(this));
        }
    }
}
