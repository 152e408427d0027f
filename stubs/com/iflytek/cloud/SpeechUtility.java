// Stand-in for the iFlytek speech SDK's com.iflytek.cloud.SpeechUtility: there is no speech cloud here, so it does nothing.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	public static void createUtility(Context context, String params) {
	}
}
