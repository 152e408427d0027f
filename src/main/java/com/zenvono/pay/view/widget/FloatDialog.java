/*
 * Shows a caller-supplied view briefly at the top centre of the screen by wrapping it in a short
 * custom Toast, so it needs no window of its own and goes away by itself.
 */
package com.zenvono.pay.view.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * 在游戏界面上方短暂浮动显示一个视图(如欢迎登录提示)
 */
public class FloatDialog {

	public static void showView(Activity activity, View view) {
		Toast toast = new Toast(activity);
		toast.setView(view);
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
}
