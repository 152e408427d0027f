/*
 * Copies the shown gift code to the clipboard, closes the adapter's gift dialog and confirms with
 * a short toast.
 */
package com.zenvono.pay.activity;

import android.view.View;
import android.widget.Toast;

import com.zenvono.pay.utils.AppUtil;

class CopyGiftCodeListener implements View.OnClickListener {

	final RelationGiftAdapter adapter;
	/**
	 * The code captured when the dialog was built, not read back from the view.
	 */
	final String giftCode;

	CopyGiftCodeListener(RelationGiftAdapter adapter, String giftCode) {
		this.adapter = adapter;
		this.giftCode = giftCode;
	}

	@Override
	public void onClick(View v) {
		AppUtil.copyToClipboard(giftCode, adapter.activity);
		adapter.dialog.cancel();
		Toast.makeText(adapter.activity, "已复制", Toast.LENGTH_SHORT).show();
	}

}
