/*
 * Unbind screen for a bound phone number, or for an email when the "way" extra is not "phone".
 * createContentView fills and locks the account field from the SDK's UserInfo and shows a new-name
 * field only when the uid equals the phone number. The get-code button posts the account to
 * uc/authCode3 with UnboundPhoneCodeCallback. The submit button posts account, code and name to
 * uc/unbind/phone with UnboundPhoneCallback. A 60-second CodeTimer is prepared for the resend
 * button and cancelled in onDestroy.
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

public class AFUnBoundPhone extends BaseActivity {

	EditText phoneInput;
	EditText codeInput;
	Button getCodeButton;
	Button unboundButton;
	/**
	 * This is a package-private static value; the email screen uses 8 for its own code.
	 */
	static int unboundResultCode = 4;
	String inputAccount = "";
	String pendingText = "";
	ProgressDialog progressDialog;
	CodeTimer countDownTimer;
	/**
	 * The reference is read once at construction and may be null. The two request methods below
	 * use it without a null check.
	 */
	UserInfo userInfo = ZenvoNoPaySDK.getUserInfo();
	/* 绑定手机 or 邮箱 */
	String way;
	private TextView hintView;

	private EditText userNameInput;

	/**
	 * The code request carries the account and the user info; the server result goes to
	 * UnboundPhoneCodeCallback.
	 */
	private void requestAuthCode(String phoneNum) {
		ApiRequester ar = new ApiRequester();
		ar.request(this, RequestParams.apiUrl("uc/authCode3"),
				new UnboundPhoneCodeCallback(AFUnBoundPhone.this),
				RequestParams.userPhoneParams(phoneNum, userInfo));

	}

	/**
	 * 解绑手机
	 */
	private void unboundPhone(String phoneNum, String validCode, String userName) {
		// newUidParams receives the name even when it is "", which happens when the name field is
		// hidden.
		ApiRequester ar = new ApiRequester();
		ar.request(
				this,
				RequestParams.apiUrl("uc/unbind/phone"),
				new UnboundPhoneCallback(this, userName),
				RequestParams.newUidParams(phoneNum, validCode, userName,
						userInfo));
	}

	@Override
	protected void handleClick(View v) {
		if (v == unboundButton) {// 提交解绑
			inputAccount = phoneInput.getText().toString().trim();
			if (!TextUtils.isEmpty(inputAccount)) {
				// Validation follows "way": a suffix of "phone" requires a phone number, and
				// anything else requires an email. An empty account field silently ignores the
				// click.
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
				// The name field is visible only for accounts whose uid equals their phone number,
				// and then it must hold 6 to 20 characters. For example, a 5-character name is
				// rejected with a toast.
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

				unboundPhone(inputAccount, authCode, newUserName);
			}
		} else if (v == getCodeButton) {// 获取验证码
			inputAccount = phoneInput.getText().toString().trim();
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This cancel depends on createContentView having created the timer.
		countDownTimer.cancel();
	}

	@Override
	public String getPageTitle() {
		return "解绑手机";
	}

	@Override
	public View createContentView() {
		View v = View.inflate(this, ResourceUtil.getLayoutId(
				AFUnBoundPhone.this, "anfan_unbound_phone"), null);

		// "way" must be present, because equals is called on it a few lines below.
		way = getIntent().getStringExtra("way");
		LogUtil.i("AFUnBoundPhone", "way:" + way);
		phoneInput = (EditText) v.findViewById(ResourceUtil.getIdId(
				this, "et_phone"));
		codeInput = (EditText) v.findViewById(ResourceUtil.getIdId(this,
				"et_code"));
		getCodeButton = (Button) v.findViewById(ResourceUtil.getIdId(this,
				"anfan_btn_getcode"));
		unboundButton = (Button) v.findViewById(ResourceUtil.getIdId(this,
				"anfan_bound_phone_boundbtn"));

		hintView = (TextView) findChildView(v, "tv_hint");
		userNameInput = (EditText) findChildView(v, "et_user");

		// Only an exact "phone" shows the phone number. Any other value fills the field with the
		// email, and each value is skipped when null.
		if (way.equals("phone")) {
			if (userInfo != null) {
				if (userInfo.getPhoneNum() != null) {
					phoneInput.setText(userInfo.getPhoneNum());
				}
			}
			phoneInput.setEnabled(false);
			phoneInput.setHint("手机");
			codeInput.setHint("手机收到的验证码");
		} else {
			if (userInfo != null) {
				if (userInfo.getEmail() != null) {
					phoneInput.setText(userInfo.getEmail());
				}
			}
			phoneInput.setEnabled(false);
			phoneInput.setHint("邮箱");
			codeInput.setHint("邮箱收到的验证码");
		}

		// With no user, or a uid other than the phone number, the hint, the name field and the
		// second divider are hidden. The first divider is moved down 20 dp.
		if (userInfo == null || !userInfo.getUid().equals(userInfo.getPhoneNum())) {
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

		// The timer runs for 60 seconds and ticks every 1000 ms.
		countDownTimer = new CodeTimer(60000, 1000);

		return v;
	}

	/**
	 * onTick locks the button and shows whole seconds left, for example 30999 ms shows 30.
	 * onFinish re-enables the button with its normal label and background.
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

}
