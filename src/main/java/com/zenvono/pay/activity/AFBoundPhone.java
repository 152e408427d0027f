/*
 * Screen that binds a phone number to the current SDK user. The user types a number, asks for a
 * verification code, then submits the number and the code. Both buttons go through handleClick,
 * which validates with checkInput before calling requestAuthCode or bound; a subclass overrides
 * these three and the layout to bind something else. Requests go through ApiRequester with user
 * info read from ZenvoNoPaySDK when the activity is created, and CodeTimer drives the resend
 * countdown on the code button.
 */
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

public class AFBoundPhone extends BaseActivity {

	EditText numberInput;
	EditText codeInput;
	Button getCodeButton;
	Button boundButton;
	static int bindType = 1;
	String phone = "";
	ProgressDialog progressDialog;
	CodeTimer codeTimer;
	/**
	 * Read once when the activity is constructed, so later changes in the SDK are not seen by this
	 * screen.
	 */
	UserInfo userInfo = ZenvoNoPaySDK.getUserInfo();

	/**
	 * 检查输入的手机号，不正确时提示
	 */
	boolean checkInput(String phoneNum) {
		if (!AppUtil.isPhoneNumber(phoneNum)) {
			showShortToast("请输入正确的手机号");
			return false;
		}
		return true;
	}

	void requestAuthCode(String phoneNum) {
		ApiRequester ar = new ApiRequester();
		ar.request(this, RequestParams.apiUrl("uc/authCode"),
				new PhoneCodeCallback(AFBoundPhone.this),
				RequestParams.userPhoneParams(phoneNum, userInfo));
	}

	/**
	 * 绑定手机
	 */
	void bound(String phoneNum, String validCode) {
		phone = phoneNum;
		ApiRequester ar = new ApiRequester();
		ar.request(this, RequestParams.apiUrl("uc/bind/phone"),
				new BindPhoneCallback(this),
				RequestParams.userAuthParams(phoneNum, validCode, userInfo));
	}

	@Override
	protected void handleClick(View v) {
		// The number field is read and trimmed once for both buttons; clicks on any other view are
		// ignored.
		String input = numberInput.getText().toString().trim();
		if (v == boundButton) {// 提交绑定
			// The number is validated before the code, so an invalid number is reported first even
			// when the code is also empty.
			if (!checkInput(input)) {
				return;
			}
			String authCode = codeInput.getText().toString().trim();
			if (TextUtils.isEmpty(authCode)) {
				showShortToast("请输入验证码");
				return;
			}
			bound(input, authCode);
		} else if (v == getCodeButton) {// 获取验证码
			if (!checkInput(input)) {
				return;
			}
			requestAuthCode(input);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops pending ticks from touching the button after the screen is gone;
		// codeTimer is only assigned in createContentView.
		codeTimer.cancel();
	}

	@Override
	public String getPageTitle() {
		return "绑定手机";
	}

	@Override
	public View createContentView() {
		return createContentView("anfan_bound_phone", "et_phone");
	}

	/**
	 * Shared by the phone and email screens. layoutName picks the layout and inputId picks the
	 * number or address field; every layout passed in must use the same ids for the code field and
	 * both buttons.
	 */
	View createContentView(String layoutName, String inputId) {
		View v = View.inflate(this, ResourceUtil.getLayoutId(this, layoutName), null);

		numberInput = (EditText) findChildView(v, inputId);
		codeInput = (EditText) findChildView(v, "et_code");
		getCodeButton = (Button) findChildView(v, "anfan_btn_getcode");
		boundButton = (Button) findChildView(v, "anfan_bound_phone_boundbtn");

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("提交中...");
		progressDialog.setCanceledOnTouchOutside(true);

		getCodeButton.setOnClickListener(this);
		boundButton.setOnClickListener(this);

		// Counts down 60 s with a tick each second; it is only constructed here, not started.
		codeTimer = new CodeTimer(60000, 1000);

		return v;
	}

	/**
	 * While counting, each tick disables the code button and shows the seconds left; onFinish
	 * restores the text, clickability and normal background.
	 */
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
			// Integer division drops the fraction: 45300 ms left shows 重新发送(45s).
			getCodeButton.setText("重新发送(" + millisUntilFinished / 1000 + "s)");
			getCodeButton.setBackgroundResource(ResourceUtil.getColorId(
					getActivity(), "anfan_cBBC2CA"));
		}

	}

}
