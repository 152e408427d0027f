/*
 * Handles the reply to a WeChat payment request on the main payment page. onStart locks the
 * progress dialog and disables the pay button. Every reply path unlocks and dismisses the dialog,
 * and code 0 hands the payment string to WechatPayPlugin.
 */
package com.zenvono.pay.activity;

import com.zenvono.pay.ResponseKeys;
import com.zenvono.pay.net.ResultCallback;
import com.ipaynow.wechatpay.plugin.api.WechatPayPlugin;

import org.json.JSONException;
import org.json.JSONObject;

class TypeWechatCallback implements ResultCallback {
	private final AFPayType activity;

	TypeWechatCallback(AFPayType activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String url, String response) {
		// Undoes onStart's outside-touch setting before dismissing the shared dialog.
		activity.progressDialog.setCanceledOnTouchOutside(true);
		activity.progressDialog.dismiss();
		try {
			JSONObject jsonObject = new JSONObject(response);
			int code = jsonObject.getInt(ResponseKeys.CODE);
			String msg = jsonObject.getString(ResponseKeys.DATA);
			// Code 0 means data is the payment string. The plugin reports to this activity,
			// without its own confirm dialog.
			if (code == 0) {
				WechatPayPlugin.getInstance().setCallResultActivity(activity).setShowConfirmDialog(false).pay(msg);
			} else {
				// A non-zero code only frees the button, and the server text is not shown.
				activity.payButton.setClickable(true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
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
		// Outside touches can't close the dialog until a reply arrives.
		activity.progressDialog.setCanceledOnTouchOutside(false);
		activity.progressDialog.show();
		activity.payButton.setClickable(false);
	}

}
