/*
 * Handles the unbind-email reply for AFUnBoundEmail, where uid is an account name to keep
 * afterwards and may be empty. The progress dialog and unbind button are locked during the request
 * and restored on both outcomes. On result code 18, the local user record is changed, the
 * in-memory email is cleared, and the activity finishes with unboundResultCode.
 */
package com.zenvono.pay.activity;

import android.text.TextUtils;

import com.zenvono.pay.ResponseKeys;
import com.zenvono.pay.net.ResultCallback;
import com.zenvono.pay.storage.UserDao;

import org.json.JSONException;
import org.json.JSONObject;

class UnboundEmailCallback implements ResultCallback {

    final AFUnBoundEmail email;
    final String uid;

    UnboundEmailCallback(AFUnBoundEmail email, String uid) {
        this.email = email;
        this.uid= uid;
    }
	@Override
	public void onStart(String url) {
        email.progressDialog.show();
        email.unboundButton.setClickable(false);
    }
	@Override
	public void onSuccess(String url, String obj) {
        email.progressDialog.dismiss();
        email.unboundButton.setClickable(true);
        try {
            JSONObject jsonObject = new JSONObject(obj);
            int code = jsonObject.getInt(ResponseKeys.code);
            String msg = jsonObject.getString(ResponseKeys.message);
            if (code == 18) {
                email.showShortToast(msg);
                // With a non-empty uid, updateUserName gets the new uid and the current uid, and
                // userInfo takes the new uid. Without one, deleteUser is called with the current
                // email. The email is cleared only after these steps because the delete reads it.
                if (!TextUtils.isEmpty(uid)) {
                    UserDao.getInstance(email).updateUserName(uid,email.userInfo.getUid());
                    email.userInfo.setUid(uid);
                } else {
                    UserDao.getInstance(email).deleteUser(email.userInfo.getEmail());
                }
                email.userInfo.setEmail("");
                email.setResult(AFUnBoundEmail.unboundResultCode);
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
        email.unboundButton.setClickable(true);
    }

}
