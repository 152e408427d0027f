/*
 * Handles the unbind-phone reply for AFUnBoundPhone, where uid is a replacement account name that
 * may be empty. While the request runs, the dialog shows a submitting message and the unbind
 * button is disabled. Both are restored on success and failure. On result code 18, the local user
 * record is changed, the phone number is cleared from userInfo, and the activity finishes with
 * unboundResultCode.
 */
package com.zenvono.pay.activity;

import android.text.TextUtils;

import com.zenvono.pay.ResponseKeys;
import com.zenvono.pay.net.ResultCallback;
import com.zenvono.pay.storage.UserDao;

import org.json.JSONException;
import org.json.JSONObject;

class UnboundPhoneCallback implements ResultCallback {
	final AFUnBoundPhone phone;
	final String uid;
	UnboundPhoneCallback(AFUnBoundPhone p, String u) {
		phone = p;
		uid = u;
	}
	@Override
	public void onStart(String url) {
		phone.progressDialog.setMessage("提交中...");
		phone.progressDialog.show();
		phone.unboundButton.setClickable(false);
	}
	@Override
	public void onSuccess(String url, String obj) {
		phone.progressDialog.dismiss();
		phone.unboundButton.setClickable(true);
        try {
            JSONObject jsonObject = new JSONObject(obj);
            int code = jsonObject.getInt(ResponseKeys.code);
            String msg = jsonObject.getString(ResponseKeys.message);
            if (code == 18) {
                phone.showShortToast(msg);
                // A non-empty uid goes to updateUserName along with the current uid and then
                // becomes userInfo's uid. An empty one deletes the record by the phone number
                // instead. That is why the number is cleared only afterwards.
                if (!TextUtils.isEmpty(uid)) {
                    // 更新用户名
                    UserDao.getInstance(phone).updateUserName(uid,phone.userInfo.getUid());
                    phone.userInfo.setUid(uid);
                } else {
                    UserDao.getInstance(phone).deleteUser(phone.userInfo.getPhoneNum());
                }
                phone.userInfo.setPhoneNum("");
                phone.setResult(AFUnBoundPhone.unboundResultCode);
                phone.finish();
            } else {
                phone.showShortToast(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
	}
	@Override
	public void onFailure(String url, int code, String result) {
		phone.progressDialog.dismiss();
		phone.unboundButton.setClickable(true);
	}
}
