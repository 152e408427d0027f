/*
 * Forwards every message it receives to WebActivity.handleMessage, so the activity's handling runs
 * on this handler's looper.
 */
package com.zenvono.pay.activity;

import android.os.Handler;
import android.os.Message;

class WebActivityHandler extends Handler {
	final WebActivity activity;

	WebActivityHandler(WebActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
        activity.handleMessage(msg);
    }
}
