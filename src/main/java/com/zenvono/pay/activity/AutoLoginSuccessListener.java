/*
 * Completes a silent login after it has been reported: it passes the user's uid, uuid and ucid to
 * the host's login callback, records the login with TrackingIO, and then finishes the login
 * screen.
 */
package com.zenvono.pay.activity;

import com.zenvono.pay.entity.UserInfo;
import com.reyun.sdk.TrackingIO;

class AutoLoginSuccessListener implements AFLogin.LoginDoneListener {

    final SilentLoginCallback parent;
    final UserInfo userInfo;

    AutoLoginSuccessListener(SilentLoginCallback callback, UserInfo user) {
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
