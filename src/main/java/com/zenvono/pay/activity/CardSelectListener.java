/*
 * Forwards each item selection in the game-card payment screen's spinner to selectCategory,
 * passing the selected position.
 */
package com.zenvono.pay.activity;

import android.view.View;
import android.widget.AdapterView;

class CardSelectListener implements AdapterView.OnItemSelectedListener {

    final AFPayByGameCard gameCardActivity;

    CardSelectListener(AFPayByGameCard activity) {
        gameCardActivity = activity;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        gameCardActivity.selectCategory(position);
    }

    /**
     * Left empty, so clearing the selection keeps whatever category was last chosen.
     */
    @Override
    public void onNothingSelected(AdapterView parent) {

    }
}
