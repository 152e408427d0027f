/*
 * Account security screen that shows the bound email and phone in masked form, with links to bind,
 * unbind, change or recover the password. Tapping an item that is not bound starts its bind
 * activity. Tapping a bound item starts an unbind path: if the other contact is bound too, the
 * user picks which contact verifies the unbind; otherwise the item verifies itself. When the item
 * also equals the username, a warning comes first. Child results come back to onActivityResult by
 * request code (1 bind phone, 2 bind email, 4 unbind phone, 8 unbind email), which updates the
 * labels and sets this activity's result for its caller.
 */
package com.zenvono.pay.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.utils.LogUtil;

/**
 * Account safety setting page.
 */
public class AFManager extends BaseActivity {

    TextView emailView;
    RelativeLayout missPasswordLayout;
    RelativeLayout changePasswordLayout;
    /**
     * Read from the SDK when the activity object is constructed. It may be null, which handleClick
     * and createContentView check.
     */
    public UserInfo userInfo = ZenvoNoPaySDK.getUserInfo();
    TextView phoneNumView;
    TextView unbindPhoneView, unbindEmailView;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // bound phone
            case 1:
                if (resultCode == AFBoundPhone.bindType) {
                    String newPhoneString = data.getStringExtra("phone");
                    // Keeps the first 3 characters and everything from index 7 on, so 13812345678
                    // becomes 138****5678. The number must have at least 7 characters.
                    newPhoneString = newPhoneString.substring(0, 3) + "****"
                            + newPhoneString.substring(7);

                    phoneNumView.setText(newPhoneString);
                    unbindPhoneView.setText("解除绑定");
                    // The caller sees 64 after any bind, 16 after a phone unbind and 32 after an
                    // email unbind. Only the last setResult before finishing counts.
                    setResult(64);
                }
            // bound email
            case 2:
                if (resultCode == AFBoundEmail.bindType) {
                    String newEmail = data.getStringExtra("email");
                    userInfo.setEmail(newEmail);
                    newEmail = newEmail.substring(0, Math.min(3, newEmail.indexOf("@"))).concat("****")
                            .concat(newEmail.substring(newEmail.indexOf("@")));
                    emailView.setText(newEmail);
                    unbindEmailView.setText("解除绑定");
                    setResult(64);
                }
                break;
            case 4:
                if (resultCode == AFUnBoundPhone.unboundResultCode) {
                    unbindPhoneView.setText("未设置");
                    phoneNumView.setText("");
                    LogUtil.i(getLogTag(), "更新用户名");
                    setResult(16);
                }
                break;
            case 8:
                if (resultCode == AFUnBoundEmail.unboundResultCode) {
                    unbindEmailView.setText("未设置");
                    emailView.setText("");
                    setResult(32);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each contact label acts as bind when its value is empty and as unbind when it is set.
     * Nothing happens for these labels when userInfo is null.
     */
    @Override
    protected void handleClick(View v) {
        if (changePasswordLayout == v) {
            startActivity(new Intent(this, AFUpdatePWD.class));
        } else if (unbindEmailView == v) {
            if (userInfo != null && TextUtils.isEmpty(userInfo.getEmail())) {
                startActivityForResult(new Intent(this, AFBoundEmail.class),
                        2);
            } else if (userInfo != null) {
                handleEmailUnbind();
            }
        } else if (unbindPhoneView == v) {
            if (userInfo != null && TextUtils.isEmpty(userInfo.getPhoneNum())) {
                startActivityForResult(new Intent(this, AFBoundPhone.class),
                        1);
            } else if (userInfo != null) {
                handlePhoneUnbind();
            }
        } else if (missPasswordLayout == v) {
            Intent i = new Intent(this, AFMissPass.class);
            // Setting the action to this class's simple name makes AFMissPass use its full-page
            // layout instead of the dialog layout.
            i.setAction(AFManager.class.getSimpleName());
            startActivity(i);
        }
    }

    /**
     * Used when no email is bound, so the phone must verify its own unbind. If the phone number is
     * also the username, a confirmation dialog comes first.
     */
    private void unbindPhone() {
        if (userInfo.getUid().equals(userInfo.getPhoneNum())) {
            confirmUnbind(0, UnbindWay.UNBINDPHONE);
        } else {
            verifyPhoneByPhone();
        }

    }

    /**
     * Execute un-bind email action.
     */
    private void unbindEmail() {
        // If the email is also the username, the confirmation dialog comes first; otherwise the
        // email verifies its own unbind.
        if (userInfo.getUid().equals(userInfo.getEmail())) {
            confirmUnbind(1, UnbindWay.UNBINDEMAIL);
        } else {
            verifyEmailByEmail();
        }

    }

    /**
     * Shows the warning that matches the chosen way. Its one button passes unbindType (0 for
     * phone, 1 for email) and the way to UnbindConfirmListener, which carries on the flow.
     */
    void confirmUnbind(final int unbindType,
                               final UnbindWay way) {
        String message = way == UnbindWay.UNBINDEMAIL ? "由于邮箱与用户名相同,解绑邮箱需要填写新的用户名"
                : "由于手机与用户名相同,解绑手机需要填写新的用户名";
        AlertDialog.Builder alert = new AlertDialog.Builder(this)
                .setMessage(message).setCancelable(true)
                .setNegativeButton("确定", new UnbindConfirmListener(this, unbindType,
                        way));
        alert.show();
    }

    /**
     * Lists phone at index 0 and email at index 1. UnbindDialogClickListener receives the chosen
     * index along with the item being unbound.
     */
    private void chooseUnbindWay(UnbindWay way) {

        AlertDialog.Builder alert = new AlertDialog.Builder(this)
                .setTitle("选择解绑方式").setCancelable(true)
                .setItems(new String[]{"手机", "邮箱"},
                        new UnbindDialogClickListener(this, way));

        alert.show();
    }

    private void handlePhoneUnbind() {
        if (TextUtils.isEmpty(userInfo.getEmail())) {
            unbindPhone();
        } else {
            chooseUnbindWay(UnbindWay.UNBINDPHONE);
        }

    }

    /**
     * The way extra tells AFUnBoundEmail which contact verifies the unbind. Both email variants
     * use request code 8, so their results meet in one case.
     */
    final void verifyEmailByPhone() {
        Intent i = new Intent(this, AFUnBoundEmail.class);
        i.putExtra("way", "phone");
        startActivityForResult(i, 8);
    }

    final void verifyEmailByEmail() {
        Intent i = new Intent(this, AFUnBoundEmail.class);
        i.putExtra("way", "email");
        startActivityForResult(i, 8);
    }

    private void handleEmailUnbind() {
        if (TextUtils.isEmpty(userInfo.getPhoneNum())) {
            unbindEmail();
        } else {
            chooseUnbindWay(UnbindWay.UNBINDEMAIL);
        }

    }

    /**
     * Both phone variants use request code 4 and differ only in the way extra.
     */
    final void verifyPhoneByEmail() {
        Intent i = new Intent(this, AFUnBoundPhone.class);
        i.putExtra("way", "email");
        startActivityForResult(i, 4);
    }

    final void verifyPhoneByPhone() {
        Intent i = new Intent(this, AFUnBoundPhone.class);
        i.putExtra("way", "phone");
        startActivityForResult(i, 4);
    }

    @Override
    public String getPageTitle() {
        return "账号安全";
    }

    @Override
    public View createContentView() {
        View v = inflateLayout("anfan_account_safe");
        emailView = (TextView) findChildView(v,"anfan_manager_gold_num");
        unbindPhoneView = (TextView) findChildView(v, "tv_unbind_phone");
        unbindEmailView = (TextView) findChildView(v, "tv_unbind_email");
        unbindEmailView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        unbindEmailView.getPaint().setAntiAlias(true);
        unbindEmailView.setOnClickListener(this);
        unbindPhoneView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        unbindPhoneView.getPaint().setAntiAlias(true);
        unbindPhoneView.setOnClickListener(this);
        if (null != userInfo) {
            if (TextUtils.isEmpty(userInfo.getEmail())) {
                unbindEmailView.setText("未设置");
            } else {
                String email = userInfo.getEmail();
                emailView.setText(email.substring(0, Math.min(3, email.indexOf("@"))).concat("****")
                        .concat(email.substring(email.indexOf("@"))));
                unbindEmailView.setText("解除绑定");
            }
        }

        phoneNumView = (TextView) findChildView(v, "anfan_manager_phone_num");

        if (null != userInfo) {
            if (TextUtils.isEmpty(userInfo.getPhoneNum())) {
                unbindPhoneView.setText("未设置");
            } else {
                String phone = userInfo.getPhoneNum();
                // Shows the first 3 digits and everything from index 7 on.
                phone = phone.substring(0, 3) + "****" + phone.substring(7);
                phoneNumView.setText(phone);
                unbindPhoneView.setText("解除绑定");
            }
        }

        changePasswordLayout = (RelativeLayout) findChildView(v, "anfan_manager_uppass");
        missPasswordLayout = (RelativeLayout) findChildView(v, "anfan_manager_miss_pwd");

        changePasswordLayout.setOnClickListener(this);
        unbindEmailView.setOnClickListener(this);
        unbindPhoneView.setOnClickListener(this);
        missPasswordLayout.setOnClickListener(this);

        return v;
    }

    /**
     * Names the item being unbound, so the shared dialogs and listeners know which flow they
     * serve.
     */
    static enum UnbindWay {
        UNBINDPHONE, UNBINDEMAIL,
    }
}
