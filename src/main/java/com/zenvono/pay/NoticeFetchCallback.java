/*
 * Parses the announcement reply into Announcement objects, stores them on the NoticeManager and
 * shows the first one; the cancel listener shows each later one as the previous dialog closes. A
 * blank body, a nonzero code or any JSON error means no dialog is shown from this reply.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.zenvono.pay.entity.Announcement;
import com.zenvono.pay.net.ResultCallback;
import com.zenvono.pay.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class NoticeFetchCallback implements ResultCallback {

	final Activity activity;
	final NoticeManager manager;
	NoticeFetchCallback(NoticeManager manager, Activity activity) {
		this.manager = manager;
		this.activity = activity;
	}

	@Override
	public void onStart(String url) {
	}

	@Override
	public void onSuccess(String url, String response) {
		// An empty or null body is ignored without touching the manager.
		if (TextUtils.isEmpty(response)) {
			return;
		}
		try {
			JSONObject json = new JSONObject(response);
			int result = json.getInt(ResponseKeys.CODE);
			String data = json.getString(ResponseKeys.DATA);
			// A nonzero code is treated as a failed request and leaves the stored notices and
			// iterator as they were.
			if (result != 0) {
				return;
			}
			JSONArray noticeNode = new JSONArray(data);
			// An empty array keeps the previous list and iterator; only a non-empty array replaces
			// them.
			if (noticeNode != null && noticeNode.length() > 0) {
				manager.notices = new ArrayList<Announcement>();
				for (int i = 0; i < noticeNode.length(); i++) {
					// Each element needs id, announcement, alwaysShow and closeApp; a missing key
					// throws and stops the parse before any dialog is shown.
					JSONObject node = noticeNode.getJSONObject(i);
					Announcement notice = new Announcement();
					notice.id = node.getInt("id");
					notice.content = node.getString("announcement");
					notice.alwaysShow = node.getInt("alwaysShow");
					notice.closeApp = node.getInt("closeApp");
					manager.notices.add(notice);
				}
				if(!manager.notices.isEmpty()){
					// A fresh iterator restarts the chain at the first notice;
					// NoticeCancelListener pulls the rest from it.
					manager.noticeIterator = manager.notices.iterator(); 
					manager.showNotice((Announcement) manager.noticeIterator.next(), activity);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onFailure(String url, int errorCode, String msg) {
		LogUtil.i("NoticeMgr", url);
	}

}
