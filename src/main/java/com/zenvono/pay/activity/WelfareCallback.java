/*
 * Fills the AFWelfare screen from a welfare reply. Unlike the other callbacks, it reads
 * "returnCode" and takes "msg" as a JSON object, not a nested string. On code 0, the balance goes
 * into userInfo and is shown, the forum and strategy URLs are stored, and the game id is set from
 * the app id. An empty URL disables its entry and greys its icon.
 */
package com.zenvono.pay.activity;

import android.graphics.Color;
import android.text.TextUtils;

import com.zenvono.pay.net.ResultCallback;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

class WelfareCallback implements ResultCallback {

	final AFWelfare welfare;

    WelfareCallback(AFWelfare w) {
        this.welfare = w;
    }

	@Override
	public void onStart(String url) {}
	
	@Override
	public void onSuccess(String url, String obj) {
        try {
            JSONObject jsonObject = new JSONObject(obj);
            int code = jsonObject.getInt("returnCode");
            if (code == 0) {
                JSONObject jsonObjectTmp = jsonObject.getJSONObject("msg");
                String balance = String.valueOf(jsonObjectTmp.getDouble("balance"));
                welfare.cpInfo.setGameId(Integer.valueOf(welfare.cpInfo.getAppId()));
                welfare.userInfo.setFmoney(balance);
                // The whole balance string is drawn red, from index 0 to its length.
                welfare.numberText.setText(AppUtil.colorSpan(welfare.userInfo.getFmoney(),
                        Color.RED, 0, welfare.userInfo.getFmoney().length()));
                // getString throws if bbsuri or downapk is missing, which ends the update before
                // the greying checks below.
                welfare.forumUrl = jsonObjectTmp.getString("bbsuri");
                welfare.strategyUrl = jsonObjectTmp.getString("downapk");
                if (TextUtils.isEmpty(welfare.strategyUrl)) {
                    welfare.strategyLayout.setClickable(false);
                    welfare.grayscale(welfare.strategyIcon.getDrawable());
                }
                if (TextUtils.isEmpty(welfare.forumUrl)) {
                    welfare.forumLayout.setClickable(false);
                    welfare.grayscale(welfare.forumIcon.getDrawable());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
	@Override
	public void onFailure(String url, int code, String result) {
        LogUtil.i("AFWelfare", "obj" + "-----暂无福利,敬请期待-----");
    }

}
