/*
 * Drop-down adapter for AFPayByPhoneCard's card-type spinner. Rows are inflated from a named
 * layout, or reused when a convertView is passed in, and are labeled with the item text. The row
 * at the spinner's selected position gets white text on a named background color.
 */
package com.zenvono.pay.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenvono.pay.utils.ResourceUtil;

class CardSpinnerAdapter extends ArrayAdapter {
	final AFPayByPhoneCard card;

	CardSpinnerAdapter(AFPayByPhoneCard form, Context context, int resource, CharSequence[] types) {
		super(context, resource, types);
		card = form;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// 加载下拉框自定义样式
			convertView = card.inflateLayout("anfan_pay_spinner_drop_view");
		}
		// The cast requires the root of the drop-down layout to be a TextView.
		TextView dropView = (TextView) convertView;
		// 设置列表项文字
		dropView.setText((CharSequence) getItem(position));
		// 设置被选中时的样式
		int selectedItemPosition = card.cardTypeSpinner.getSelectedItemPosition();
		if (selectedItemPosition == position) {
			dropView.setTextColor(Color.parseColor("#ffffff"));
			dropView.setBackgroundResource(ResourceUtil.getColorId(card.getActivity(), "anfan_btn_bg_normal"));
		}
		return dropView;
	}
}
