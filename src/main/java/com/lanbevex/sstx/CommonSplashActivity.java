/*
 * Black-background splash that then opens CommonBaseActivity and finishes itself, removing the
 * splash from the back stack.
 */
package com.lanbevex.sstx;

import android.content.Intent;
import android.graphics.Color;

public class CommonSplashActivity extends BaseSplashActivity {

	@Override
	public int getBackgroundColor() {
		return Color.BLACK;
	}

	@Override
	public void onSplashStop() {
		startActivity(new Intent(this, CommonBaseActivity.class));
		finish();
	}

}
