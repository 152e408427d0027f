/*
 * Builds the drop-down rows for the card-type spinner on the game-card payment screen, with each
 * row a TextView inflated from a layout resource.
 */
package com.zenvono.pay.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenvono.pay.utils.ResourceUtil;

class GameCardDropDownAdapter extends ArrayAdapter {

    final AFPayByGameCard gameCardActivity;

    GameCardDropDownAdapter(AFPayByGameCard activity, Context context, int textViewResourceId, CharSequence[] objects) {
        super(context, textViewResourceId, objects);
        gameCardActivity = activity;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent){

        if (convertView == null) {
            // The inflated layout's root must be a TextView, because the cast below assumes it.
            convertView = gameCardActivity.inflateLayout("anfan_pay_spinner_drop_view");
        }

        TextView txt = (TextView) convertView;
        txt.setText((CharSequence) getItem(position));
        // Only the row that matches the spinner's current selection gets white text and the
        // highlight drawable.
        if (gameCardActivity.cardTypeSpinner.getSelectedItemPosition() == position) {
            txt.setTextColor(Color.parseColor("#ffffff"));
            txt.setBackgroundResource(ResourceUtil.getDrawableId(gameCardActivity.getActivity(), "anfan_btn_bg_normal"));
        }
        return convertView;
    }
}
