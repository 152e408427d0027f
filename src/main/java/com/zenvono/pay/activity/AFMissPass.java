/*
 * Password recovery screen. The user enters a phone number or email, asks for a verification code,
 * then submits the code with a new password. When the intent action equals AFManager's simple name
 * it shows a full page; otherwise it shows a sized dialog with a back-to-login link and the
 * service contact. The code and reset requests go to the API with VerifyCodeCallback and
 * PasswordResetCallback. ResendTimer, once started, relabels the send button every second for 60
 * seconds.
 */
package com.zenvono.pay.activity;

import android.app.ProgressDialog;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvono.pay.SdkInfo;
import com.zenvono.pay.net.ApiRequester;
import com.zenvono.pay.net.RequestParams;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.ResourceUtil;

/**
 * Forgot password page: resets the password with a verification code.
 */
public class AFMissPass extends BaseActivity {

    EditText userInput, codeInput, passwordInput;
    Button sendCodeButton, submitButton;
    ProgressDialog progressDialog;
    ResendTimer resendTimer;
    private TextView loginView;
    /**
     * Account last read from the input. validateReset checks this field, which the submit branch
     * sets just before calling it.
     */
    private String account = "";

    @Override
    protected void handleClick(View v) {
        // reset password
        if (v == submitButton) {
            // The account is not trimmed, unlike the code and the password.
            account = userInput.getText().toString();
            String code = codeInput.getText().toString().trim();
            String pass = passwordInput.getText().toString().trim();
            if (validateReset(account, code, pass)) {
                resetPassword(account, code, pass);
            }
        } else if (v == sendCodeButton) {
            account = userInput.getText().toString();
            // An empty account returns without a message; a value that is neither a phone number
            // nor an email shows a toast.
            if (TextUtils.isEmpty(account)) {
                return;
            }
            if ((!AppUtil.isPhoneOrEmail(account))) {
                showShortToast("请输入正确的手机号或邮箱地址");
                return;
            }

            // A fresh 60-second timer with 1-second ticks is created before each code request. It
            // is not started here.
            resendTimer = new ResendTimer(60000, 1000);
            sendAuthCode(account);
        } else if (loginView == v) {
            this.finish();
        }

    }

    /**
     * Fails silently when the account is not a phone number or email. It fails with a toast when
     * the code is empty or the password has fewer than 6 characters. There is no upper length
     * limit.
     */
    private boolean validateReset(String account, String code, String pass) {
        if (!AppUtil.isPhoneOrEmail(this.account)) {
            return false;
        }

        if (code.equals("")) {
            showShortToast("请输入验证码");
            return false;
        }
        if (pass.length() < 6) {
            showShortToast("密码不能少于6位");
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so its ticks stop updating the button after the screen is
        // destroyed.
        resendTimer.cancel();
    }

    @Override
    public String getPageTitle() {

        return "忘记密码";
    }

    @Override
    public View createContentView() {
        View view = null;
        final String action = getIntent().getAction();
        // Coming from the account security screen shows the full-page layout. Any other action
        // sizes the window, hides the title bar and uses the dialog layout.
        if (AFManager.class.getSimpleName().equals(action)) {
            view = inflateLayout("anfan_findpass");
        } else {
            adjustWindowSize();
            setTitleBarVisible(false);
            view = inflateLayout("anfan_dialog_findpass");

            loginView = (TextView) findChildView(view, "tv_login");
            loginView.setOnClickListener(this);
            TextView serviceQqView = (TextView) findChildView(view, "tv_service_qq");
            serviceQqView.setText("客服QQ:" + SdkInfo.getServiceQq());
        }

        submitButton = (Button) findChildView(view, "anfan_findpass_findbtn");
        sendCodeButton = (Button) findChildView(view, "anfan_btn_getcode");
        userInput = (EditText) findChildView(view, "et_user");
        codeInput = (EditText) findChildView(view, "et_code");
        passwordInput = (EditText) findChildView(view, "et_pwd");
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("提交中...");
        // Unlike the login screen's dialog, this progress dialog closes on an outside touch.
        progressDialog.setCanceledOnTouchOutside(true);
        submitButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        resendTimer = new ResendTimer(60000, 1000);
        return view;
    }

    /**
     * onTick disables the button and shows the remaining whole seconds; for example, 59000 ms left
     * shows 59. onFinish restores the label, clickability and normal background.
     */
    class ResendTimer extends CountDownTimer {

        public ResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            sendCodeButton.setText("获取验证码");
            sendCodeButton.setClickable(true);
            sendCodeButton.setBackgroundResource(ResourceUtil.getDrawableId(getActivity(), "anfan_btn_bg_normal"));
            resendTimer.cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeButton.setClickable(false);
            sendCodeButton.setText("重新发送(" + (millisUntilFinished / 1000) + "s)");
            sendCodeButton.setBackgroundResource(ResourceUtil.getDrawableId(getActivity(), "anfan_cBBC2CA"));
        }
    }

    /**
     * Sends the account as phone parameters to uc/authCode2. VerifyCodeCallback handles the reply.
     */
    private void sendAuthCode(String account) {
        new ApiRequester().request(this, RequestParams.apiUrl("uc/authCode2"),
                new VerifyCodeCallback(this), RequestParams.phoneParams(account));
    }

    /**
     * Reset account password by feed-in the phone number, new password, and
     * verfication code.
     *
     * @param phone    Phone number of the user account.
     * @param code     Verification code.
     * @param password New password to overwrite old one.
     */
    private void resetPassword(String phone, String code, String password) {
        // The phone argument may also be an email, because validation accepts either.
        new ApiRequester().request(
                this,
                RequestParams.apiUrl("uc/phone/ResetPwd"),
                new PasswordResetCallback(this),
                RequestParams.phoneAuthParams(phone, password, code));
    }

}
