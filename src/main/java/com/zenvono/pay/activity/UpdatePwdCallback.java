/*
 * Handles the change-password reply for AFUpdatePWD and holds the new password the user entered.
 * The progress dialog and submit button are locked during the request and restored on success and
 * failure. On result code 13, the message is shown, the activity finishes, and the local record is
 * saved with the current uid and the new password.
 */
package com.zenvono.pay.activity;

import com.zenvono.pay.ResponseKeys;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.net.ResultCallback;
import com.zenvono.pay.storage.UserDao;

import org.json.JSONException;
import org.json.JSONObject;

class UpdatePwdCallback implements ResultCallback {

	final AFUpdatePWD activity;
    final String password;

    UpdatePwdCallback(AFUpdatePWD activity, String password) {
        this.activity = activity;
        this.password= password;
    }
	@Override
	public void onStart(String url) {
        activity.progressDialog.show();
        activity.submitButton.setClickable(false);
    }
	@Override
	public void onSuccess(String url, String obj) {
        activity.progressDialog.dismiss();
        activity.submitButton.setClickable(true);
        try {
            JSONObject jsonObject = new JSONObject(obj);
            int code = jsonObject.getInt(ResponseKeys.code);
            String msg = jsonObject.getString(ResponseKeys.message);
            if (code == 13) {
                activity.showShortToast(msg);
                activity.finish();
                // finish only schedules the close, so the activity's userInfo can still be read
                // here to build the saved record.
                UserDao.getInstance(activity.getActivity()).saveUser(new UserInfo(activity.userInfo.uid,password));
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
        activity.submitButton.setClickable(true);
    }

}
