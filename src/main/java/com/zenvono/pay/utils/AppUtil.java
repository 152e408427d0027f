/*
 * Static helpers for text colouring, phone and email checks, opening links and APK files through
 * intents, copying to the clipboard, and building top-up order ids.
 */
package com.zenvono.pay.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import java.io.File;

/** 通用工具类 */
public class AppUtil {

	/** 给文字的[start, end)部分着色 */
	public static CharSequence colorSpan(String text, int color, int start, int end) {
		SpannableStringBuilder style = new SpannableStringBuilder(text);
		// start and end index into text and must lie within it; the span covers start up to, but
		// not including, end.
		style.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return style;
	}

	public static boolean isPhoneNumber(String text) {
		// Exactly 11 digits starting with 1: a 1 followed by ten digits passes, ten digits in all
		// fails, and null input throws.
		return text.matches("^1\\d{10}$");
	}

	public static boolean isEmail(String text) {
		return text.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	public static boolean isPhoneOrEmail(String text) {
		return isPhoneNumber(text) || isEmail(text);
	}

	/** 用浏览器打开链接 */
	public static void openUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK lets a context that is not an activity start the intent.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** 下载：交给浏览器 */
	public static void download(Context context, String url) {
		openUrl(context, url);
	}

	/** 安装apk */
	public static void installApk(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void copyToClipboard(String text, Context context) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clip is stored with a null label.
		cm.setPrimaryClip(ClipData.newPlainText(null, text));
	}

	/** 生成猫币充值订单号 */
	public static String generateOrderId(String ucid) {
		// The ucid is followed directly by the current time in milliseconds, so ucid 88 at time
		// 1000 gives 881000.
		return ucid + System.currentTimeMillis();
	}
}
