/*
 * Handles the identity-check reply for AFIDcard, closing the screen with a result code on success
 * and showing the server message otherwise.
 */
package com.zenvono.pay.activity;

import android.annotation.SuppressLint;
import android.widget.Toast;

import com.zenvono.pay.net.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

class IdCardCallback implements ResultCallback {
	final AFIDcard activity;

	IdCardCallback(AFIDcard activity) {
		this.activity = activity;
	}

	@Override
	public void onStart(String url) {
	}

	@Override
	@SuppressLint("WrongConstant")
	public void onSuccess(String url, String s) {

		try {
			JSONObject jsonobject = new JSONObject(s);
			String result = jsonobject.getString("returnCode");

			// returnCode is compared as the string "0", and getString also turns a numeric 0 into
			// "0". Any other value shows msg and keeps the screen open.
			if ("0".equals(result)){
				Toast.makeText(activity, "验证身份成功！", Toast.LENGTH_SHORT).show();
				activity.setResult(AFIDcard.verifiedResultCode);
				activity.finish();
			}else {
				String msg=jsonobject.getString("msg");
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onFailure(String url, final int errorCode, String failureMessage) {
	}
}
