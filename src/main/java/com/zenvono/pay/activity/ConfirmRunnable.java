/*
 * Runnable posted by ConfirmDialogListener that detaches the owner's AFWelfare from the PayManager
 * singleton.
 */
package com.zenvono.pay.activity;

import com.zenvono.pay.PayManager;

class ConfirmRunnable implements Runnable {
	final ConfirmDialogListener owner;
	ConfirmRunnable(ConfirmDialogListener owner) {
		this.owner = owner;
	}
	@Override
	public void run() {
		PayManager.getInstance().detach(owner.welfare);
	}

}
