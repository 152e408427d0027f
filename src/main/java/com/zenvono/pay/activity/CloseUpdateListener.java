/*
 * Click listener that closes the AFUpdate activity by calling finish on it.
 */
package com.zenvono.pay.activity;

import android.view.View;

class CloseUpdateListener implements View.OnClickListener {

    final AFUpdate update;

    CloseUpdateListener(AFUpdate update) {
        this.update = update;
    }

	@Override
	public void onClick(View v) {
		update.finish();
	}
}
