/*
 * Handles the reply to a password-reset request on AFMissPass. onStart disables the submit button
 * and shows the progress dialog, and every reply or failure restores both. Status 28 is the only
 * success case: it shows a confirmation toast, sets result code 2 for the calling activity and
 * finishes. Any other status shows the server's msg.
 */
package com.zenvono.pay.activity;

import org.json.JSONException;
import org.json.JSONObject;

import com.zenvono.pay.ResponseKeys;
import com.zenvono.pay.net.ResultCallback;

class PasswordResetCallback implements ResultCallback {

    final AFMissPass missPassActivity;

    PasswordResetCallback(AFMissPass activity) {
        missPassActivity = activity;
    }

    @Override
    public void onSuccess(String request, String result) {
        missPassActivity.submitButton.setClickable(true);
        missPassActivity.progressDialog.dismiss();
        try {
            JSONObject object = new JSONObject(result);
            int status = object.getInt(ResponseKeys.KEY_STATUS);
            String msg = object.getString(ResponseKeys.KEY_MSG);
            if (status == 28) {
                missPassActivity.showShortToast("密码重置成功");
                missPassActivity.setResult(2);
                missPassActivity.finish();
            } else {
                missPassActivity.showShortToast(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFailure(String request, int error, String msg) {
        missPassActivity.submitButton.setClickable(true);
        missPassActivity.progressDialog.dismiss();
    }

    @Override
    public void onStart(String request) {
        missPassActivity.progressDialog.show();
        missPassActivity.submitButton.setClickable(false);
    }
}
