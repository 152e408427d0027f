/*
 * Card-type selection handler. It stores the code found at the same position in cardTypeCodes and
 * resets the amount grid to its first cell, clearing the old cell first. It sets the amount to
 * amounts[0] and empties the number and password inputs, so nothing typed for the previous type
 * remains.
 */
package com.zenvono.pay.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

class CardSpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final AFPayByPhoneCard card;

	CardSpinnerItemSelectedListener(AFPayByPhoneCard form) {
		card = form;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		    card.cardType = card.cardTypeCodes[position];
		    ((RelativeLayout) card.gridView.getChildAt(card.valueIndex)).getChildAt(0).setSelected(false);
		    ((RelativeLayout) card.gridView.getChildAt(0)).getChildAt(0).setSelected(true);
		    card.valueIndex = 0;
		    card.amount = card.amounts[0];
		    card.numberInput.setText("");
		    card.passwordInput.setText("");
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}
}
