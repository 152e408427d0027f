/*
 * Close-icon handler for a notice dialog: it cancels the dialog, which shows the next notice
 * through the cancel listener.
 */
package com.zenvono.pay;

import android.app.AlertDialog;
import android.view.View;

import com.zenvono.pay.entity.Announcement;

class NoticeCloseListener implements View.OnClickListener {
	final NoticeManager manager;
	final AlertDialog dialog;
	final Announcement notice;
	NoticeCloseListener(NoticeManager manager,
			AlertDialog dialog, Announcement notice){
		this.manager = manager;
		this.dialog = dialog;
		this.notice = notice;
	}
    @Override
    public void onClick(View v) {
        dialog.cancel();
        // With closeApp equal to 1 the process is killed right after the cancel; any other value
        // only closes the dialog.
        if (notice.closeApp == 1) {
        	android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
