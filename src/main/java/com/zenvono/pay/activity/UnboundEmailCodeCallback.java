/*
 * Handles the request for an unbind-email verification code. The get-code button is disabled and
 * recoloured while the request runs and made clickable again on any reply or failure. Replies that
 * parse show the server message, and network failures show a fixed error text.
 */
package com.zenvono.pay.activity;

import com.zenvono.pay.ResponseKeys;
import com.zenvono.pay.net.ResultCallback;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.utils.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

class UnboundEmailCodeCallback implements ResultCallback {

	final AFUnBoundEmail email;

    UnboundEmailCodeCallback(AFUnBoundEmail email) {
        this.email = email;
    }
	@Override
	public void onStart(String url) {
        email.getCodeButton.setClickable(false);
        email.getCodeButton.setBackgroundResource(ResourceUtil.getColorId(email.getActivity(), "anfan_cBBC2CA"));
    }
	@Override
	public void onSuccess(String url, String obj) {
        email.getCodeButton.setClickable(true);
        try {
            JSONObject jsonObject = new JSONObject(obj);
            int code = jsonObject.getInt(ResponseKeys.code);
            String msg = jsonObject.getString(ResponseKeys.message);
            LogUtil.e("AFBoundEmail", ">>>>>>>>>>>>>>>>>>" + msg);
            LogUtil.e("AFBoundEmail", ">>>>>>>>>>>>>>>>>>" + code);
            // Code 17 means the code was sent, so the countdown timer starts. Other codes only
            // show the message and leave the button usable.
            if (code == 17) {
                email.showShortToast(msg);
                email.countDownTimer.start();
            } else {
                email.showShortToast(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
	@Override
	public void onFailure(String url, int code, String result) {
        email.showShortToast("验证码获取失败");
        email.getCodeButton.setClickable(true);
    }
}
