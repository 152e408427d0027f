/*
 * Handles the server reply that should carry an Alipay order string for the other-currency payment
 * page. On success it starts AlipayPayRunnable on a new thread. Otherwise it shows the server text
 * and lets the pay button be pressed again.
 */
package com.zenvono.pay.activity;

import com.zenvono.pay.ResponseKeys;
import com.zenvono.pay.net.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

class FmoneyAlipayCallback implements ResultCallback {
	/**
	 * Package-visible because AlipayPayRunnable reads the activity and its handler through this
	 * callback.
	 */
	final AFPayFmoney activity;

	FmoneyAlipayCallback(AFPayFmoney activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String url, String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			int code = jsonObject.getInt(ResponseKeys.CODE);
			String orderInfo = jsonObject.getString(ResponseKeys.DATA);
			// Code 22 means data is the order string. The pay button stays unclickable on this
			// path.
			if (code == 22) {
				new Thread(new AlipayPayRunnable(this, orderInfo)).start();
			} else {
				activity.payButton.setClickable(true);
				activity.showShortToast(orderInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			activity.payButton.setClickable(true);
		}
	}

	@Override
	public void onFailure(String url, int errorCode, String response) {
		activity.payButton.setClickable(true);
	}

	@Override
	public void onStart(String url) {

	}

}
