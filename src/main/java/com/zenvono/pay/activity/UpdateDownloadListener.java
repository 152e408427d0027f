/*
 * Click handler for AFUpdate's update button that starts the APK download and passes the screen's
 * views to UpdateDownloadCallback.
 */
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
    final Button updateButton;
    final Button cancelButton;
    final LinearLayout layout;

    UpdateDownloadListener(AFUpdate update, String url, Button updateButton, ProgressBar bar, TextView text, Button cancelButton,
                           LinearLayout layout) {
        this.update = update;
        this.url = url;
        this.updateButton = updateButton;
        this.progressBar = bar;
        this.statusText = text;
        this.cancelButton = cancelButton;
        this.layout = layout;
    }

	@Override
	public void onClick(View v) {
        // Only http or https URLs start a download, and any other URL makes the click do nothing.
        // The button is locked first so a second click cannot start another download. forceUpdate
        // is also set to 1 on the activity.
        if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) {
            updateButton.setClickable(false);
            update.forceUpdate = 1;
            HttpUtil.downloadApk(url, new UpdateDownloadCallback(this));
        }
    }
}
