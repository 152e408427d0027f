/*
 * Handles the reply that should carry an Alipay order string on the main payment page. Code 22
 * starts TypeAlipayRunnable on a new thread. Other codes show the text and free the pay button.
 */
package com.zenvono.pay.activity;

import com.zenvono.pay.ResponseKeys;
import com.zenvono.pay.net.ResultCallback;
import com.zenvono.pay.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

class TypeRequestCallback implements ResultCallback {
	/**
	 * Package-visible because TypeAlipayRunnable reaches the activity and its handler through this
	 * callback.
	 */
	final AFPayType activity;

	TypeRequestCallback(AFPayType activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String url, String response) {
		LogUtil.i(activity.getLogTag(), "请求成功");
		try {
			JSONObject jsonObject = new JSONObject(response);
			int code = jsonObject.getInt(ResponseKeys.CODE);
			String sign = jsonObject.getString(ResponseKeys.DATA);
			// On this path the button stays unclickable from onStart. Code 22 means data is the
			// order string to pay.
			if (code == 22) {
				new Thread(new TypeAlipayRunnable(this, sign)).start();
			} else {
				activity.payButton.setClickable(true);
				activity.showShortToast(sign);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			activity.payButton.setClickable(true);
		}
	}

	@Override
	public void onFailure(String url, int errorCode, String response) {
		LogUtil.i(activity.getLogTag(), "请求错误");
		activity.payButton.setClickable(true);
	}

	@Override
	public void onStart(String url) {
		LogUtil.i(activity.getLogTag(), "请求开始");
		// Blocks repeat requests until a reply path re-enables the button.
		activity.payButton.setClickable(false);
	}

}
