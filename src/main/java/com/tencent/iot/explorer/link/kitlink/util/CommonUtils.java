package com.tencent.iot.explorer.link.kitlink.util;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.util.Locale;

public class CommonUtils {
    /** Seconds as "HH:mm:ss", e.g. 3725 gives "01:02:05". */
    public static String secondsToHMS(long seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /** Has the media store index a saved video, so the gallery lists it. */
    public static void refreshVideoList(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
