/*
 * Response callback that ignores start, success and failure; it is used where the result needs no
 * handling, such as the role-data upload.
 */
package com.zenvono.pay;

import com.zenvono.pay.net.ResultCallback;

class NoOpCallback implements ResultCallback {

	final ZenvoNoPaySDK sdk;

	NoOpCallback(ZenvoNoPaySDK sdk) {
		this.sdk = sdk;
	}

	@Override
	public void onStart(String url) {
	}

	@Override
	public void onSuccess(String url, String response) {

	}

	@Override
	public void onFailure(String url, int errorCode, String msg) {

	}
}
