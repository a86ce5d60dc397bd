/*
 * Stand-in for the LiteAV SDK base: keeps the application context and data-folder suffix the IoT
 * engine hands over before it starts its (stand-in) native side.
 */
package com.tencent.liteav.base;

import android.content.Context;

public class ContextUtils {
    private static Context applicationContext;
    private static String dataDirectorySuffix;

    public static void initApplicationContext(Context context) {
        applicationContext = context;
    }

    public static void setDataDirectorySuffix(String suffix) {
        dataDirectorySuffix = suffix;
    }
}
