/*
 * Re-enables the gift button one second after a failed claim request.
 */
package com.zenvono.pay.activity;

class GiftRetryResetTask implements Runnable {
	final GiftRequestCallback callback;

	GiftRetryResetTask(GiftRequestCallback callback) {
		this.callback = callback;
	}

	public void run() {
		callback.view.setClickable(true);
	}
}
