/*
 * Dialog button handler that only dismisses the dialog it was clicked in and leaves the welfare
 * screen unchanged.
 */
package com.zenvono.pay.activity;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final AFWelfare welfare;

    DismissDialogListener(AFWelfare w) {
        this.welfare = w;
    }
	@Override
	public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

    }

}
