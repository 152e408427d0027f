// Stand-in for the iFlytek statistics SDK's com.iflytek.sunflower.FlowerCollector: does nothing.
package com.iflytek.sunflower;

import android.content.Context;

public class FlowerCollector {

	public static void onEvent(Context context, String eventId) {
	}
}
