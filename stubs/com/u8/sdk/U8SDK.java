// Stand-in for the U8 aggregator's com.u8.sdk.U8SDK: the lifecycle hooks do nothing.
package com.u8.sdk;

import android.content.Intent;

public class U8SDK {

	private static U8SDK instance = new U8SDK();

	public static U8SDK getInstance() {
		return instance;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onDestroy() {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onPause() {
	}

	public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
	}

	public void onRestart() {
	}

	public void onResume() {
	}

	public void onStart() {
	}

	public void onStop() {
	}
}
