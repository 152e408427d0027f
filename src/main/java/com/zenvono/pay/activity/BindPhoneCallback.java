/*
 * Handles the reply to a phone-binding request from AFBoundPhone, showing progress and locking the
 * bind button while it is pending.
 */
package com.zenvono.pay.activity;

import android.content.Intent;

import com.zenvono.pay.ResponseKeys;
import com.zenvono.pay.net.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

class BindPhoneCallback implements ResultCallback {
	final AFBoundPhone activity;

	BindPhoneCallback(AFBoundPhone activity) {
		this.activity = activity;
	}

	@Override
	public void onStart(String url) {
		activity.progressDialog.setMessage("提交中...");
		activity.progressDialog.show();
		// Unlocked again in both onSuccess and onFailure.
		activity.boundButton.setClickable(false);
	}

	@Override
	public void onSuccess(String url, String s) {
		activity.progressDialog.dismiss();
		// Unlocked before parsing, so the button works again even if the reply is malformed.
		activity.boundButton.setClickable(true);
		try {
			JSONObject obj = new JSONObject(s);
			int code = obj.getInt(ResponseKeys.KEY_CODE);
			String msg = obj.getString(ResponseKeys.KEY_MSG);
			// On code 18 the new number is written to the user info and returned to the caller as
			// an extra, with AFBoundPhone.bindType as the result code.
			if (code == 18) {
				activity.showShortToast(msg);
				// 设置成功
				activity.userInfo.setPhoneNum(activity.phone);
				Intent intent = new Intent(activity, AFManager.class);
				intent.putExtra("phone", activity.phone);
				activity.setResult(AFBoundPhone.bindType, intent);
				activity.finish();
			} else {
				activity.showShortToast(msg);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(String url, final int errorCode, String failureMessage) {
		activity.progressDialog.dismiss();
		activity.boundButton.setClickable(true);

	}
}
