// Stand-in for the Reyun analytics SDK's com.reyun.sdk.TrackingIO: reports nothing; keeps the app key and the device's ANDROID_ID.
package com.reyun.sdk;

import android.content.Context;
import android.provider.Settings;

public class TrackingIO {

	private static String appId;
	private static String deviceId;

	public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
		appId = appKey;
		deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getAppId() {
		return appId;
	}

	public static String getDeviceId() {
		return deviceId;
	}

	public static void exitSdk() {
	}

	public static void setLoginSuccessBusiness(String accountId) {
	}

	public static void setRegisterWithAccountID(String accountId) {
	}

	public static void setPaymentStart(String transactionId, String paymentType, String currencyType, float amount) {
	}

	public static void setPayment(String transactionId, String paymentType, String currencyType, float amount) {
	}
}
