package com.tencent.iot.explorer.link.kitlink.util;

import android.content.Context;

/** Audio files of the app: the folder where recorded and synthesized voices are kept. */
public class G711Code {

    /** The app's private files folder (recordings such as alert.wav and tts.wav go there). */
    public static String getFilesPath(Context context) {
        return FileUtil.getFilesPath(context);
    }
}
