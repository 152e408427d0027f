/*
 * Handles the order-creation reply on the other-currency payment page. onStart shows progress and
 * disables the pay button. A success code stores the new order id and asks the activity for the
 * signature of the selected pay type. Every other outcome re-enables the button.
 */
package com.zenvono.pay.activity;

import com.zenvono.pay.ResponseKeys;
import com.zenvono.pay.net.ResultCallback;
import com.zenvono.pay.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

class FmoneyOrderCallback implements ResultCallback {
	private final AFPayFmoney activity;

	FmoneyOrderCallback(AFPayFmoney activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String url, String response) {
		
		// Dismissed before parsing, so the dialog closes on every reply, including malformed ones.
		activity.progressDialog.dismiss();
		
		try {
			JSONObject jsonObject = new JSONObject(response);
			int code = jsonObject.getInt(ResponseKeys.CODE);
			String msg = jsonObject.getString(ResponseKeys.DATA);
			// Code 34 means data is itself a JSON object holding the order id and a ucid.
			if (code == 34) {
				LogUtil.i(activity.getLogTag(), "创建订单成功....");
				JSONObject result = new JSONObject(msg);
				activity.orderInfo.setGenerateOrderId(result.getString("zenvono_order_id"));
				// Index 0 is Alipay, 1 WeChat, 2 UnionPay. Any other index matches no case, and
				// the button stays unclickable from onStart.
				switch (activity.payTypeIndex) {
					case 0:
						activity.requestAlipaySign(result.getString("ucid"));
						break;
					case 1:
						activity.requestWechatSign(result.getString("ucid"));
						break;
					case 2:
						activity.requestUnionPaySign(result.getString("ucid"));
						break;
				}
			} else if(code == 51){
				activity.payButton.setClickable(true);
				activity.showShortToast(msg);
			}else{
				activity.showShortToast(msg);
				activity.payButton.setClickable(true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			activity.payButton.setClickable(true);
		}
	}

	@Override
	public void onFailure(String url, int errorCode, String response) {
		activity.progressDialog.dismiss();
		activity.payButton.setClickable(true);
		LogUtil.i(activity.getLogTag(), "创建订单失败....");
	}

	@Override
	public void onStart(String url) {
		LogUtil.i(activity.getLogTag(), "创建订单....");
		activity.progressDialog.show();
		// Blocks a second order request until one of the reply paths re-enables the button.
		activity.payButton.setClickable(false);
	}

}
