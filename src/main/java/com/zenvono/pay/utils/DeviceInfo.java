/*
 * Static device helpers: dp-to-pixel conversion, and reads of the telephony device ID and Wi-Fi
 * MAC address. loadDeviceId stores both in public static fields for later reads, and two counters
 * sit alongside them as shared static state.
 */
package com.zenvono.pay.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

public class DeviceInfo {


	/**
	 * 将dp值转换为px值
	 * 
	 * @return px
	 */
	public static int dpToPx(Context ctx, int dp) {
	    // densityDpi over the 160 dpi baseline is the scale, and adding 0.5 before truncation
	    // rounds to nearest: 3 dp at 240 dpi is 4.5 + 0.5, giving 5.
	    int px = (int) (dp * (ctx.getResources().getDisplayMetrics().densityDpi / (float)DisplayMetrics.DENSITY_DEFAULT) + 0.5);
	    return px;
	}

	public static  int retryCount = 0;
	public static int errorCount = 0;

	public static String deviceId;
	public static String macAddress;

	public static	void loadDeviceId(Context ctx){



		deviceId= getDeviceId(ctx);
		macAddress = ((WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
	}


	public static String getDeviceId(Context ctx) {


			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getDeviceId();

	}

	/**
	 * 获取设备ID
	 */
	public static String getDeviceIdCompat(Context ctx) {

		TelephonyManager tm = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}



}
