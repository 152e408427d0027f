/*
 * Runs when the user confirms a balance payment. It closes the dialog, then signs the app id and
 * generated order id with the app key. It posts them with the user's ids to the pay endpoint, and
 * PayResultCallback handles the reply.
 */
package com.zenvono.pay.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.zenvono.pay.net.ApiRequester;
import com.zenvono.pay.net.RequestParams;
import com.zenvono.pay.crypto.SignUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

class ConfirmPayListener implements OnClickListener {
	/**
	 * Package-visible because PayResultCallback reaches the activity through this listener.
	 */
	final AFPayType activity;

	ConfirmPayListener(AFPayType activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		dialogInterface.cancel();

		Map<String, String> params = new HashMap<String, String>();
		params.put("vid", activity.cpInfo.getAppId());
		params.put("sn", activity.orderInfo.getGenerateOrderId());

		// TreeMap sorts keys, so the signed text is always "sn=<order>&vid=<app>" whatever order
		// the HashMap holds.
		TreeMap<String, String> treeMap = new TreeMap<String, String>(params);
		StringBuffer buffer = new StringBuffer();

		Set<String> keys = treeMap.keySet();
		Iterator<String> iterator = keys.iterator();
		String key;
		while (iterator.hasNext()) {
			key = iterator.next();
			buffer.append(key + "=" + treeMap.get(key) + "&");
		}
		// Removes the trailing '&'. The map always has two entries here, so the buffer is never
		// empty.
		buffer.deleteCharAt(buffer.length() - 1);

		// The signature covers only vid and sn, because uid, uuid and ucid are added after it is
		// computed.
		params.put("sign", SignUtil.sign(buffer.toString(), activity.cpInfo.getAppKey()));
		params.put("uid", activity.userInfo.getUid());
		params.put("uuid", activity.userInfo.getUuid());
		params.put("ucid", activity.userInfo.getUcid());

		ApiRequester request = new ApiRequester();
		request.request(activity, RequestParams.apiUrl("anfan/pay"), new PayResultCallback(this), params);

	}

}
