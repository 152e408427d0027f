/*
 * Handles the reply to AFBoundEmail's bind-email request. The progress dialog and bind button are
 * locked while the request runs and restored on both success and failure. Result code 18 counts as
 * success: the activity returns to its caller with bindType and then closes. Any other code only
 * shows the server message, and a reply that cannot be parsed is just printed.
 */
package com.zenvono.pay.activity;

import android.content.Intent;

import com.zenvono.pay.ResponseKeys;
import com.zenvono.pay.net.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

class BindEmailCallback implements ResultCallback {

    final AFBoundEmail activity;

    BindEmailCallback(AFBoundEmail activity) {
        this.activity = activity;
    }
	@Override
	public void onStart(String url) {
        activity.progressDialog.show();
        activity.boundButton.setClickable(false);
    }
	@Override
	public void onSuccess(String url, String obj) {
        activity.progressDialog.dismiss();
        activity.boundButton.setClickable(true);
        try {
            JSONObject jsonObject = new JSONObject(obj);
            int code = jsonObject.getInt(ResponseKeys.code);
            String msg = jsonObject.getString(ResponseKeys.message);
            if (code == 18) {
                activity.showShortToast(msg);
                // The activity's email field goes back to the caller as the "email" extra, so the
                // manager screen can show the newly bound address.
                Intent intent = new Intent(activity, AFManager.class);
                intent.putExtra("email", activity.email);
                activity.setResult(AFBoundEmail.bindType, intent);
                activity.finish();
            } else {
                activity.showShortToast(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
	@Override
	public void onFailure(String url, int code, String result) {
        activity.progressDialog.dismiss();
        activity.boundButton.setClickable(true);
    }

}
