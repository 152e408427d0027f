// Stand-in for UniWebView's com.onevcat.uniwebview.AndroidPlugin (the Unity player activity): an Activity that sets UnityPlayer.currentActivity.
package com.onevcat.uniwebview;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

public class AndroidPlugin extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UnityPlayer.currentActivity = this;
	}
}
