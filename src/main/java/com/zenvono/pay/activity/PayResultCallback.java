/*
 * Handles the reply to a balance payment sent by ConfirmPayListener. Code 300 deducts the balance
 * locally, reports the payment to TrackingIO, shows the message, finishes the page and notifies
 * success. Other codes notify failure with the order id.
 */
package com.zenvono.pay.activity;

import com.zenvono.pay.ResponseKeys;
import com.zenvono.pay.net.ResultCallback;
import com.reyun.sdk.TrackingIO;

import org.json.JSONException;
import org.json.JSONObject;

class PayResultCallback implements ResultCallback {
	private final ConfirmPayListener parent;

	PayResultCallback(ConfirmPayListener parent) {
		this.parent = parent;
	}

	@Override
	public void onSuccess(String url, String response) {
		// Done before parsing, so every success reply restores the dialog and button whatever its
		// content.
		parent.activity.progressDialog.dismiss();
		parent.activity.payButton.setClickable(true);

		try {
			JSONObject jsonObject = new JSONObject(response);
			int code = jsonObject.getInt(ResponseKeys.CODE);
			String msg = jsonObject.getString(ResponseKeys.DATA);
			if (code == 300) {
				parent.activity.deductBalance();
				// Reports the order id with the order's pay amount string parsed to a float, for
				// example "6.00" becomes 6.0.
				TrackingIO.setPayment(parent.activity.orderInfo.getOrderId(), "maobipay", "RMB", Float.parseFloat(parent.activity.orderInfo.getPayAmount()));
				parent.activity.showShortToast(msg);
				
				// The activity is finished first, then the success notice is sent.
				parent.activity.finish();
				parent.activity.notifyPaySuccess();
			} else {
				parent.activity.showShortToast(msg);
				parent.activity.notifyPayFailure(parent.activity.orderInfo.getOrderId());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A malformed reply counts as a failure for the same order id.
			parent.activity.notifyPayFailure(parent.activity.orderInfo.getOrderId());
		}

	}

	@Override
	public void onFailure(String url, int errorCode, String response) {
		// A transport failure only restores the UI and sends no failure notice.
		parent.activity.progressDialog.dismiss();
		parent.activity.payButton.setClickable(true);
	}

	@Override
	public void onStart(String url) {
		parent.activity.progressDialog.show();
		parent.activity.payButton.setClickable(false);
	}

}
