/*
 * Handles the reply to a UnionPay request on the other-currency payment page. Code 40 hands the
 * returned transaction number to UPPayAssistEx.startPay. Any other outcome shows the text or
 * re-enables the pay button.
 */
package com.zenvono.pay.activity;

import com.zenvono.pay.ResponseKeys;
import com.zenvono.pay.net.ResultCallback;
import com.unionpay.UPPayAssistEx;

import org.json.JSONException;
import org.json.JSONObject;

class FmoneyUnionPayCallback implements ResultCallback {
	private final AFPayFmoney activity;

	FmoneyUnionPayCallback(AFPayFmoney activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String url, String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			int code = jsonObject.getInt(ResponseKeys.CODE);
			String tn = jsonObject.getString(ResponseKeys.DATA);
			// On the startPay path the pay button is left unclickable. Code 40 means data is the
			// transaction number, not a message.
			if (code == 40) {
				UPPayAssistEx.startPay(activity, null, null, tn, "00");
			} else {
				activity.payButton.setClickable(true);
				activity.showShortToast(tn);
			}
		} catch (JSONException e) {
			// A malformed reply only logs and frees the button; nothing is shown to the user.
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
