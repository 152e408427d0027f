/*
 * When the registration progress dialog is cancelled, the register button becomes clickable again
 * so the user can retry.
 */
package com.zenvono.pay.activity;

import android.content.DialogInterface;

class RegisterCancelListener implements DialogInterface.OnCancelListener {
	final AFRegister register;

    RegisterCancelListener(AFRegister r) {
        this.register = r;
    }

	@Override
	public void onCancel(DialogInterface dialog) {
		register.registerButton.setClickable(true);
	}

}
