package com.zenvono.pay;

import com.zenvono.pay.net.ResultCallback;

class NoOpCallback implements ResultCallback {

	final ZenvoNoPaySDK sdk;

	NoOpCallback(ZenvoNoPaySDK sdk) {
		this.sdk = sdk;
	}

	@Override
	public void onStart(String paramString) {
	}

	@Override
	public void onSuccess(String paramString, String paramString1) {

	}

	@Override
	public void onFailure(String paramString, int paramInt, String paramString1) {

	}
}
