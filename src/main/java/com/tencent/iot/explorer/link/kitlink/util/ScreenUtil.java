/*
 * Screen helpers: dp2Px hands the dp-to-pixel conversion to DensityUtil.dip2px, and
 * getDisplayMetrics packs the resources' pixel width and height into a two-element array, width
 * first.
 */
package com.tencent.iot.explorer.link.kitlink.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtil {
    public static int dp2Px(Context context, float dp) {
        return DensityUtil.dip2px(context, dp);
    }

    /** {width, height} of the screen in pixels. */
    public static int[] getDisplayMetrics(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
