/*
 * Recomputes the balance split whenever the balance checkbox is toggled. It writes balanceUsed,
 * deductedAmount and payAmount back onto the activity. It also shows or hides the pay-type grid
 * and redraws the amount-to-pay label.
 */
package com.zenvono.pay.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.LogUtil;

import java.text.DecimalFormat;

class BalanceCheckedListener implements OnCheckedChangeListener {
	private final TypeOrderCallback parent;
	/**
	 * Original order amount, as passed in by TypeOrderCallback.
	 */
	private final double amount;

	BalanceCheckedListener(TypeOrderCallback parent,double amount) {
		this.parent = parent;
		this.amount = amount;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// Checked and the balances can't cover the order: use all of both and pay the rest.
			// Example: amount 30, totalAmount 10, unusedAmount 5 gives balanceUsed 15,
			// deductedAmount 10, payAmount 15.
			if(amount > (parent.activity.totalAmount + parent.activity.unusedAmount)){
				LogUtil.i(parent.activity.getLogTag(),"被选中1");
				parent.activity.balanceUsed = parent.activity.totalAmount + parent.activity.unusedAmount;
				parent.activity.deductedAmount = parent.activity.totalAmount;
				parent.activity.payAmount = amount - parent.activity.balanceUsed;
				parent.activity.payTypeGrid.setVisibility(View.VISIBLE);
			}else{
				// Balances cover the order. Example: amount 12 with unusedAmount 5 gives
				// balanceUsed 12, deductedAmount 7, payAmount 0, so no pay type is needed.
				LogUtil.i(parent.activity.getLogTag(),"被选中2");
				parent.activity.balanceUsed = amount;
				parent.activity.deductedAmount = parent.activity.balanceUsed - parent.activity.unusedAmount;
				parent.activity.payAmount = 0;
				parent.activity.payTypeGrid.setVisibility(View.GONE);
			}
		} else {
			LogUtil.i(parent.activity.getLogTag(),"没选中");
			// Unchecked: only the other currencies apply, and the main balance deducts nothing.
			parent.activity.balanceUsed = parent.activity.unusedAmount;
			parent.activity.payAmount = amount - parent.activity.balanceUsed;
			parent.activity.deductedAmount = 0;
			parent.activity.payTypeGrid.setVisibility(View.VISIBLE);
		}
		DecimalFormat df1 = new DecimalFormat("0.00");
		StringBuilder sb1 = new StringBuilder();
		sb1.append(df1.format(parent.activity.payAmount));
		sb1.append("元");
		// This local shadows the amount field from here on.
		String amount = sb1.toString();
		// The span starts at index 5, just past the five-character prefix, and runs to
		// amount.length() + 4.
		parent.activity.payAmountText.setText(AppUtil.colorSpan("需要支付:" + amount, Color.RED, 5, amount.length() + 4));
	}
}
