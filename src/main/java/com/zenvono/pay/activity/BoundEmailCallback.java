/*
 * Network callback for AFBoundEmail's code request. It disables boundButton while the request runs
 * and enables it again on either outcome. On success it toasts the server message and starts the
 * activity's codeTimer only when the code is 17.
 */
package com.zenvono.pay.activity;

import com.zenvono.pay.ResponseKeys;
import com.zenvono.pay.net.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

class BoundEmailCallback implements ResultCallback {
	final AFBoundEmail boundEmail;

	BoundEmailCallback(AFBoundEmail form) {
		boundEmail = form;
	}

	@Override
	public void onSuccess(String url, String result) {
		boundEmail.boundButton.setClickable(true);
		try {
			JSONObject jsonObject = new JSONObject(result);
			int code = jsonObject.getInt(ResponseKeys.CODE);
			String msg = jsonObject.getString(ResponseKeys.MSG);
			if (code == 17) {
				boundEmail.showShortToast(msg);
				boundEmail.codeTimer.start();
			} else {
				boundEmail.showShortToast(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStart(String url) {
		boundEmail.boundButton.setClickable(false);
	}

	@Override
	public void onFailure(String url, int statusCode, String error) {
		boundEmail.showShortToast("验证码获取失败");
		boundEmail.boundButton.setClickable(true);
	}
}
