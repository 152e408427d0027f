package com.zenvono.pay.activity;

import com.zenvono.pay.ResponseKeys;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.net.ResultCallback;
import com.zenvono.pay.storage.UserDao;

import org.json.JSONException;
import org.json.JSONObject;

class UpdatePwdCallback implements ResultCallback {

	final AFUpdatePWD pwd;
    final String password;

    UpdatePwdCallback(AFUpdatePWD p, String pS) {
        this.pwd = p;
        this.password= pS;
    }
	@Override
	public void onStart(String url) {
        pwd.progressDialog.show();
        pwd.submitButton.setClickable(false);
    }
	@Override
	public void onSuccess(String url, String obj) {
        pwd.progressDialog.dismiss();
        pwd.submitButton.setClickable(true);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(obj);
            int code = jsonObject.getInt(ResponseKeys.code);
            String msg = jsonObject.getString(ResponseKeys.message);
            if (code == 13) {
                pwd.showShortToast(msg);
                pwd.finish();
                UserDao.getInstance(pwd.getActivity()).saveUser(new UserInfo(pwd.userInfo.uid,password));
            } else {
                pwd.showShortToast(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
	@Override
	public void onFailure(String url, int code, String result) {
        pwd.progressDialog.dismiss();
        pwd.submitButton.setClickable(true);
    }

}
