/*
 * Handles the reply to a verification-code request from AFBoundPhone; the get-code button is
 * locked while the request is pending and unlocked on every outcome.
 */
package com.zenvono.pay.activity;

import com.zenvono.pay.ResponseKeys;
import com.zenvono.pay.net.ResultCallback;
import com.zenvono.pay.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

class PhoneCodeCallback implements ResultCallback {
	final AFBoundPhone activity;

    PhoneCodeCallback(AFBoundPhone activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(String url) {
    	activity.getCodeButton.setClickable(false);
     
    }

    @Override
    public void onSuccess(String url, String s) {
    	// Unlocked before parsing, so a malformed reply still frees the button.
    	activity.getCodeButton.setClickable(true);
        try {
            JSONObject obj = new JSONObject(s);
            int code = obj.getInt(ResponseKeys.KEY_CODE);
            String msg = obj.getString(ResponseKeys.KEY_MSG);
            
            LogUtil.e("AnFanBoundPhone", ">>>>>>>>>>>>>>>>>>" + msg);
            LogUtil.e("AnFanBoundPhone", ">>>>>>>>>>>>>>>>>>" + code);
         
            // Only code 17 starts the countdown timer; both branches show the server message.
            if (code == 17) {
            
                activity.showShortToast(msg);
               
                activity.codeTimer.start();
            } else {
            	activity.showShortToast(msg);
                
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFailure(String url, final int errorCode, String failureMessage) {

    	// Network failures get a fixed message instead of a server one.
    	activity.showShortToast("验证码获取失败");
    	activity.getCodeButton.setClickable(true);

    }
}
