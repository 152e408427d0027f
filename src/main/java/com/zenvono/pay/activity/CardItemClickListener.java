/*
 * Amount-grid click handler for AFPayByPhoneCard. It records the old and new positions, takes the
 * amount at the tapped position, and moves the selected state from the old cell's first child to
 * the new one.
 */
package com.zenvono.pay.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

class CardItemClickListener implements AdapterView.OnItemClickListener {
	final AFPayByPhoneCard card;

	CardItemClickListener(AFPayByPhoneCard form) {
		card = form;
	}

	@Override
	@SuppressLint("ShowToast")
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The old index must be saved before valueIndex is overwritten, or the previous cell could
		// not be cleared below.
		card.previousIndex = card.valueIndex;
		card.valueIndex = position;
		card.amount = card.amounts[position];
		((RelativeLayout) card.gridView.getChildAt(card.previousIndex)).getChildAt(0).setSelected(false);
		((RelativeLayout) view).getChildAt(0).setSelected(true);
	}
}
