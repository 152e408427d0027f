/*
 * Handles the request for a verification code used to unbind a phone. The get-code button is
 * disabled while the request runs and re-enabled once any reply or failure arrives. Result code 17
 * also starts the activity's countdown timer. Other codes only show the server message, and
 * network failures show a fixed error toast.
 */
package com.zenvono.pay.activity;

import com.zenvono.pay.ResponseKeys;
import com.zenvono.pay.net.ResultCallback;
import com.zenvono.pay.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

class UnboundPhoneCodeCallback implements ResultCallback {

    final AFUnBoundPhone phone;

    UnboundPhoneCodeCallback(AFUnBoundPhone phone) {
        this.phone = phone;
    }

	@Override
	public void onStart(String url) {
        phone.getCodeButton.setClickable(false);
    }
	@Override
	public void onSuccess(String url, String obj) {
        phone.getCodeButton.setClickable(true);
        try {
            JSONObject jsonObject = new JSONObject(obj);
            int code = jsonObject.getInt(ResponseKeys.code);
            String msg = jsonObject.getString(ResponseKeys.message);
            LogUtil.e("AFUnBoundPhone", ">>>>>>>>>>>>>>>>>>" + msg);
            LogUtil.e("AFUnBoundPhone", ">>>>>>>>>>>>>>>>>>" + code);
            if (code == 17) {
                phone.showShortToast(msg);
                phone.countDownTimer.start();
            } else {
                phone.showShortToast(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
	@Override
	public void onFailure(String url, int code, String result) {
        phone.showShortToast("验证码获取失败");
        phone.getCodeButton.setClickable(true);
    }
}
