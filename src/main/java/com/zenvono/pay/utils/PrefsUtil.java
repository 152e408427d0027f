/*
 * Reads and writes booleans and longs in one private shared-preferences file named zenvono_pay.
 */
package com.zenvono.pay.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** SharedPreferences读写工具类 */
public class PrefsUtil {
	private static final String PREFS_NAME = "zenvono_pay";

	private static SharedPreferences prefs(Context ctx) {
		return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(Context ctx, String key, boolean defValue) {
		// Returns the default when the key is missing; a key stored with another type throws
		// ClassCastException.
		return prefs(ctx).getBoolean(key, defValue);
	}

	public static void putBoolean(Context ctx, String key, boolean value) {
		// commit writes synchronously on the calling thread, and its success result is dropped.
		prefs(ctx).edit().putBoolean(key, value).commit();
	}

	public static long getLong(Context ctx, String key, long defValue) {
		return prefs(ctx).getLong(key, defValue);
	}

	public static void putLong(Context ctx, String key, long value) {
		prefs(ctx).edit().putLong(key, value).commit();
	}
}
