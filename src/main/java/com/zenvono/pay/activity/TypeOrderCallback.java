/*
 * Handles the order-creation reply on the main payment page and fills the page from it. It stores
 * the order id and main balance, then adds a row for each extra currency and sums those into
 * unusedAmount. It also builds the pay-type list and computes the first balance split. Last, it
 * attaches BalanceCheckedListener so later checkbox changes redo the split from the same activity
 * fields.
 */
package com.zenvono.pay.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvono.pay.ResponseKeys;
import com.zenvono.pay.entity.PaySupportItem;
import com.zenvono.pay.entity.VirtualCurrency;
import com.zenvono.pay.net.ResultCallback;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.LogUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TypeOrderCallback implements ResultCallback {
	/**
	 * Package-visible because BalanceCheckedListener reads the activity through this callback.
	 */
	final AFPayType activity;

	TypeOrderCallback(AFPayType activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String url, String response) {
		activity.progressDialog.dismiss();
		try {
			JSONObject jsonObject = new JSONObject(response);
			int code = jsonObject.getInt(ResponseKeys.CODE);
			String msg = jsonObject.getString(ResponseKeys.DATA);
			// Code 34 means data is a JSON object with the order id, balance, virtualCurrencies
			// and paySupport.
			if (code == 34) {
				LogUtil.i(activity.getLogTag(), "创建订单成功");
				JSONObject result = new JSONObject(msg);
				activity.orderInfo.setGenerateOrderId(result.getString("zenvono_order_id"));
				
				// Main balance, which BalanceCheckedListener uses as the deductible amount.
				activity.totalAmount = result.getDouble("balance");
				
				StringBuilder sb = new StringBuilder();
				sb.append(activity.totalAmount);
				sb.append("(1个猫币可抵扣1元)");
				// The span covers only the number. For 12.5 the text is "12.5", so indexes 0 to 4
				// are colored, matching what sb.append wrote.
				int textSize = String.valueOf(activity.totalAmount).length();
				activity.balanceText.setText(AppUtil.colorSpan(sb.toString(), Color.RED, 0, textSize));

				//处理其他币种信息
				JSONArray vc = result.getJSONArray("virtualCurrencies");
				if (vc != null && vc.length() > 0) {
					List<VirtualCurrency> vcs = new ArrayList<VirtualCurrency>();
					for (int i = 0; i < vc.length(); i++) {
						VirtualCurrency p = VirtualCurrency.fromJson(vc.getJSONObject(i));
						if (p != null) {
							vcs.add(p);
							double am = Double.parseDouble(p.getAmount());
							// Accumulates onto the activity's current value and does not reset it.
							// Amounts "3" and "2.5" add 5.5.
							activity.unusedAmount += am;
						}
					}
					
					int tag = 0;
					// 动态添加其他币种信息
					for (VirtualCurrency pst : vcs) {
						LinearLayout rootView = (LinearLayout) activity.findChildView(activity.rootLayout, "ll_main");
						LinearLayout amountLayout = (LinearLayout) activity.inflateLayout("anfan_assign_fmoney");
						TextView assignBalance = (TextView) activity.findChildView(amountLayout, "tv_assign_balance");
						assignBalance.setText(pst.getName() + "：");
						
						StringBuilder sb1 = new StringBuilder();
						sb1.append(pst.getAmount());
						sb1.append("\t  (");
						sb1.append(pst.getDescription());
						sb1.append(")");
						int textSize1 = pst.getAmount().length();
						TextView balance = (TextView) activity.findChildView(amountLayout, "tv_balance");
						balance.setText(AppUtil.colorSpan(sb1.toString(), Color.RED, 0, textSize1));
						// Rows go in at child index 4, 5, 6 and so on, keeping the server's order
						// after the first four children of ll_main.
						rootView.addView(amountLayout, tag + 4);
						tag++;
					}
				}

				//处理支付方式
				JSONArray ps = result.getJSONArray("paySupport");
				if (ps != null && ps.length() > 0) {
					for (int i = 0; i < ps.length(); i++) {
						// Each known name adds one item with its icon index. "汇付宝" adds two items
						// with icons 3 and 4. Unknown names are skipped, so a list position can
						// differ from its icon index.
						String paytype = ps.getString(i);
						if (paytype.equals("支付宝")) {
							PaySupportItem pst = new PaySupportItem("支付宝", activity.payIcons.getDrawable(0));
							activity.payTypes.add(pst);
						} else if (paytype.equals("微信")) {
							PaySupportItem pst = new PaySupportItem("微信", activity.payIcons.getDrawable(1));
							activity.payTypes.add(pst);
						} else if (paytype.equals("银联")) {
							PaySupportItem pst = new PaySupportItem("银联", activity.payIcons.getDrawable(2));
							activity.payTypes.add(pst);
						} else if (paytype.equals("汇付宝")) {
							PaySupportItem pst1 = new PaySupportItem("手机充值卡", activity.payIcons.getDrawable(3));
							PaySupportItem pst2 = new PaySupportItem("游戏点卡", activity.payIcons.getDrawable(4));
							activity.payTypes.add(pst1);
							activity.payTypes.add(pst2);
						} else if (paytype.equals("Mo9")) {
							PaySupportItem pst = new PaySupportItem("Mo9", activity.payIcons.getDrawable(5));
							activity.payTypes.add(pst);
						}
					}
				}
				activity.payTypeAdapter.notifyDataSetChanged();

				if (activity.payTypeAdapter.getCount() > 0) {
					// The button tag carries the name of the item at selectedPos. It is set only
					// when at least one pay type was added.
					activity.payButton.setTag(activity.payTypeAdapter.getPayType(activity.selectedPos).getName());
				}

				// Comes after the pay-type loop, the last place in this handler that reads
				// payIcons.
				activity.payIcons.recycle();
				
				double original = Double.parseDouble(activity.orderInfo.getPayAmount());
				// Other currencies alone cover the order. Example: original 6 and unusedAmount 8
				// give balanceUsed 6, payAmount 0, and the balance section and grid are hidden.
				// deductedAmount is not touched on this branch.
				if(activity.unusedAmount >= original){
					activity.balanceUsed = original;
					activity.payAmount = 0;
					activity.balanceLayout.setVisibility(View.GONE);
					activity.payTypeGrid.setVisibility(View.GONE);
				}else{
					// Example: original 20 and unusedAmount 5 give balanceUsed 5 and payAmount 15,
					// and the main balance deducts nothing until the box is checked.
					activity.balanceUsed = activity.unusedAmount;
					activity.payAmount = original - activity.balanceUsed;
					activity.deductedAmount = 0;
					activity.balanceLayout.setVisibility(View.VISIBLE);
					activity.payTypeGrid.setVisibility(View.VISIBLE);
				}
				
				DecimalFormat df1 = new DecimalFormat("0.00");
				StringBuilder sb1 = new StringBuilder();
				sb1.append(df1.format(activity.payAmount));
				sb1.append("元");
				String amount = sb1.toString();
				// Same label format as BalanceCheckedListener: the span starts after the
				// five-character prefix.
				activity.payAmountText.setText(AppUtil.colorSpan("需要支付:" + amount, Color.RED, 5, amount.length() + 4));
				
				// Attached after the totals are set, since the listener's arithmetic reads them.
				activity.amountCheckBox.setOnCheckedChangeListener(new BalanceCheckedListener(this,original));
				
      		} else if(code == 51){
      			// Code 51 closes the page and reports failure for the order id.
      			activity.showShortToast(msg);
      			activity.finish();
      			activity.notifyPayFailure(activity.orderInfo.getOrderId());
      		}else {
				// Other codes only show the message, and the page stays open.
				activity.showShortToast(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(String url, int errorCode, String response) {
		activity.progressDialog.dismiss();
	}

	@Override
	public void onStart(String url) {
		LogUtil.i(AFPayType.TAG, "创建订单....");
		activity.progressDialog.show();
	}

}
