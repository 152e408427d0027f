/*
 * Close-icon handler for the bind-phone dialog; cancel() rather than dismiss() is used so the
 * dialog's cancel listener still runs.
 */
package com.zenvono.pay;

import android.app.AlertDialog;
import android.view.View;

class BindPhoneCloseListener implements View.OnClickListener {
	final NoticeManager manager;
	final AlertDialog dialog;
	BindPhoneCloseListener(NoticeManager manager,
			AlertDialog dialog){
		this.manager = manager;
		this.dialog = dialog;
	}
    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
