package com.zenvono.pay.activity;

import android.app.ProgressDialog;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.net.ApiRequester;
import com.zenvono.pay.net.RequestParams;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.ResourceUtil;

public class AFBoundEmail extends BaseActivity {

	EditText emailInput;
	EditText codeInput;
	Button getCodeButton;
	Button boundButton;
	static int bindType = 2;
	String email = "";
	ProgressDialog progressDialog;
	CodeTimer codeTimer;
	UserInfo userInfo = ZenvoNoPaySDK.getUserInfo();

	private void requestAuthCode(String emailAddr) {
		ApiRequester ar = new ApiRequester();
		ar.request(this, RequestParams.apiUrl("uc/authCode"),
				new BoundEmailCallback(AFBoundEmail.this),
				RequestParams.userPhoneParams(emailAddr, userInfo));
	}

	/**
	 * 绑定邮箱
	 */
	private void boundEmail(String emailAddr, String validCode) {
		ApiRequester ar = new ApiRequester();
		ar.request(this, RequestParams.apiUrl("uc/bind/email"),
				new BoundEmailCallback2(this),
				RequestParams.userAuthParams(emailAddr, validCode, userInfo));
	}

	@Override
	protected void handleClick(View v) {
		String inputEmail = emailInput.getText().toString().trim();
		if (v == boundButton) {// 提交绑定
			if (!AppUtil.isEmail(inputEmail)) {
				showShortToast("请输入正确的邮箱地址");
				return;
			}
			String authCode = codeInput.getText().toString().trim();
			if (TextUtils.isEmpty(authCode)) {
				showShortToast("请输入验证码");
				return;
			}
			email = inputEmail;
			boundEmail(email, authCode);
		} else if (v == getCodeButton) {// 获取验证码
			if (!AppUtil.isEmail(inputEmail)) {
				showShortToast("请输入正确的邮箱地址");
				return;
			}
			requestAuthCode(inputEmail);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		codeTimer.cancel();
	}

	@Override
	public String getPageTitle() {
		return "绑定邮箱";
	}

	@Override
	public View createContentView() {
		View v = View.inflate(this, ResourceUtil.getLayoutId(
				AFBoundEmail.this, "anfan_bound_email"), null);

		emailInput = (EditText) findChildView(v, "et_email");
		codeInput = (EditText) findChildView(v, "et_code");
		getCodeButton = (Button) findChildView(v, "anfan_btn_getcode");
		boundButton = (Button) findChildView(v, "anfan_bound_phone_boundbtn");

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("提交中...");
		progressDialog.setCanceledOnTouchOutside(true);

		getCodeButton.setOnClickListener(this);
		boundButton.setOnClickListener(this);

		codeTimer = new CodeTimer(60000, 1000);

		return v;
	}

	class CodeTimer extends CountDownTimer {
		public CodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			getCodeButton.setText("获取验证码");
			getCodeButton.setClickable(true);
			getCodeButton
					.setBackgroundResource(ResourceUtil.getColorId(
							getActivity(), "anfan_btn_bg_normal"));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			getCodeButton.setClickable(false);
			getCodeButton.setText("重新发送(" + millisUntilFinished / 1000 + "s)");
			getCodeButton.setBackgroundResource(ResourceUtil.getColorId(
					getActivity(), "anfan_cBBC2CA"));
		}

	}

}
