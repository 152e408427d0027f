/*
 * Closes the adapter's current gift dialog when its cancel button is pressed, copying nothing.
 */
package com.zenvono.pay.activity;

import android.view.View;

class GiftDialogCancelListener implements View.OnClickListener {

	final RelationGiftAdapter adapter;

	GiftDialogCancelListener(RelationGiftAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.dialog.cancel();
	}

}
