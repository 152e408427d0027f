/*
 * Login screen that picks one of three layouts from the stored account state: a welcome screen
 * that logs in by itself after a delay, a one-tap login for a remembered account, or a full
 * username and password form with a drop-down of saved accounts. Clicks from every layout go
 * through handleClick, which checks the input and sends the credentials to the uc/login endpoint
 * through one of three request methods, each paired with its own callback class. Registration,
 * password recovery and ID verification run as child activities. Their results return through
 * onActivityResult and may start a login. The fields accountName and password carry the
 * credentials between the click handlers, the result handler and the delayed auto-login task.
 */
package com.zenvono.pay.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.SdkInfo;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.inter.LoginCallback;
import com.zenvono.pay.net.ApiRequester;
import com.zenvono.pay.net.RequestParams;
import com.zenvono.pay.storage.UserDao;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.utils.PrefsUtil;
import com.zenvono.pay.utils.ResourceUtil;
import com.zenvono.pay.view.AccountListView;

import java.util.HashMap;
import java.util.List;

/**
 * Login Page
 */
public class AFLogin extends BaseActivity implements AccountListView.OnAccountSelectListener {

    static String TAG = AFLogin.class.getSimpleName();
    Button loginButton;
    Button quickLoginButton;
    CheckBox statusCheckBox;
    TextView forgotPassView;
    TextView usernameView;
    TextView registerView;
    TextView changeAccountView;
    EditText usernameInput, passwordInput;
    /**
     * Credentials of the pending login. They are set from the stored user, the form or a
     * registration result, and reused when ID verification returns so that the same login can be
     * sent again.
     */
    String accountName, password;
    ImageView selectUserView;
    PopupWindow accountPopup;
    /**
     * Saved accounts loaded by showLoginView. When the list is empty the drop-down arrow is
     * hidden, so the popup can only be opened with at least one account.
     */
    List accountList;
    LinearLayout loginLayout;
    private LinearLayout changeUserLayout;
    ProgressDialog progressDialog;
    /**
     * Mirrors the stored isMemory preference. When it is true and a full stored user exists,
     * initLoginState shows the auto-login screen.
     */
    private boolean rememberMe = false;
    Uri loginUri = Uri.parse("content://com.zenvono.logincon/login/1");
    int retryCount = 0;
    /**
     * Set once the full login form has been put on screen.
     */
    boolean dialogShown = false;
    /**
     * Set to true when the user switches to the full form or presses back. Reset to false before
     * each login request started from this class.
     */
    boolean manualLogin = false;
    /**
     * Host callback read from the SDK singleton when the activity object is constructed. It may be
     * null, which onBackPressed checks before reporting a cancel.
     */
    LoginCallback loginCallback = ZenvoNoPaySDK.getInstance().getLoginCallback();
    /**
     * Request code for forget password activity, used in
     * startActivityForResult. {@link AFMissPass}
     */
    private final int requestCodeFindPass = 20;
    /**
     * Request code for register process . {@link AFRegister}
     */
    private final int requestCodeRegister = 10;
    /**
     * Request code for id creadition process. {@link AFIDcard}
     */
    private final int requestCodeIdCard = 30;
    private TextView backView;
    /**
     * While this is false, pressing back reports a cancel to the host callback.
     */
    private boolean loginFinished;

    @Override
    public View createContentView() {
        // Returns no view because the content is set directly by initLoginState or showLoginView
        // during onCreate.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sizes the window before initLoginState chooses and sets a layout.
        adjustWindowSize();

        initLoginState();

    }

    /**
     * Replaces the current content with the full username and password form, prefilled from the
     * last logged-in user if there is one. It creates the progress dialog and cancel listener used
     * by this form. It is called when no usable stored user exists and when the user asks to
     * change account.
     */
    @SuppressLint("WrongConstant")
    void showLoginView() {
        View content = inflateLayout("anfan_dialog_login");
        setContentView(content);
        dialogShown = true;
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("提交中...");
        // A touch outside does not dismiss the progress dialog, but back does, and that fires
        // LoginCancelListener.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);

        backView = (TextView) findChildView(content, "tv_back");
        usernameInput = (EditText) findChildView(content, "et_name");
        passwordInput = (EditText) findChildView(content, "et_pwd");

        loginButton = (Button) findChildView(content, "anfan_login_loginbtn");
        forgotPassView = (TextView) findChildView(content, "anfan_login_misspass");

        progressDialog.setOnCancelListener(new LoginCancelListener(this));
        loginButton.setOnClickListener(this);
        forgotPassView.setOnClickListener(this);
        backView.setOnClickListener(this);

        ((TextView) findChildView(content, "tv_msg")).setText("客服电话：" + SdkInfo.getServicePhone() + "，客服QQ："
                + SdkInfo.getServiceQq() + "               ");

        // Prefill source is the last logged-in user; both fields stay empty when there is none.
        UserInfo lastUser = UserDao.getInstance(getActivity()).getLastLoginUser();

        if (lastUser != null) {
            usernameInput.setText(lastUser.uid);
            passwordInput.setText(lastUser.password);
        }

        selectUserView = (ImageView) findChildView(content, "iv_select_user");
        loginLayout = (LinearLayout) findChildView(content, "ll_login");

        selectUserView.setOnClickListener(this);
        accountList = UserDao.getInstance(this).getAllUsers();
        if (accountList.isEmpty()) {
            selectUserView.setVisibility(View.GONE);
        }

    }

    /**
     * Builds the saved-account drop-down on first use, then anchors it under the username field.
     * Its width is the login row's width and its text is indented by the username field's left
     * padding. Because it is built only once, it keeps the account list that was loaded at that
     * time. Picking an entry calls onAccountSelect.
     */
    private void showAccountPopup() {
        if (accountPopup == null) {
            AccountListView listView = new AccountListView(this, usernameInput
                    .getCompoundPaddingLeft());
            listView.setAccountData(accountList);
            listView.setOnItemClickListener(this);
            accountPopup = new PopupWindow(listView, loginLayout.getWidth(),
                    LayoutParams.WRAP_CONTENT, true);
            accountPopup.setOutsideTouchable(true);
            // Together with setOutsideTouchable, a background lets a touch outside the popup
            // dismiss it.
            accountPopup.setBackgroundDrawable(new BitmapDrawable());
        }

        accountPopup.showAsDropDown(usernameInput, 0, 0);
    }

    /**
     * Initialize user login state from the stored user.
     */
    private void initLoginState() {

        // Decision: a stored user with both uid and password gets the auto-login screen if
        // isMemory is true, otherwise the one-tap screen. A user missing either field gets the
        // full form. No user gets the full form, hidden behind the registration activity.
        rememberMe = PrefsUtil.getBoolean(this, "isMemory", false);

        UserInfo lastUser = UserDao.getInstance(getActivity()).getLoggedInUser();

        if (lastUser != null) {
            if (!TextUtils.isEmpty(lastUser.uid) && !TextUtils.isEmpty(lastUser.password)) {
                if (rememberMe) {
                    // Case: auto login.
                    View did = inflateLayout("anfan_dialog_auto_login");
                    usernameView = (TextView) did.findViewById(ResourceUtil.getIdId(this,
                            "tv_username"));

                    changeUserLayout = (LinearLayout) did.findViewById(ResourceUtil.getIdId(this,
                            "ll_change_user"));
                    changeUserLayout.setOnClickListener(this);

                    setContentView(did);
                    LogUtil.e(TAG, "找到在线用户");

                    String accountText = "欢迎您，" + lastUser.uid;

                    // The color span runs from index 4 to the end. The fixed greeting prefix is
                    // four characters long, so only the uid is colored; for uid abc the span
                    // covers indexes 4 to 7.
                    usernameView.setText(AppUtil.colorSpan(accountText, Color
                            .parseColor("#23c9ae"), 4, accountText.length()));
                    accountName = lastUser.uid;
                    password = lastUser.password;
                    manualLogin = false;
                    // No request is sent here. scheduleAutoLogin posts the attempt to run after
                    // SdkInfo.getLoginDelay() milliseconds.
                    scheduleAutoLogin();
                } else {
                    // Case: ClickForLogin
                    View did = inflateLayout("anfan_dialog_click_login");
                    TextView uname = (TextView) findChildView(did, "tv_username");
                    accountName = lastUser.getUid();
                    password = lastUser.password;
                    // This screen builds its own progress dialog, whose cancel listener is
                    // PasswordCancelListener rather than the form's LoginCancelListener.
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage("提交中...");
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setCancelable(true);
                    uname.setText("已登录账号:" + lastUser.getUid());

                    quickLoginButton = (Button) findChildView(did, "af_btn_login");
                    statusCheckBox = (CheckBox) findChildView(did, "anfan_login_status");
                    changeAccountView = (TextView) findChildView(did, "tv_change_account");
                    registerView = (TextView) findChildView(did, "af_tv_reg_account");
                    // In this branch rememberMe is false, so the box starts unchecked. Toggling it
                    // writes isMemory at once through RememberCheckListener.
                    statusCheckBox.setChecked(rememberMe);
                    progressDialog.setOnCancelListener(new PasswordCancelListener(this));
                    quickLoginButton.setOnClickListener(this);
                    statusCheckBox.setOnCheckedChangeListener(new RememberCheckListener());
                    changeAccountView.setOnClickListener(this);
                    registerView.setOnClickListener(this);
                    setContentView(did);
                    ((TextView) findChildView(did, "tv_msg")).setText("客服电话："
                            + SdkInfo.getServicePhone() + "，客服QQ：" + SdkInfo.getServiceQq()
                            + "               ");
                }
            } else {
                //登录
                showLoginView();
            }
        } else {
            LogUtil.e(TAG, "安锋账号未登录");
            //注册
            showLoginView();
            // The form is set and then hidden, so it is already in place when registration
            // returns. onResume makes the activity visible again.
            setVisible(false);
            Intent i = new Intent(this, AFRegister.class);
            startActivityForResult(i, requestCodeRegister);
        }

    }

    /**
     * Posts AutoLoginRetryTask to run on the main thread after the configured delay. It relies on
     * changeUserLayout, which only the auto-login branch of initLoginState assigns.
     */
    private void scheduleAutoLogin() {
        changeUserLayout.postDelayed(new AutoLoginRetryTask(this),
                SdkInfo.getLoginDelay());
    }

    /**
     * Routes the results of the three child activities by request code: 20 for password recovery,
     * 30 for ID verification and 10 for registration.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case requestCodeFindPass:
                // Result code 2 from password recovery clears the password. The null check covers
                // layouts where the full form was never shown.
                if (resultCode == 2 && passwordInput != null) {
                    passwordInput.getText().clear();
                }
                break;
            case requestCodeIdCard:
                // After ID verification succeeds, the held credentials are sent again as an
                // ordinary login.
                if (resultCode == AFIDcard.verifiedResultCode) {
                    login(accountName, password);
                }
                break;
            case requestCodeRegister:
                // A successful registration returns username and pwd extras. They are copied into
                // the form if it exists and logged in at once.
                if (resultCode == AFRegister.registeredResultCode && data != null) {
                    Bundle info = data.getExtras();
                    accountName = info.getString("username");
                    password = info.getString("pwd");
                    if (usernameInput != null && passwordInput != null) {
                        usernameInput.setText(accountName);
                        passwordInput.setText(password);
                    }
                    manualLogin = false;
                    login(accountName, password);
                }
            default:
                break;
        }
    }

    /**
     * Matches the clicked view against the fields. Fields belonging to layouts that were never
     * shown stay null, so only views of the current layout can match.
     */
    @Override
    public void handleClick(View v) {
        if (v == loginButton) {
            // Form login trims both fields before validating them.
            accountName = usernameInput.getText().toString().trim();
            password = passwordInput.getText().toString().trim();
            if (validateInput(accountName, password)) {
                manualLogin = false;
                login(accountName, password);
            }
        } else if (v == registerView) {
            // The register link and the back arrow both hide this screen and start registration
            // with the same request code.
            setVisible(false);
            Intent i = new Intent(this, AFRegister.class);
            startActivityForResult(i, requestCodeRegister);
        } else if (v == forgotPassView) {
            setVisible(false);
            LogUtil.i(getLogTag(), "不可见");
            Intent i = new Intent(this, AFMissPass.class);
            startActivityForResult(i, requestCodeFindPass);
        } else if (v == selectUserView) {
            showAccountPopup();
        } else if (v == changeUserLayout) {// change account;
            manualLogin = true;
            showLoginView();
        } else if (v == quickLoginButton) {
            // One-tap login reuses the stored credentials and goes through loginFromClick instead
            // of login.
            if (validateInput(accountName, password)) {
                manualLogin = false;
                loginFromClick(accountName, password);
            }
        } else if (v == backView) {
            setVisible(false);
            Intent i = new Intent(this, AFRegister.class);
            startActivityForResult(i, requestCodeRegister);
        } else if (v == changeAccountView) {
            manualLogin = true;
            showLoginView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.i(getLogTag(), "可见");
        // Undoes the setVisible(false) applied before a child activity was started.
        setVisible(true);

    }

    @Override
    public String getPageTitle() {

        return null;
    }

    /**
     * Show login fail dialog to cope with manual login fail.
     * 
     * @param msg
     *            Message to be displayed for failure.
     * @return The fail dialog.
     */
    AlertDialog showLoginFailDialog(String msg) {
        View content = inflateLayout("anfan_loginfail");
        ((TextView) findChildView(content, "loginfail_status"))
                .setText(msg);
        Button findPass = (Button) findChildView(content, "loginfail_find");
        Button reLogin = (Button) findChildView(content, "loginfail_input");
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The content is set on the window after show(), so the custom layout replaces the default
        // alert layout.
        dialog.getWindow().setContentView(content);
        LoginDialogClickListener clickListener = new LoginDialogClickListener(this,
                reLogin, dialog, findPass);
        findPass.setOnClickListener(clickListener);
        reLogin.setOnClickListener(clickListener);
        return dialog;
    }

    /**
     * Press back key could cause callback.LoginCancel() being executed .
     */
    @Override
    public void onBackPressed() {
        // super runs first, so the activity is already finishing. The host is told of the cancel
        // only when a callback exists and no login has finished.
        super.onBackPressed();
        manualLogin = true;

        if (loginCallback != null && !loginFinished) {
            loginCallback.onLoginCancel();
        }

    }

    /**
     * Fills the form from the chosen saved account and closes the popup. It does not send a login.
     */
    @Override
    public void onAccountSelect(UserInfo user) {
        LogUtil.i(TAG, "触发了点击事件2");
        usernameInput.setText(user.uid);
        passwordInput.setText(user.password);
        accountPopup.dismiss();
    }

    /**
     * Accepts a non-empty username and a password of 6 to 20 characters inclusive. A toast names
     * the first rule that fails; for example, a 5-character password fails and a 20-character
     * password passes.
     */
    private boolean validateInput(String username, String pwd) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(pwd)) {
            showShortToast("请输入账号和密码");
            return false;
        }
        if (pwd.length() < 6) {
            showShortToast("密码不能少于6位");
            return false;
        }
        if (pwd.length() > 20) {
            showShortToast("密码不能大于20位");
            return false;
        }
        return true;
    }

    /**
     * A concrete method to handle login.
     */
    final void login(String username, String pwd) {
        // Posts uid and password to uc/login. AutoLoginCallback receives the reply together with
        // the credentials it was sent with.
        new ApiRequester().request(this, RequestParams.apiUrl("uc/login"),
                new AutoLoginCallback(this, username, pwd),
                RequestParams.uidPwdParams(username, pwd));
    }

    /**
     * Same request as login, but the reply goes to SilentLoginCallback.
     */
    final void loginSilently(String username, String pwd) {
        new ApiRequester().request(this, RequestParams.apiUrl("uc/login"),
                new SilentLoginCallback(this, username, pwd),
                RequestParams.uidPwdParams(username, pwd));
    }

    /**
     * A concrete method to handle user login launched from user click.
     */
    final void loginFromClick(String username, String pwd) {
        // Differs from login only in using ClickLoginCallback.
        new ApiRequester().request(this, RequestParams.apiUrl("uc/login"),
                new ClickLoginCallback(this, username, pwd),
                RequestParams.uidPwdParams(username, pwd));
    }

    /**
     * Show dialog to let user know it's play mode(试玩模式) now.
     * 
     * @param user
     *            User information for the user just logged in.
     */
    void showTryPlayDialog(final UserInfo user) {
        // Returns early while the activity is finishing, so no dialog is attached to a window that
        // is going away.
        if (isFinishing()) {
            return;
        }
        View v = inflateLayout("anfan_dialog_try_play");
        CheckBox cb = (CheckBox) findChildView(v, "cb_hint");
        Button okBtn = (Button) findChildView(v, "btn_ok");
        Button playBtn = (Button) findChildView(v, "btn_play");
        AlertDialog d = new AlertDialog.Builder(getActivity()).create();
        // Neither back nor an outside touch closes this dialog, so it stays until code dismisses
        // it.
        d.setCanceledOnTouchOutside(false);
        d.setCancelable(false);
        RegisterPromptClickListener l = new RegisterPromptClickListener(this, okBtn, d,
                playBtn, user);
        okBtn.setOnClickListener(l);
        playBtn.setOnClickListener(l);
        cb.setOnCheckedChangeListener(new ShowBoxCheckListener(this, user, cb));
        d.show();
        d.getWindow().setContentView(v);

    }

    /**
     * Stores the checkbox state as isMemory. initLoginState reads it on a later launch to choose
     * the auto-login screen.
     */
    private class RememberCheckListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            PrefsUtil.putBoolean(getActivity(), "isMemory", isChecked);

        }

    }

    interface LoginDoneListener {

        public void onLoginDone();

    }

    /**
     * Determine whether current activity is on foreground or not.
     */
    public static boolean isAppOnForeground(Context context, String activityName) {
        LogUtil.e(TAG, "in isAppOnForeground() activityName is " + activityName);
        String mActivityName = null;
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only the single top task is fetched. The method returns true only when that task's top
        // activity class name equals activityName exactly.
        List<ActivityManager.RunningTaskInfo> appProcesses = activityManager.getRunningTasks(1);
        if (appProcesses.size() > 0) {
            ActivityManager.RunningTaskInfo runningTaskInfo = appProcesses.get(0);
            mActivityName = runningTaskInfo.topActivity.getClassName();
            LogUtil.e(TAG, "topActivity is " + mActivityName);
            if (activityName.equals(mActivityName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Puts the user's ucid and uuid into a map, then calls the listener directly, so onLoginDone
     * runs on the caller's thread before this method returns.
     */
    @SuppressLint("WrongConstant")
	public void reportLogin(UserInfo userInfo, LoginDoneListener loginDoneListener){

    	HashMap params = new HashMap<>();
    	params.put("ucid", userInfo.ucid);
    	params.put("uuid", userInfo.uuid);

    	loginDoneListener.onLoginDone();
    }

}
