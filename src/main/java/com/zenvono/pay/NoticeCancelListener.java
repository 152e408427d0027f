/*
 * Chains notice dialogs: when one is cancelled, the next announcement from the manager's shared
 * iterator is shown, until the iterator runs out.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.content.DialogInterface;

import com.zenvono.pay.entity.Announcement;

class NoticeCancelListener implements DialogInterface.OnCancelListener {
	final Activity activity;
	final NoticeManager manager;
	NoticeCancelListener(NoticeManager manager,Activity activity){
		this.manager = manager;
		this.activity = activity;
	}
	@Override
	public void onCancel(DialogInterface dialog) {

		// Each cancel advances the shared iterator by one, so notices appear in list order, one at
		// a time.
		if(manager.noticeIterator.hasNext()){
			manager.showNotice((Announcement)manager.noticeIterator.next(), activity);
		}
	}

}
