/*
 * Runs once the login report finishes: hands uid, uuid and ucid to the game's login callback,
 * records the login with TrackingIO and closes AFLogin.
 */
package com.zenvono.pay.activity;

import com.zenvono.pay.entity.UserInfo;
import com.reyun.sdk.TrackingIO;

class LoginSuccessCallback implements AFLogin.LoginDoneListener {

	final AutoLoginCallback callback;
	final UserInfo info;

	 LoginSuccessCallback(
			AutoLoginCallback callback,
			UserInfo info) {
		this.callback = callback;
		this.info=info;
	}

	@Override
	public void onLoginDone() {
		callback.login.loginCallback.onLoginSuccess(info.uid, info.uuid,
				info.ucid);
		// 统计
		TrackingIO.setLoginSuccessBusiness(info.uid);
		callback.login.finish();
	}

}
