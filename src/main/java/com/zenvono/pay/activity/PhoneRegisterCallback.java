/*
 * Handles the reply to a phone-registration request from AFRegister, where the server creates the
 * account. The progress dialog and register button are locked during the request and restored
 * first on success and failure. On result code 7, the message is parsed as nested JSON holding uid
 * and pwd. These return to the caller as "username" and "pwd" extras with registeredResultCode and
 * are reported to TrackingIO, and then the activity closes.
 */
package com.zenvono.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvono.pay.ResponseKeys;
import com.zenvono.pay.net.ResultCallback;
import com.reyun.sdk.TrackingIO;

import org.json.JSONException;
import org.json.JSONObject;

class PhoneRegisterCallback implements ResultCallback {

	final AFRegister register;

    PhoneRegisterCallback(AFRegister r) {
        this.register = r;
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
            // Only the result code is logged: the response carries the generated password
            Log.e("U8SDK", "registerByPhone===:" + jsonObject.optInt(ResponseKeys.code));
            int code = jsonObject.getInt(ResponseKeys.code);
            String msg = jsonObject.getString(ResponseKeys.message);
            // Any other code shows the server message. A parse error, including a missing uid or
            // pwd, is only printed, and the dialog and button are already restored.
            if (code == 7) {
                JSONObject jsonObjectTmp = new JSONObject(msg);
                String username = jsonObjectTmp.getString("uid");
                String pwd = jsonObjectTmp.getString("pwd");
                Intent data = new Intent(register, AFLogin.class);
                Bundle extras = new Bundle();
                extras.putString("username", username);
                extras.putString("pwd", pwd);
                data.putExtras(extras);
                register.setResult(AFRegister.registeredResultCode, data);
                TrackingIO.setRegisterWithAccountID(jsonObjectTmp.getString("uid"));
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
		register.showShortToast("注册失败");
	}
}
