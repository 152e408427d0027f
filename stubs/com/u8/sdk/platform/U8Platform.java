// Stand-in for the U8 aggregator's com.u8.sdk.platform.U8Platform with this game's only channel, ZenvoNoPaySDK, joined in.
package com.u8.sdk.platform;

import android.app.Activity;

import com.u8.sdk.PayParams;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.verify.UToken;
import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.entity.CPInfo;
import com.zenvono.pay.entity.OrderInfo;
import com.zenvono.pay.inter.LoginCallback;
import com.zenvono.pay.inter.LogoutCallback;
import com.zenvono.pay.inter.PayCallback;

public class U8Platform {

	/** Channel parameters: the CP app key is a PKCS#1 RSA private key (base64 DER) made for this stand-in. */
	static final String APP_KEY =
			"MIICXAIBAAKBgQDGhio/ml8cV2pY/m3J27+4TCLvWht1xOPB7CcJFlcLL57GSD6gifPwGg+6+A7kzljDBxLIB0/R53uT6uCGLaKI"
			+ "mqlQgRmONKdfkv8LlaJTKUqqPqZdycqYXL5qu4HdzdHoEUIkdhsmuEfXi+PjUlUBWoKC2UP/nrKW5UeJHyZMPwIDAQABAoGBAKV2"
			+ "p3nxkXpOxZ29GgaXuHjERI3YPXDwFKDJ0lM5onz5SM2c403tDTs+jYPZQpij/8k1eQrtRTL/S7mil1ZebMsT/2W2/oCJr0jbvfx0"
			+ "aO1s6lHvfKoBvdook+EoE7KAQIb69Fqr8w/5GTiujjG8SZQj25fTqfzYhbwZI9FS7ZsZAkEA8Icv93NKKyYGe+SZ72Q/tmje9r26"
			+ "1raN4M0lvQI/ymekyUOilHQyNXqjz6qoPqDCDz2aXw/txmyMsXrlGLVVtQJBANNLSp4SrhYTZDiRHTxkaejAwignWx1ySlVVX5O/"
			+ "B6V9SPDCdXNzd7ypjAOw8OdJe55pdf/h1cJiVcaGfj9CEqMCQAcmPYrBZob5zl+IX/r5o9ssKtRyt0cCjh0Me/6uPm8pvYAt/nsj"
			+ "KQrl5lCZ5f5WkO4bCqegtZScTWJJIN4nJbECQEtLV0nBKlwfiOVHgP2WYs9YcVfRvnxdz/NcuvRxbI4ieS2ifiwoB5EpcgWWtiIV"
			+ "Y4Ht3ujSV1QvqpVWNALizrUCQFwpdg6QeA1ReQfpXUCTWLbPk3EVuLyFp4F6PMHLUa/0gBQJVt8xQXoOCUTepy4vYMT1yyRlOhTl"
			+ "rgntEL6+Fns=";
	static final String TRACKING_APP_KEY = "u8-standin-tracking-key";
	static final String CHANNEL_ID = "_default_";

	private static U8Platform instance = new U8Platform();
	private Activity activity;
	private U8InitListener listener;

	public static U8Platform getInstance() {
		return instance;
	}

	public void init(Activity activity, U8InitListener listener) {
		this.activity = activity;
		this.listener = listener;
		CPInfo cpInfo = new CPInfo();
		cpInfo.setAppKey(APP_KEY);
		cpInfo.setTrackingAppkey(TRACKING_APP_KEY);
		cpInfo.setChannelId(CHANNEL_ID);
		ZenvoNoPaySDK.getInstance().init(activity, cpInfo);
		listener.onInitResult(1, "init success");
	}

	public void login(final Activity activity) {
		ZenvoNoPaySDK.getInstance().anfanLogin(activity, new LoginCallback() {
			@Override
			public void onLoginSuccess(String uid, String uuid, String ucid) {
				ZenvoNoPaySDK.getInstance().addFloatBall(activity);
				listener.onLoginResult(4, new UToken(uid, uuid));
			}

			@Override
			public void onLoginFailure() {
				listener.onLoginResult(5, null);
			}

			@Override
			public void onLoginCancel() {
				listener.onLoginResult(5, null);
			}
		});
	}

	public void logout() {
		ZenvoNoPaySDK.getInstance().anfanLogout(activity, new LogoutCallback() {
			@Override
			public void onLogout() {
				listener.onLogout();
			}
		});
	}

	public void pay(Activity activity, PayParams params) {
		OrderInfo order = new OrderInfo(params.getExtension(), String.valueOf(params.getPrice()), params.getProductName(), params.getProductDesc());
		ZenvoNoPaySDK.getInstance().anFanPay(activity, order, params.getPayNotifyUrl(), new PayCallback() {
			@Override
			public void onPaySuccess(String orderId) {
				listener.onPayResult(10, orderId);
			}

			@Override
			public void onPayFailure(String orderId) {
				listener.onPayResult(11, orderId);
			}

			@Override
			public void onPayCancel() {
				listener.onPayResult(33, "cancel");
			}
		});
	}

	public void submitExtraData(UserExtraData data) {
		ZenvoNoPaySDK.getInstance().setRoleData(activity, data.getRoleID(), data.getRoleName(), data.getRoleLevel(),
				String.valueOf(data.getServerID()), data.getServerName());
	}

	public void exitSDK(U8ExitListener listener) {
		listener.onGameExit();
	}
}
