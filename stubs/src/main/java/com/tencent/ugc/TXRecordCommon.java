/*
 * Stand-in for the LiteAV SDK: what a player recording reports when it ends (retCode 0 and the
 * MP4's path on success).
 */
package com.tencent.ugc;

import android.os.Bundle;

public class TXRecordCommon {
    public interface ITXVideoRecordListener {
        void onRecordEvent(int event, Bundle param);

        void onRecordProgress(long milliSecond);

        void onRecordComplete(TXRecordResult result);
    }

    public static class TXRecordResult {
        public int retCode;
        public String videoPath;
    }
}
