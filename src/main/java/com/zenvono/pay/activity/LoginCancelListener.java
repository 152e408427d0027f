/*
 * Re-enables AFLogin's login button when the dialog it is attached to is cancelled.
 */
package com.zenvono.pay.activity;

import android.content.DialogInterface;

class LoginCancelListener implements DialogInterface.OnCancelListener {
			final AFLogin login;

			LoginCancelListener(AFLogin login) {
				this.login = login;
			}

			public void onCancel(DialogInterface dialog) {
				login.loginButton.setClickable(true);
			}
}
