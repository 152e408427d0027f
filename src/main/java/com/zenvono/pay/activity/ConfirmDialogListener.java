/*
 * Confirm-button handler that posts a ConfirmRunnable to the hide button's view queue instead of
 * acting inside the dialog click.
 */
package com.zenvono.pay.activity;

import android.content.DialogInterface;

class ConfirmDialogListener implements DialogInterface.OnClickListener {
	final AFWelfare welfare;

    ConfirmDialogListener(AFWelfare w) {
        this.welfare = w;
    }
	@Override
	public void onClick(DialogInterface dialog, int which) {
        welfare.hideButton.post(new ConfirmRunnable(this));
    }

}
