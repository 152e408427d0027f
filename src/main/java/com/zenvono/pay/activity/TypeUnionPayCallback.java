/*
 * Handles the reply to a UnionPay request on the main payment page. While the request runs, the
 * progress dialog ignores outside touches and the pay button is disabled. Code 40 passes the
 * transaction number to UPPayAssistEx.startPay.
 */
package com.zenvono.pay.activity;

import com.zenvono.pay.ResponseKeys;
import com.zenvono.pay.net.ResultCallback;
import com.unionpay.UPPayAssistEx;

import org.json.JSONException;
import org.json.JSONObject;

class TypeUnionPayCallback implements ResultCallback {
	private final AFPayType activity;

	TypeUnionPayCallback(AFPayType activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String url, String response) {
		// Restores outside-touch cancelling before dismissing, undoing onStart's setting on the
		// shared dialog.
		activity.progressDialog.setCanceledOnTouchOutside(true);
		activity.progressDialog.dismiss();
		try {
			JSONObject jsonObject = new JSONObject(response);
			int code = jsonObject.getInt(ResponseKeys.CODE);
			String tn = jsonObject.getString(ResponseKeys.DATA);
			// Code 40 means data is the transaction number. Other codes show data as a message and
			// free the button.
			if (code == 40) {
				UPPayAssistEx.startPay(activity, null, null, tn, "00");
			} else {
				activity.payButton.setClickable(true);
				activity.showShortToast(tn);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Malformed replies are only logged and free the button.
			activity.payButton.setClickable(true);
		}

	}

	@Override
	public void onFailure(String url, int errorCode, String response) {
		activity.payButton.setClickable(true);
		activity.progressDialog.setCanceledOnTouchOutside(true);
		activity.progressDialog.dismiss();
	}

	@Override
	public void onStart(String url) {
		// Keeps the user from dismissing progress by tapping outside while the request is pending.
		activity.progressDialog.setCanceledOnTouchOutside(false);
		activity.progressDialog.show();
		activity.payButton.setClickable(false);
	}

}
