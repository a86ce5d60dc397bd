/*
 * Stand-in for the LiteAV SDK base: takes the application context and data-folder suffix the IoT
 * engine hands over before it starts its (stand-in) native side, which needs neither.
 */
package com.tencent.liteav.base;

import android.content.Context;

public class ContextUtils {
    public static void initApplicationContext(Context context) {
    }

    public static void setDataDirectorySuffix(String suffix) {
    }
}
