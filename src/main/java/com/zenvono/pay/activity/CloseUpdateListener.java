package com.zenvono.pay.activity;

import android.view.View;

class CloseUpdateListener implements View.OnClickListener {

    final AFUpdate update;

    CloseUpdateListener(AFUpdate update1) {
        this.update = update1;
    }

	@Override
	public void onClick(View v) {
		update.finish();
	}
}
