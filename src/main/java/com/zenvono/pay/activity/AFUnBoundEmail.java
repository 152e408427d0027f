/*
 * Unbind screen for a bound email address, or for a phone number when the "way" extra asks for it.
 * createContentView reads "way", fills the account field from the SDK's UserInfo and locks it. It
 * also decides whether a new user name must be entered. The get-code button sends the account to
 * uc/authCode3. The submit button sends the account, the code and any new user name to
 * uc/unbind/email. Both buttons apply the same account check before sending anything.
 */
package com.zenvono.pay.activity;

import android.app.ProgressDialog;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.net.ApiRequester;
import com.zenvono.pay.net.RequestParams;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.DeviceInfo;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.utils.ResourceUtil;

public class AFUnBoundEmail extends BaseActivity {

	EditText emailInput;
	EditText codeInput;
	Button getCodeButton;
	Button unboundButton;
	/**
	 * This field is package-private and static, so other classes in this package can read it.
	 */
	static int unboundResultCode = 8;
	String inputAccount = "";
	String pendingText = "";
	ProgressDialog progressDialog;
	CodeTimer countDownTimer;
	private TextView hintView;
	private EditText userNameInput;
	/**
	 * The reference is taken when the activity object is constructed and may be null.
	 * createContentView checks for null, but requestAuthCode and unboundEmail pass it on
	 * unchecked.
	 */
	UserInfo userInfo = ZenvoNoPaySDK.getUserInfo();
	/* 绑定手机 or 邮箱 */
	String way;

	@Override
	public void handleClick(View v) {

		if (v == unboundButton) {// 提交解绑
			inputAccount = emailInput.getText().toString().trim();
			if (!TextUtils.isEmpty(inputAccount)) {
				// Any "way" ending in "phone" is validated as a phone number; every other value is
				// validated as an email address. If the field is empty, the click does nothing and
				// shows no message.
				if (way.endsWith("phone")) {
					if (!AppUtil.isPhoneNumber(inputAccount)) {
						showShortToast("请输入正确的手机号");
						return;
					}
				} else {
					if (!AppUtil.isEmail(inputAccount)) {
						showShortToast("请输入正确的邮箱地址");
						return;
					}
				}

				String authCode = codeInput.getText().toString().trim();
				if (TextUtils.isEmpty(authCode)) {
					showShortToast("请输入验证码");
					return;
				}

				String newUserName = "";
				// The field is visible only when the account's uid equals its email. In that case
				// a name of 6 to 20 characters is required; otherwise the name stays "" and is
				// still sent.
				if (userNameInput.getVisibility() == View.VISIBLE) {
					newUserName = userNameInput.getText().toString().trim();
					if (TextUtils.isEmpty(newUserName)) {
						showShortToast("请输入新用户名");
						return;
					} else {
						if (newUserName.length() < 6
								|| newUserName.length() > 20) {
							showShortToast("用户名为长度6到20位数字或字母组合");
							return;
						}
					}
				}

				unboundEmail(inputAccount, authCode, newUserName);
			}
		} else if (v == getCodeButton) {// 获取验证码
			inputAccount = emailInput.getText().toString().trim();
			if (!TextUtils.isEmpty(inputAccount)) {
				if (way.endsWith("phone")) {
					if (!AppUtil.isPhoneNumber(inputAccount)) {
						showShortToast("请输入正确的手机号");
						return;
					}
				} else {
					if (!AppUtil.isEmail(inputAccount)) {
						showShortToast("请输入正确的邮箱地址");
						return;
					}
				}

				requestAuthCode(inputAccount);
			}

		}
	}

	/**
	 * The email address travels through userPhoneParams, the same builder the phone screen uses
	 * for its code request.
	 */
	private void requestAuthCode(String email) {
		ApiRequester ar = new ApiRequester();
		ar.request(this, RequestParams.apiUrl("uc/authCode3"),
				new UnboundEmailCodeCallback(AFUnBoundEmail.this),
				RequestParams.userPhoneParams(email, userInfo));
	}

	/**
	 * 解绑邮箱
	 */
	private void unboundEmail(String inputEmail, String validCode,
			String userName) {
		ApiRequester ar = new ApiRequester();
		ar.request(
				this,
				RequestParams.apiUrl("uc/unbind/email"),
				new UnboundEmailCallback(this, userName),
				RequestParams.newUidParams(inputEmail, validCode, userName,
						userInfo));
	}

	/**
	 * This timer drives the resend button. onTick locks the button and shows the seconds left,
	 * using integer division, so 59500 ms shows 59. onFinish unlocks the button and restores its
	 * label and background.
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
			getCodeButton.setText("重新发送(" + millisUntilFinished / 1000 + "s)");
			getCodeButton.setBackgroundResource(ResourceUtil.getColorId(
					getActivity(), "anfan_cBBC2CA"));
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer is created in createContentView, so this cancel relies on that method having
		// run.
		countDownTimer.cancel();
	}

	@Override
	public String getPageTitle() {
		return "解绑邮箱";
	}

	@Override
	public View createContentView() {
		// The caller must supply "way", because equals is called on it below.
		way = getIntent().getStringExtra("way");
		LogUtil.i("AFBoundEmail", "way:" + way);
		View v = View.inflate(this,
				ResourceUtil.getLayoutId(this, "anfan_unbound_email"), null);
		emailInput = (EditText) v.findViewById(ResourceUtil.getIdId(this,
				"et_email"));
		codeInput = (EditText) v.findViewById(ResourceUtil.getIdId(this,
				"et_code"));
		getCodeButton = (Button) v.findViewById(ResourceUtil.getIdId(this,
				"anfan_btn_getcode"));
		unboundButton = (Button) v.findViewById(ResourceUtil.getIdId(this,
				"anfan_bound_phone_boundbtn"));

		hintView = (TextView) findChildView(v, "tv_hint");
		userNameInput = (EditText) findChildView(v, "et_user");

		if (way.equals("phone")) {
			if (userInfo != null) emailInput.setText(userInfo.getPhoneNum());
			emailInput.setEnabled(false);
			emailInput.setHint("手机");
			codeInput.setHint("手机收到的验证码");
		} else {
			LogUtil.i("AFBoundEmail", "way:" + way);
			if (userInfo != null) emailInput.setText(userInfo.getEmail());
			emailInput.setEnabled(false);
			emailInput.setHint("邮箱");
			codeInput.setHint("邮箱收到的验证码");
		}

		// When there is no user, or the uid differs from the email, the hint, the name field and
		// its divider are hidden. The first divider then gets a 20 dp top margin to close the gap.
		if (userInfo == null || !userInfo.getUid().equals(userInfo.getEmail())) {
			hintView.setVisibility(View.GONE);
			View line1 = findChildView(v, "line_one");
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) line1
					.getLayoutParams();
			params.setMargins(0, DeviceInfo.dpToPx(this, 20), 0, 0);
			line1.setLayoutParams(params);

			userNameInput.setVisibility(View.GONE);
			findChildView(v, "line_two").setVisibility(View.GONE);
		}

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("提交中...");
		progressDialog.setCanceledOnTouchOutside(true);

		getCodeButton.setOnClickListener(this);
		unboundButton.setOnClickListener(this);

		// The timer lasts 60 seconds and ticks once per second.
		countDownTimer = new CodeTimer(60000, 1000);

		return v;
	}
}
