/*
 * Static helpers that open the named preferences file in private mode on every call. The writes
 * use commit, so they finish before the method returns.
 */
package com.tencent.iot.explorer.link.core.utils;

import android.content.Context;

/** Values in a named SharedPreferences file (e.g. "config": Token, ExpireAt). */
public class SharePreferenceUtil {
    public static void saveString(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static void saveLong(Context context, String file, String key, long value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putLong(key, value).commit();
    }

    public static long getLong(Context context, String file, String key) {
        // A key that was never saved reads as 0.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getLong(key, 0L);
    }
}
