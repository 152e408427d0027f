/*
 * Confirm handler for the bind-phone dialog: it closes the dialog and opens the AFBoundPhone
 * screen from the same activity.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.zenvono.pay.activity.AFBoundPhone;

class BindPhoneOkListener implements View.OnClickListener {
	final Activity activity;
	final AlertDialog dialog;
	final NoticeManager manager;
	BindPhoneOkListener(NoticeManager manager, AlertDialog dialog, Activity activity){
		this.manager = manager;
		this.dialog = dialog;
		this.activity = activity;
	}
    @Override
    public void onClick(View v) {
        // Cancelling rather than dismissing also fires the cancel listener, so the notice fetch
        // starts as the new screen opens.
        dialog.cancel();
        Intent intent = new Intent(activity, AFBoundPhone.class);
        activity.startActivity(intent);
    }
}
