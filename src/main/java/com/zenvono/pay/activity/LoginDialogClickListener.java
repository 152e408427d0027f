/*
 * Serves both buttons of one login dialog, telling them apart by view identity: one clears the
 * password field, the other opens AFMissPass, and each closes the dialog first.
 */
package com.zenvono.pay.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

class LoginDialogClickListener implements View.OnClickListener {
			final AFLogin login;
			final Button clearButton;
			final AlertDialog dialog;
			final Button missPassButton;

			LoginDialogClickListener(
					AFLogin login,
					Button clearButton,
					AlertDialog dialog, Button missPassButton) {
				this.login = login;
				this.clearButton = clearButton;
				this.dialog = dialog;
				this.missPassButton = missPassButton;
			}

			public void onClick(View v) {

				if (v == clearButton) {
					dialog.dismiss();
					// Clearing is skipped when the password field does not exist; views other than
					// the two buttons do nothing.
					if (login.passwordInput != null) {
						login.passwordInput.setText("");

					}
				} else if (v == missPassButton) {
					dialog.dismiss();
					login.startActivity(new Intent(login,
							AFMissPass.class));
				}
			}
}
