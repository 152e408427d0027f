/*
 * Runs whenever the bind-phone dialog is cancelled, by any of its buttons or the back key, and
 * starts the notice fetch for that activity.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.content.DialogInterface;

class BindPhoneDismissListener implements DialogInterface.OnCancelListener {
	final NoticeManager manager;
	final Activity activity;
	BindPhoneDismissListener(NoticeManager manager, Activity activity){
		this.manager = manager;
		this.activity = activity;
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		manager.fetchNotices(activity);
	}

}
