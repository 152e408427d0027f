/*
 * Thin wrappers that forward to android.util.Log with the same tag and message.
 */
package com.zenvono.pay.utils;

import android.util.Log;

/** 日志工具类 */
public class LogUtil {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String tag, Throwable tr) {
		// Uses the throwable's toString as the message and also passes the throwable, so the stack
		// trace is logged.
		Log.e(tag, tr.toString(), tr);
	}
}
