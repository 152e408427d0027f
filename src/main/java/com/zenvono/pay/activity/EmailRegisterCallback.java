/*
 * Handles the reply to a username or email registration request from AFRegister. It holds the
 * entered username and password so they can be handed back. The progress dialog and register
 * button are locked in onStart and restored first in both onSuccess and onFailure. On result code
 * 7, the credentials return to the caller as "username" and "pwd" extras with
 * registeredResultCode, and the account id is reported to TrackingIO. The activity then closes.
 */
package com.zenvono.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvono.pay.ResponseKeys;
import com.zenvono.pay.net.ResultCallback;
import com.zenvono.pay.utils.LogUtil;
import com.reyun.sdk.TrackingIO;

import org.json.JSONException;
import org.json.JSONObject;

class EmailRegisterCallback implements ResultCallback {

	final AFRegister register;
    final String username;
    final String password;

    EmailRegisterCallback(AFRegister r, String u, String p) {
        this.register = r;
        this.username = u;
        this.password = p;
    }
	@Override
	public void onStart(String url) {
		register.progressDialog.show();
		register.registerButton.setClickable(false);
	}
	@Override
	public void onSuccess(String url, String obj) {
		register.progressDialog.dismiss();
		register.registerButton.setClickable(true);
        try {
            JSONObject jsonObject = new JSONObject(obj);
            Log.e("U8SDK", "normalOrEmailRegister===:" + obj);
            int code = jsonObject.getInt(ResponseKeys.code);
            String msg = jsonObject.getString(ResponseKeys.message);
            // Any code other than 7 shows the server's message. A reply that cannot be parsed is
            // only printed, and the form stays open with its button usable again.
            if (code == 7) {
                Intent data = new Intent(register, AFLogin.class);
                Bundle extras = new Bundle();
                extras.putString("username", username);
                extras.putString("pwd", password);
                TrackingIO.setRegisterWithAccountID(username);
                /**
                 *  注册成功关闭此activity，返回Login activity
                 */
                data.putExtras(extras);
                register.setResult(AFRegister.registeredResultCode, data);
                register.showShortToast("注册成功");
                register.finish();
            } else {
                register.showShortToast(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
	}
	@Override
	public void onFailure(String url, int code, String result) {
		register.progressDialog.dismiss();
		register.registerButton.setClickable(true);
		LogUtil.i("AFRegister", "s" + result);
		register.showShortToast("注册失败");
	}

}
