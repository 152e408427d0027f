// Stand-in for the Unity engine's com.unity3d.player.UnityPlayer: keeps and prints every message the app sends to Unity; the player calls do nothing.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {

	public static Activity currentActivity;

	/** Every UnitySendMessage call, in order, as {obj, method, msg}. */
	public static final List<String[]> messages = new ArrayList<String[]>();

	public UnityPlayer(Context context) {
		super(context);
	}

	public static void UnitySendMessage(String obj, String method, String msg) {
		messages.add(new String[] { obj, method, msg });
		System.out.println("UnitySendMessage: " + obj + "." + method + "(" + msg + ")");
	}

	public void resume() {
	}

	public void pause() {
	}

	public void quit() {
	}

	public void windowFocusChanged(boolean hasFocus) {
	}

	public boolean injectEvent(InputEvent event) {
		return false;
	}

	public void configurationChanged(Configuration newConfig) {
	}
}
