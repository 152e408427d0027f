/*
 * Re-enables AFLogin's quick-login button when the dialog it is attached to is cancelled.
 */
package com.zenvono.pay.activity;

import android.content.DialogInterface;

class PasswordCancelListener implements DialogInterface.OnCancelListener {

	final AFLogin login;

	 PasswordCancelListener(AFLogin login) {
		this.login = login;
	}

	public void onCancel(DialogInterface dialog) {
		login.quickLoginButton.setClickable(true);
	}
}
