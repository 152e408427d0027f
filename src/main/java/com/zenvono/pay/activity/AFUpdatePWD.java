/*
 * Change-password screen with three password fields. A submit click trims the fields and runs
 * validatePasswords. Only a true result leads to changePassword, which posts uid, ucid, uuid and
 * both passwords to uc/changePwd. UpdatePwdCallback receives the new password and handles the
 * reply.
 */
package com.zenvono.pay.activity;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.net.ApiRequester;
import com.zenvono.pay.net.RequestParams;

public class AFUpdatePWD extends BaseActivity {

    Button submitButton;
    EditText oldPasswordInput;
    EditText newPasswordInput;
    EditText confirmPasswordInput;
    ProgressDialog progressDialog;
    private final String changePwdPath = "uc/changePwd";
    /**
     * This reference is taken at construction; changePassword calls methods on it without a null
     * check.
     */
    UserInfo userInfo = ZenvoNoPaySDK.getUserInfo();

    @Override
    public void handleClick(View v) {
        if (v == submitButton) {
            String oldPwd = oldPasswordInput.getText().toString().trim();
            String newPwd = newPasswordInput.getText().toString().trim();
            String confirmPwd = confirmPasswordInput.getText().toString().trim();
            boolean result = validatePasswords(oldPwd, newPwd, confirmPwd);
            // changePassword takes the new password first, the reverse of the order in which the
            // fields are read.
            if (result) changePassword(newPwd, oldPwd);
        }
    }

    /**
     * The checks run in this order and stop at the first failure. Empty fields fail with no toast.
     * The old password is never length-checked, and no upper length limit is applied.
     */
    private boolean validatePasswords(String oldPwd, String newPwd, String confirmPwd) {
        if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(confirmPwd)) return false;
        if (newPwd.length() < 6 || confirmPwd.length() < 6) {
            Toast.makeText(this, "密码不能少于6位", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!newPwd.equals(confirmPwd)) {
            Toast.makeText(this, "两次新密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
            return false;
        }
        // By this point the two new entries are equal, so this is a plain new-versus-old test. Old
        // "abc123" with new "abc123" is rejected.
        if (newPwd.equals(oldPwd) && confirmPwd.equals(oldPwd)) {
            Toast.makeText(this, "新密码不能与原密码一致，请重新输入", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void changePassword(String newPassword, String oldPassword) {
        ApiRequester ar = new ApiRequester();
        ar.request(AFUpdatePWD.this, RequestParams.apiUrl(changePwdPath),
                new UpdatePwdCallback(AFUpdatePWD.this, newPassword),
                RequestParams.changePasswordParams(userInfo.getUid(), userInfo.getUcid(), userInfo.getUuid(),
                        newPassword, oldPassword));
    }

    @Override
    public String getPageTitle() {
        return "修改密码";
    }

    @Override
    public View createContentView() {
        View v = inflateLayout("anfan_updatepass");
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("提交中...");
        // Outside touches dismiss the dialog. This class builds it but never shows it.
        progressDialog.setCanceledOnTouchOutside(true);

        submitButton = (Button) findChildView(v, "anfan_uppass_updatebtn");
        oldPasswordInput = (EditText) findChildView(v, "et_pwd");
        newPasswordInput = (EditText) findChildView(v, "et_pwd2");
        confirmPasswordInput = (EditText) findChildView(v, "et_pwd3");

        submitButton.setOnClickListener(this);
        return v;
    }
}
