// Stand-in for the ipaynow WeChat pay plugin com.ipaynow.wechatpay.plugin.api.WechatPayPlugin (billing): no payment app here, so it starts nothing and returns no result.
package com.ipaynow.wechatpay.plugin.api;

import android.app.Activity;
import android.content.Context;

public class WechatPayPlugin {

	private static WechatPayPlugin instance = new WechatPayPlugin();

	public static WechatPayPlugin getInstance() {
		return instance;
	}

	public WechatPayPlugin init(Context context) {
		return this;
	}

	public WechatPayPlugin setCallResultActivity(Activity activity) {
		return this;
	}

	public WechatPayPlugin setShowConfirmDialog(boolean show) {
		return this;
	}

	public void pay(String preSignStr) {
	}
}
