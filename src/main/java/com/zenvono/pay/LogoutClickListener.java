/*
 * Single click handler shared by the logout dialog's close icon, confirm button and secondary
 * button, which it tells apart by view identity. Close cancels the dialog, and confirm cancels it
 * and then runs the SDK's game logout with the caller's callback.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zenvono.pay.inter.LogoutCallback;
import com.zenvono.pay.utils.AppUtil;

class LogoutClickListener implements View.OnClickListener {

	final ZenvoNoPaySDK sdk;
	final ImageView closeView;
	final AlertDialog dialog;
	final Button okButton;
	final Activity activity;
	final LogoutCallback callback;
	final Button otherButton;

	LogoutClickListener(ZenvoNoPaySDK sdk, ImageView closeView, AlertDialog dialog, Button okButton, Activity activity, LogoutCallback callback, Button otherButton) {
		this.sdk = sdk;
		this.closeView = closeView;
		this.dialog = dialog;
		this.okButton = okButton;
		this.activity = activity;
		this.callback = callback;
		this.otherButton = otherButton;
	}

	@Override
	public void onClick(View view) {
		if (view == this.closeView) {
			this.dialog.cancel();
		} else if (view == this.okButton) {
			this.dialog.cancel();
			this.sdk.gameLogout(this.activity, this.callback);
		} else if (view == this.otherButton) {
			// LogoutInfoCallback sets this tag from the server response. With no tag, as on the
			// fallback paths, the button only dismisses the dialog; with a tag it opens that link
			// and leaves the dialog showing.
			String tag = (String) view.getTag();
			if (TextUtils.isEmpty(tag)) {
				this.dialog.cancel();
			} else {
				AppUtil.openUrl(this.activity, tag);
			}
		}
	}
}
