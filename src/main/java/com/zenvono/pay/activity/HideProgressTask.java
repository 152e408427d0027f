/*
 * Hides WebActivity's progress bar; posted 500 ms after a page finishes loading.
 */
package com.zenvono.pay.activity;

import android.view.View;

class HideProgressTask implements Runnable {
	final WebActivityWebViewClient client;

	HideProgressTask(WebActivityWebViewClient client) {
		this.client = client;
	}

	public void run() {
		client.activity.progressBar.setVisibility(View.GONE);
	}
}
