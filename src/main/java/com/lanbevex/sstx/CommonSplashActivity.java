package com.lanbevex.sstx;

import android.content.Intent;

public class CommonSplashActivity extends BaseSplashActivity {

	@Override
	public int getBackgroundColor() {
		return 0xff000000;
	}

	@Override
	public void onSplashStop() {
		startActivity(new Intent(this, CommonBaseActivity.class));
		finish();
	}

}
