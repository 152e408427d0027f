/*
 * Handles the server reply to a login that the user starts by clicking on the AFLogin screen.
 * onStart disables the quick-login button and shows the progress dialog. onSuccess and onFailure
 * both dismiss the dialog and, unless manualLogin is set, re-enable the button. Status 23 with a
 * parseable user stores the user in memory and on disk, then either opens the try-play dialog or
 * reports the login to the host. Status 1 retries through loginFromClick until retryCount reaches
 * 2, and any other status shows the login view and a failure dialog.
 */
package com.zenvono.pay.activity;

import android.util.Log;

import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.ResponseKeys;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.net.ResultCallback;
import com.zenvono.pay.storage.UserDao;
import com.zenvono.pay.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

class ClickLoginCallback implements ResultCallback {

    final AFLogin loginActivity;
    final String account;
    final String password;

    ClickLoginCallback(AFLogin accountActivity, String account, String password) {
        super();
        this.loginActivity = accountActivity;
        this.account = account;
        this.password = password;
    }

    @Override
    public void onSuccess(String request, String result) {
        if (loginActivity.progressDialog.isShowing()) {
            loginActivity.progressDialog.dismiss();
        }
        // When manualLogin is set, the reply is dropped after the dialog closes, and the button is
        // not re-enabled here.
        if (!loginActivity.manualLogin) {
            loginActivity.quickLoginButton.setClickable(true);

            LogUtil.i(loginActivity.getLogTag(), "clickLogin登录成功");
            try {
                JSONObject object = new JSONObject(result);
                int status = object.getInt(ResponseKeys.KEY_STATUS);
                final String msg = object.getString(ResponseKeys.KEY_MSG);

                // Status 23 is the only success value, and msg then holds the user JSON. It is
                // parsed twice: once into UserInfo and once to read showBox.
                if (status == 23) {
                    UserInfo user = UserInfo.newUserInfoWithJson(msg);
                    if (user != null) {
                        //把用户信息保存到内存中
                        ZenvoNoPaySDK.setUserInfo(user);
                        //登录成功自动记录用户账号信息
                        UserDao.getInstance(loginActivity.getActivity()).saveUser(
                                new UserInfo(loginActivity.accountName, loginActivity.password));
                        JSONObject jsonObject = new JSONObject(msg);
                        // A non-zero showBox, for example 1, opens the try-play dialog instead of
                        // reporting the login; 0 skips the dialog.
                        boolean hasTryPlay = jsonObject.getInt("showBox") != 0;
                        Log.i("try",hasTryPlay+"");

                        if (hasTryPlay) { //体验金流程
                            loginActivity.showTryPlayDialog(user);
                        } else if (loginActivity.loginCallback != null) { //回调通知
                            // The LoginSuccessListener passed in calls the host's onLoginSuccess,
                            // records TrackingIO and calls finish when its onLoginDone runs.
                            loginActivity.reportLogin(user, new LoginSuccessListener(this,user));
                            loginActivity.finish();
                        }else
                            loginActivity.finish();
                    } else {
                        // A message that cannot be parsed into a user goes to onFailure, which
                        // tells the host through onLoginFailure.
                        onFailure(request, 0, "");
                    }
                } else if (status == 1) {//网络连接有问题
                    LogUtil.i(loginActivity.getLogTag(), "网络有问题");
                    // retryCount lives on AFLogin. Starting from 0, two status-1 replies each call
                    // loginFromClick again and raise the count to 1 and then 2. A third status-1
                    // reply shows the network toast and resets the count to 0.
                    if (loginActivity.retryCount == 2) {
                        if (!loginActivity.dialogShown) {
                            loginActivity.showLoginView();
                        }
                        loginActivity.showShortToast("网络连接错误,请检查您的网络");
                        loginActivity.retryCount = 0;
                    } else {
                        loginActivity.loginFromClick(account, password);
                        loginActivity.retryCount++;
                    }

                } else {//登录失败
                    // The login view is shown only when dialogShown is false. The failure dialog
                    // with the server's msg appears in either case.
                    if (!loginActivity.dialogShown) {
                        loginActivity.showLoginView();
                    }
                    loginActivity.showLoginFailDialog("操作失败：" + msg);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(String request, int error, String msg) {
        if (loginActivity.progressDialog.isShowing()) {
            loginActivity.progressDialog.dismiss();
        }
        if (!loginActivity.manualLogin) {
            loginActivity.quickLoginButton.setClickable(true);
            LogUtil.i(loginActivity.getLogTag(), "登录失败");
            if (loginActivity.loginCallback != null) {
                loginActivity.loginCallback.onLoginFailure();
            }
        }
    }

    @Override
    public void onStart(String request) {

        // The button stays unclickable until a reply re-enables it, so repeated clicks do not
        // start parallel logins.
        loginActivity.quickLoginButton.setClickable(false);
        loginActivity.progressDialog.show();
        LogUtil.i(loginActivity.getLogTag(), "开始登录");

    }

}
