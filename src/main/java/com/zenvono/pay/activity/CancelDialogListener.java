/*
 * Dialog button handler that only cancels the dialog it was clicked in.
 */
package com.zenvono.pay.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class CancelDialogListener implements OnClickListener {
	private final AFPayType activity;

	CancelDialogListener(AFPayType activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		dialogInterface.cancel();
	}
}
