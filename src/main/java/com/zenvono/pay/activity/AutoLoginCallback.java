/*
 * Handles the reply to a login request sent by AFLogin. onStart locks the login buttons and shows
 * progress, and onSuccess and onFailure undo that first. A code-23 reply stores the user and then
 * shows the trial dialog or reports the login. A code-1 reply retries, and other codes show the
 * login view with the message.
 */
package com.zenvono.pay.activity;

import android.util.Log;

import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.ResponseKeys;
import com.zenvono.pay.storage.UserDao;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.net.ResultCallback;
import com.zenvono.pay.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

class AutoLoginCallback implements ResultCallback {
	final AFLogin login;
	final String username;
	final String password;

	AutoLoginCallback(AFLogin login, String username, String password) {
		this.login = login;
		this.username = username;
		this.password = password;
	}

	@Override
	public void onStart(String url) {
		// Locked until a reply arrives, so a second login can't start while one is pending.
		if (login.quickLoginButton != null) {
			login.quickLoginButton.setClickable(false);
		}
		if (login.loginButton != null) {
			login.loginButton.setClickable(false);
		}

		if (login != null && !AFLogin.isAppOnForeground(login, login
				.getClass().getSimpleName()) || !login
				.isFinishing()) {
			login.progressDialog.show();
		}

		LogUtil.i(login.getLogTag(), "开始登录");
	}

	@Override
	public void onSuccess(String url, String s) {
		if (login.progressDialog.isShowing()) {
			login.progressDialog.dismiss();
		}
		if (login.quickLoginButton != null) {
			login.quickLoginButton.setClickable(true);
		}
		if (login.loginButton != null) {
			login.loginButton.setClickable(true);
		}
		LogUtil.i(login.getLogTag(), "goAutologin登录成功");
		try {
			// The message field is itself a JSON string holding the user data and the showBox
			// flag.
			JSONObject obj = new JSONObject(s);
			int code = obj.getInt(ResponseKeys.KEY_CODE);
			String msg = obj.getString(ResponseKeys.KEY_MSG);
			if (code == 23) {
				UserInfo userInfo = UserInfo.newUserInfoWithJson(msg);
				if (userInfo != null) {

					ZenvoNoPaySDK.setUserInfo(userInfo);
					// The saved account comes from AFLogin's accountName and password fields.
					UserDao userDao = UserDao.getInstance(login.getActivity());
					UserInfo user = new UserInfo(login.accountName,
							login.password);
					userDao.saveUser(user);
					// Any nonzero showBox shows the trial dialog; zero reports the login and only
					// then notifies the game.
					int isTry = new JSONObject(msg).getInt("showBox");
					boolean showTry = isTry != 0;
					Log.i("try", showTry + "");
					if (showTry) {
						login.showTryPlayDialog(userInfo);
					} else {
						// 登录成功，执行回调
						if (login.loginCallback != null) {

							login.reportLogin(userInfo, new LoginSuccessCallback(this, userInfo));
						}
					}

				} else {
					onFailure(url, 0, "");
				}
			} else if (code == 1) {
				LogUtil.i(login.getLogTag(), "网络有问题");
				// Counting from 0, counts 0 and 1 re-send the login with this callback's
				// credentials. The third code-1 reply finds 2, shows the login view and toast, and
				// resets the count to 0.
				if (login.retryCount == 2) {

					// 登录失败，显示登录界面，
					if (!login.dialogShown) {
						login.showLoginView();
					}
					login.showShortToast("网络连接错误,请检查您的网络");
					login.retryCount = 0;
				} else {
					login.login(username, password);
					login.retryCount++;
				}
			} else {

				// 登录失败，显示登录界面，不执行回调
				if (!login.dialogShown) {
					login.showLoginView();
				}
				login.showLoginFailDialog("操作失败：" + msg);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// Malformed JSON is treated as a failure so the game's callback still hears of it.
			onFailure(url, 0, "");
		}
	}

	@Override
	public void onFailure(String url, final int errorCode, String failureMessage) {
		
		if (login.progressDialog.isShowing()) {
			login.progressDialog.dismiss();
		}
		if (login.quickLoginButton != null) {
			login.quickLoginButton.setClickable(true);
		}
		if (login.loginButton != null) {
			login.loginButton.setClickable(true);
		}
		LogUtil.i(login.getLogTag(), "登录失败");
		if (login.loginCallback != null) {
			login.loginCallback.onLoginFailure();
		}
	}
}
