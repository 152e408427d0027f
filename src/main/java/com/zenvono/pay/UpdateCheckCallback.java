/*
 * Parses the game-update check response. When the code is 0, it starts the AFUpdate screen with
 * the download link, force-update flag and version taken from the data object.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.content.Intent;

import com.zenvono.pay.activity.AFUpdate;
import com.zenvono.pay.net.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

class UpdateCheckCallback implements ResultCallback {

	final ZenvoNoPaySDK sdk;
	final Activity activity;

	UpdateCheckCallback(ZenvoNoPaySDK sdk, Activity activity) {
		this.sdk = sdk;
		this.activity = activity;
	}

	@Override
	public void onStart(String url) {

	}

	@Override
	public void onSuccess(String url, String response) {
		try {
			JSONObject json = new JSONObject(response);
			int code = json.getInt(ResponseKeys.CODE);
			if (code == 0) {
				// A nonzero code, a parse error, a missing key in data or a network failure all
				// end without showing any update screen.
				json = json.getJSONObject(ResponseKeys.DATA);
				Intent intent = new Intent(activity, AFUpdate.class);
				intent.putExtra("down", json.getString("down"));
				intent.putExtra("force_update", json.getInt("force_update"));
				intent.putExtra("ver", json.getString("version"));
				this.activity.startActivity(intent);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(String url, int errorCode, String msg) {

	}
}
