/*
 * Completes a click login after it has been reported: it passes uid, uuid and ucid to the host's
 * login callback, records the login with TrackingIO, and finishes the login screen.
 */
package com.zenvono.pay.activity;

import com.zenvono.pay.entity.UserInfo;
import com.reyun.sdk.TrackingIO;

class LoginSuccessListener implements AFLogin.LoginDoneListener {

    final ClickLoginCallback parent;
    final UserInfo userInfo;

    LoginSuccessListener(ClickLoginCallback callback,UserInfo user) {
        parent = callback;
        userInfo = user;
    }

    @Override
    public void onLoginDone() {
        parent.loginActivity.loginCallback.onLoginSuccess(userInfo.uid, userInfo.uuid, userInfo.ucid);
        TrackingIO.setLoginSuccessBusiness(userInfo.uid);
        parent.loginActivity.finish();
    }
}
