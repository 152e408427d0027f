/*
 * Network callback for AFPayByPhoneCard's submission. onStart shows the progress dialog and blocks
 * the submit button; onSuccess and onFailure both dismiss the dialog and enable the button again.
 * Response code 100 or 98 sets result 100 and finishes the activity with a long toast, and any
 * other code shows the server message briefly. A failure shows nothing beyond closing the dialog.
 */
package com.zenvono.pay.activity;

import android.widget.Toast;

import com.zenvono.pay.ResponseKeys;
import com.zenvono.pay.net.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

class PhoneCardCallback implements ResultCallback {

	final AFPayByPhoneCard card;

	PhoneCardCallback(AFPayByPhoneCard form) {
		card = form;
	}

	@Override
	public void onSuccess(String url, String result) {
		card.progressDialog.dismiss();
		card.submitButton.setClickable(true);
		try {
			JSONObject jsonObject = new JSONObject(result);
			int code = jsonObject.getInt(ResponseKeys.CODE);
			String msg = jsonObject.getString(ResponseKeys.MSG);
			if (code == 100) {
				Toast.makeText(card, "订单已提交，请稍等", Toast.LENGTH_LONG).show();
				card.setResult(100);
				card.finish();
			} else if (code == 98) {
				Toast.makeText(card, msg, Toast.LENGTH_LONG).show();
				card.setResult(100);
				card.finish();
			} else {
				card.showShortToast(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStart(String url) {
		card.progressDialog.show();
		card.submitButton.setClickable(false);
	}

	@Override
	public void onFailure(String url, int statusCode, String error) {
		card.progressDialog.dismiss();
		card.submitButton.setClickable(true);
	}
}
