package com.zenvono.pay.activity;

import android.content.Intent;

import com.zenvono.pay.ResponseKeys;
import com.zenvono.pay.net.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

class BoundEmailCallback2 implements ResultCallback {

    final AFBoundEmail email;

    BoundEmailCallback2(AFBoundEmail afb) {
        this.email = afb;
    }
	@Override
	public void onStart(String url) {
        email.progressDialog.show();
        email.boundButton.setClickable(false);
    }
	@Override
	public void onSuccess(String url, String obj) {
        email.progressDialog.dismiss();
        email.boundButton.setClickable(true);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(obj);
            int code = jsonObject.getInt(ResponseKeys.code);
            String msg = jsonObject.getString(ResponseKeys.message);
            if (code == 18) {
                email.showShortToast(msg);
                Intent intent = new Intent(email, AFManager.class);
                intent.putExtra("email", email.email);
                email.setResult(AFBoundEmail.bindType, intent);
                email.finish();
            } else {
                email.showShortToast(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
	@Override
	public void onFailure(String url, int code, String result) {
        email.progressDialog.dismiss();
        email.boundButton.setClickable(true);
    }

}
