package com.zenvono.pay.activity;

import android.view.View;

class CancelDialogListener2 implements View.OnClickListener {

	final RelationGiftAdapter adapter;

	CancelDialogListener2(RelationGiftAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.dialog.cancel();
	}

}
