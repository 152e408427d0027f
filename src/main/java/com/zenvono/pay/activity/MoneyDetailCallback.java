/*
 * Fills the AFmoneyDetail screen from a balance reply. On result code 0, the message string is
 * parsed again as JSON. Its balance is shown with a fixed suffix, and each entry in
 * virtualCurrencies becomes an inflated row added to the detail layout. Start and failure do
 * nothing, and any other code or parse error leaves the screen unchanged.
 */
package com.zenvono.pay.activity;

import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvono.pay.ResponseKeys;
import com.zenvono.pay.entity.VirtualCurrency;
import com.zenvono.pay.net.ResultCallback;
import com.zenvono.pay.utils.AppUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MoneyDetailCallback implements ResultCallback {

	final AFmoneyDetail detail;

    MoneyDetailCallback(AFmoneyDetail d) {
        this.detail = d;
    }
	@Override
	public void onStart(String url) {

    }
	@Override
	public void onSuccess(String url, String obj) {
        try {
            JSONObject jsonObject = new JSONObject(obj);
            int code = jsonObject.getInt(ResponseKeys.code);
            if (code == 0) {
                JSONObject jsonObjectTmp = new JSONObject(
                        jsonObject.getString(ResponseKeys.message));
                String balance = String.valueOf(jsonObjectTmp.getDouble("balance"));
                detail.balanceText.setText(balance + "\u732b\u5E01");
                JSONArray jArray = jsonObjectTmp.getJSONArray("virtualCurrencies");
                // An exception partway through the loop keeps the rows already added.
                if (jArray != null && jArray.length() > 0) {
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jsonObjectNext = jArray.getJSONObject(i);
                        VirtualCurrency v = VirtualCurrency.fromJson(jsonObjectNext);
                        LinearLayout ll = (LinearLayout) detail
                                .inflateLayout("anfan_item_fmoney_detail");
                        TextView assignView = (TextView) detail.findChildView(ll, "tv_assign_balance");
                        TextView balanceView = (TextView) detail.findChildView(ll, "tv_balance");
                        assignView.setText(v.getName() + "\uFF1A");
                        // Only the balance part, from index 0 to the balance length, is drawn red.
                        // For example, balance "20" with description "gift" gives "20\t  (gift)"
                        // with its first two characters red.
                        balanceView.setText(AppUtil.colorSpan(
                                v.getBalance() + "\t" + "  (" + v.getDescription() + ")", Color.RED,
                                0, v.getBalance().length()));
                        // Rows are inserted from index 2, so the first row lands after the two
                        // existing children and each later row follows the one before it.
                        detail.detailLayout.addView(ll, i + 2);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
	@Override
	public void onFailure(String url, int code, String result) {

    }

}
