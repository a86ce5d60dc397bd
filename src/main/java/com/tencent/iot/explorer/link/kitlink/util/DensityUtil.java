/*
 * Multiplies by the screen density and adds 0.5 so the cast rounds: 10 dp at density 2.75 gives
 * 28.
 */
package com.tencent.iot.explorer.link.kitlink.util;

import android.content.Context;

/** Density-independent pixels to pixels. */
public class DensityUtil {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
