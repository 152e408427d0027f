/*
 * Handles the reply to a gift claim started from RelationGiftAdapter; the claimed button is
 * re-enabled one second after either outcome.
 */
package com.zenvono.pay.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.zenvono.pay.net.ResultCallback;
import com.zenvono.pay.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

class GiftRequestCallback implements ResultCallback {
	final RelationGiftAdapter adapter;
	final View view;

	GiftRequestCallback(RelationGiftAdapter adapter, View view) {
		this.adapter = adapter;
		this.view = view;
	}

	@Override
	public void onStart(String url) {
	}

	@Override
	public void onSuccess(String url, String s) {
		// Scheduled before parsing, so the button comes back even if the JSON is malformed.
		view.postDelayed(new GiftButtonResetTask(this), 1000);
		LogUtil.i("RelationGiftAdapter", "领取礼包"+s.toString());
		try {
			JSONObject jobj=new JSONObject(s);
			int status=jobj.getInt("status");
			// Status 1 carries the new code in data. Status 0 carries either an empty data with an
			// info text, or a JSON object whose code field is the one already claimed. Status 2
			// carries only info, and any other status shows nothing.
			if(status==1){
				String data=jobj.getString("data");
				adapter.showGiftDialog("领取成功", data);
			}else if(status==0){
				String data=jobj.getString("data");
				if(TextUtils.isEmpty(data)){
					String info=jobj.getString("info");
					Toast.makeText(adapter.activity, info, Toast.LENGTH_SHORT).show();
				}else{
					String code=new JSONObject(data).getString("code");
					adapter.showGiftDialog("您已领取过该礼包", code);
				}
			}else if(status==2){
				String info=jobj.getString("info");
				Toast.makeText(adapter.activity, info, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onFailure(String url, final int errorCode, String failureMessage) {
		view.postDelayed(new GiftRetryResetTask(this), 1000);
		Toast.makeText(adapter.activity, "获取礼包失败", Toast.LENGTH_SHORT).show();
	}
}
