/*
 * Handles the reply to a quick-register account-generation request. The quick-register view is
 * disabled while the request runs. On result code 0, the generated credentials are written into
 * the form and registration is started through the register button's click handler. A reply that
 * cannot be parsed goes through onFailure, so the view is re-enabled and a retry toast is shown.
 */
package com.zenvono.pay.activity;

import com.zenvono.pay.ResponseKeys;
import com.zenvono.pay.net.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

class AccountGenerateCallback implements ResultCallback {

	final AFRegister register;

    AccountGenerateCallback(AFRegister r) {
        this.register = r;
    }
	@Override
	public void onStart(String url) {
        register.quickRegisterView.setClickable(false);
    }
	@Override
	public void onSuccess(String url, String obj) {
        register.quickRegisterView.setClickable(true);
        try {
            JSONObject jsonObject = new JSONObject(obj);
            int code = jsonObject.getInt(ResponseKeys.code);
            String msg = jsonObject.getString(ResponseKeys.message);
            // Code 0 means success, and the message is then a nested JSON string holding uid and
            // pwd.
            if (code == 0) {
                JSONObject msgObj = new JSONObject(msg);
                register.userNameInput.setText(msgObj.getString("uid"));
                register.passwordInput.setText(msgObj.getString("pwd"));
                register.handleClick(register.registerButton);
            } else {
                register.showShortToast(msg);
            }
        } catch (JSONException e) {
            // 账号生成失败但没有返回错误信息
            e.printStackTrace();
            onFailure(url, 0, "");
        }
    }
	@Override
	public void onFailure(String url, int code, String result) {
        register.showShortToast("生成账号失败,请重试");
        register.quickRegisterView.setClickable(true);
    }
}
