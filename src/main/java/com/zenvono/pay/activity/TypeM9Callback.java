/*
 * Handles the reply that should carry a Mo9 payment URL. Code 50 opens AFPayByM9 with that URL for
 * a result. Other codes show the text as a message.
 */
package com.zenvono.pay.activity;

import android.content.Intent;

import com.zenvono.pay.ResponseKeys;
import com.zenvono.pay.net.ResultCallback;
import com.zenvono.pay.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

class TypeM9Callback implements ResultCallback {
	private final AFPayType activity;

	TypeM9Callback(AFPayType activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String url, String response) {
		// Re-enabled first, so the button is free again whatever the reply holds, even if parsing
		// fails.
		activity.payButton.setClickable(true);

		try {
			JSONObject jsonObject = new JSONObject(response);
			int code = jsonObject.getInt(ResponseKeys.CODE);
			String payUrl = jsonObject.getString(ResponseKeys.DATA);
			if (code == 50) {
				LogUtil.i(AFPayType.TAG, "签名成功");
				Intent intent = new Intent(activity, AFPayByM9.class);
				intent.putExtra("url", payUrl);
				// The result comes back to the activity under AFPayType.pageRequestCode.
				activity.startActivityForResult(intent, AFPayType.pageRequestCode);
			} else {
				activity.showShortToast(payUrl);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(String url, int errorCode, String response) {
		activity.payButton.setClickable(true);
	}

	@Override
	public void onStart(String url) {
		// Disabled while the request runs. Success and failure both re-enable it.
		activity.payButton.setClickable(false);
	}

}
