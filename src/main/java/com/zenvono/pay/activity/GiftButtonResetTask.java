/*
 * Re-enables the gift button that GiftRequestCallback posted it for after a reply.
 */
package com.zenvono.pay.activity;

class GiftButtonResetTask implements Runnable {
	final GiftRequestCallback callback;

	GiftButtonResetTask(GiftRequestCallback callback) {
		this.callback = callback;
	}

	public void run() {
		callback.view.setClickable(true);
	}
}
