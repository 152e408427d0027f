package com.zenvono.pay.activity;

import android.os.Bundle;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * Runs the blocking Alipay PayTask payment for the main payment page on a worker thread. It sends
 * the raw result to the activity's handler as message 1, under "data".
 */
class TypeAlipayRunnable implements Runnable {
	private final TypeRequestCallback parent;
	private final String data;

	TypeAlipayRunnable(TypeRequestCallback callback, String data) {
		this.parent = callback;
		this.data = data;
	}

	@Override
	public void run() {
		try {
			PayTask payTask = new PayTask(parent.activity);
			// pay() blocks until the payment flow ends, so this must stay off the UI thread.
			String result = payTask.pay(data);
			Message message = parent.activity.handler.obtainMessage();
			message.what = 1;
			Bundle bundle = new Bundle();
			bundle.putString("data", result);
			message.setData(bundle);
			parent.activity.handler.sendMessage(message);
		} catch (Exception e) {
			// Failures are only logged and no message reaches the handler.
			e.printStackTrace();
		}
	}
}
