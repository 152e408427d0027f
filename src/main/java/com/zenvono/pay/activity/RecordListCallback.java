/*
 * Handles one page of payment records for AFPayRecord. Parsed records are appended to the shared
 * list, and the page counter advances. Pull-to-load is turned off once a page returns fewer than
 * 10 items. The progress dialog is only used for the first page; later pages rely on the list's
 * footer.
 */
package com.zenvono.pay.activity;

import com.zenvono.pay.ResponseKeys;
import com.zenvono.pay.entity.PayRecord;
import com.zenvono.pay.net.ResultCallback;
import com.zenvono.pay.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RecordListCallback implements ResultCallback {
	
	private final AFPayRecord activity;

	RecordListCallback(AFPayRecord activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String url, String response) {
		// Only page 1 showed the dialog in onStart, so only page 1 dismisses it.
		if (activity.page == 1) {
			activity.progressDialog.dismiss();
		}
		activity.listView.stopLoad();
		try {
			JSONObject jsonObject = new JSONObject(response);
			int code = jsonObject.getInt(ResponseKeys.CODE);
			String data = jsonObject.getString(ResponseKeys.DATA);
			// Code 19 means data is a JSON array of records.
			if (code == 19) {
				try {
					LogUtil.e("AFPayRecord", "地址：" + url);
					JSONArray array = new JSONArray(data);
					if (array != null && array.length() > 0) {
						// Entries PayRecord.fromJson returns as null are skipped.
						for (int i = 0, len = array.length(); i < len; i++) {
							PayRecord pr = PayRecord.fromJson(array.getJSONObject(i));
							if (pr != null) {
								activity.records.add(pr);
							}
						}
						activity.adapter.notifyDataSetChanged();
						// The page advances only when the array is non-empty, so an empty reply
						// asks for the same page next time.
						activity.page += 1;
					}

					// A short page is taken as the last one. Example: 10 items keep loading
					// enabled, while 7 items or 0 items disable it.
					if ((array != null) && (array.length() < 10)) {
						activity.listView.setPullLoadEnable(false);
						activity.listView.getFooterView().setState(4);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// On page 1 the message is shown. On later pages the footer is switched to state 3
				// instead.
				if (activity.page == 1) {
					activity.showShortToast(data);
				}else{
					activity.listView.getFooterView().setState(3);
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void onFailure(String url, int errorCode, String response) {
		if (activity.page == 1) {
			activity.progressDialog.dismiss();
		}
		activity.listView.stopLoad();
	}

	@Override
	public void onStart(String url) {
		if (activity.page == 1) {
			activity.progressDialog.show();
		}
	}
}
