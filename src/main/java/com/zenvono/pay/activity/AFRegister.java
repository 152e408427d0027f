/*
 * Registration screen that reads a user name and password, checks both, and sends them to one of
 * two register endpoints through ApiRequester. If the name passes AppUtil.isPhoneNumber it goes to
 * the phone path with rndLoginParams; otherwise it goes to the user-name path with loginParams.
 * Each callback is built with this activity, so the callback handles the server result.
 * createContentView binds the views and registers this activity as their click listener, so it
 * must run before handleClick can match any view. The same screen also links back to login, to a
 * quick-register request and to the user agreement page.
 */
package com.zenvono.pay.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvono.pay.SdkInfo;
import com.zenvono.pay.net.ApiRequester;
import com.zenvono.pay.net.RequestParams;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.LogUtil;

import java.util.HashMap;

public class AFRegister extends BaseActivity {

	/**
	 * These are non-final public static values, so any class can read or reassign them.
	 */
	public static int registeredResultCode = 5;

	public static int registerTypeB = 6;

	/* 用户名注册path */
	private static String registerPath = "uc/register";

	/* 手机号注册path */
	private static String phoneRegisterPath = "uc/phone/register";

	Button registerButton;
	EditText userNameInput;
	EditText passwordInput;
	TextView quickRegisterView;
	TextView agreementView;
	TextView loginView;
	ProgressDialog progressDialog;
	String userNameText = "";
	String passwordText = "";
	int mode = 1;

	@Override
	public void handleClick(View v) {
		// handleClick tells the four clickable views apart by identity, because all of them share
		// this activity as their listener.
		if (registerButton == v) {// 提交注册
			String userName = userNameInput.getText().toString().trim();
			String password = passwordInput.getText().toString().trim();

			if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
				// Lengths are measured after trimming. A 5-character name is rejected, while 6 and
				// 20 characters are both accepted.
				if (userName.length() < 6 || userName.length() > 20) {
					showShortToast("用户名长度在6-20位之间");
					return;
				}

				if (password.length() < 6 || password.length() > 20) {
					showShortToast("密码长度在6-20位之间");
					return;
				}

				// A name that parses as a phone number is registered as a phone account. Only the
				// user-name path passes the name and password on to its callback.
				if (AppUtil.isPhoneNumber(userName)) {
					registerByPhone(userName, password);
				} else {
					registerByUserName(userName, password);
				}
			} else {
				showShortToast("请输入用户名或密码");
			}
		} else if (loginView == v) {
			// finish() pops this screen, which returns to whatever activity started it.
			LogUtil.i(getLogTag(), "不可见");
			finish();
		} else if (quickRegisterView == v) {
			showQuickRegister();
		} else if (agreementView == v) {
			openUserAgreement();
		}
	}

	@Override
	public String getPageTitle() {
		return "注册为正式账号";
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.i(getLogTag(), "可见");
		setVisible(true);
	}

	@Override
	public View createContentView() {
		// adjustWindowSize runs before the layout is inflated, so the inflated view uses the
		// adjusted window size.
		adjustWindowSize();
		Intent intent = getIntent();
		// The extra defaults to false. When true, the title bar is shown and both the in-layout
		// title and the bottom link row are hidden, so one layout serves two presentations.
		boolean showTitle = intent.getBooleanExtra("show_title", false);
		if (showTitle) {
			setTitleBarVisible(true);
			setBackGameVisible(false);
		} else {
			setTitleBarVisible(false);
		}
		View v = inflateLayout("anfan_dialog_regist");

		// The back key may cancel this dialog, but touches outside it may not. A cancel is handed
		// to RegisterCancelListener.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("提交中...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(true);

		// 标题
		TextView titleView = (TextView) findChildView(v, "tv_title");
		if (showTitle)
			titleView.setVisibility(View.GONE);

		// 输入框
		userNameInput = (EditText) findChildView(v, "et_name");
		passwordInput = (EditText) findChildView(v, "et_pwd");

		// 注册按钮
		registerButton = (Button) findChildView(v, "anfan_regist_email_regisbtn");

		progressDialog
				.setOnCancelListener(new RegisterCancelListener(AFRegister.this));
		LinearLayout llBottom = (LinearLayout) findChildView(v, "ll_bottom");

		// 已有账号登录
		loginView = (TextView) findChildView(v, "af_login");

		// 快速注册
		quickRegisterView = (TextView) findChildView(v, "af_tv_quick_reg");

		// 用户协议
		agreementView = (TextView) findChildView(v, "af_login_agreement");
		// The text is set in code, so whatever the layout defines for this view is replaced.
		agreementView.setText("注册即默认同意<<用户协议>>");

		if (showTitle)
			llBottom.setVisibility(View.GONE);

		registerButton.setOnClickListener(this);
		loginView.setOnClickListener(this);
		quickRegisterView.setOnClickListener(this);
		agreementView.setOnClickListener(this);

		return v;
	}

	private void openUserAgreement() {
		Intent agreement = new Intent();
		agreement.putExtra("url", SdkInfo.getAgreementUrl());
		agreement.putExtra("title", "用户协议");
		agreement.setClass(this, WebActivity.class);
		startActivity(agreement);
	}

	private void registerByPhone(String phone, String password) {
		ApiRequester ar = new ApiRequester();
		ar.request(AFRegister.this, RequestParams.apiUrl(phoneRegisterPath),
				new PhoneRegisterCallback(AFRegister.this),
				RequestParams.rndLoginParams(phone, password));
	}

	private void registerByUserName(String userName, String password) {
		ApiRequester ar = new ApiRequester();
		ar.request(AFRegister.this, RequestParams.apiUrl(registerPath),
				new EmailRegisterCallback(AFRegister.this, userName, password),
				RequestParams.loginParams(userName, password));
	}

	private void showQuickRegister() {
		HashMap<String, String> params = new HashMap<String, String>();
		// The current time in milliseconds is the only parameter, so each quick-show request
		// carries a different value.
		params.put("time", String.valueOf(System.currentTimeMillis()));
		ApiRequester ar = new ApiRequester();
		ar.request(this, RequestParams.apiUrl("uc/quick/show"),
				new AccountGenerateCallback(this), params);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
