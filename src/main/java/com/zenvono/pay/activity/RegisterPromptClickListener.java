/*
 * Handles the two buttons of the prompt shown on the login screen: one opens registration and the
 * other continues with the current account. The branch is chosen by comparing the clicked view
 * with the stored button references.
 */
package com.zenvono.pay.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.zenvono.pay.entity.UserInfo;
import com.reyun.sdk.TrackingIO;

class RegisterPromptClickListener implements View.OnClickListener {

    final AFLogin login;
    final Button registerButton;
    final AlertDialog dialog;
    final Button playButton;
    final UserInfo userInfo;

    RegisterPromptClickListener(AFLogin login, Button registerButton, AlertDialog dialog, Button playButton, UserInfo user) {
        this.login = login;
        this.registerButton = registerButton;
        this.dialog = dialog;
        this.playButton = playButton;
        userInfo = user;
    }

    @Override
    public void onClick(View view) {
        if (view == registerButton) {
            // The login screen is hidden rather than finished, and it starts AFRegister with
            // request code 10, so the result comes back to this screen.
            login.setVisible(false);
            dialog.dismiss();
            Intent intent = new Intent(login, AFRegister.class);
            intent.putExtra("show_title", true);

            login.startActivityForResult(intent, 10);
        } else if (view == playButton) {
            dialog.dismiss();
            if (login.loginCallback != null) {
                login.loginCallback.onLoginSuccess(userInfo.uid, userInfo.uuid, userInfo.ucid);
                TrackingIO.setLoginSuccessBusiness(userInfo.uid);

            }
            // The host is told about the login only when loginCallback is set. After that, the
            // login screen finishes and BaseActivity.finishAll is called.
            login.finish();
            BaseActivity.finishAll();

        }
    }
}
