/*
 * Forwards error messages to android.util.Log.e unchanged.
 */
package com.tencent.iot.explorer.link.core.log;

import android.util.Log;

/** The app's log. */
public class L {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
