/*
 * Tells whether the device runs API level 11 or later.
 */
package com.zenvono.pay.net;

import android.os.Build;

public class SdkVersion {
    private static final int HONEYCOMB = 11;

    public static boolean isHoneycombOrLater(){
        return Build.VERSION.SDK_INT >= HONEYCOMB;
    }
}
