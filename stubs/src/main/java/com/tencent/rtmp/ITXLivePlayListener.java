/*
 * Stand-in for the LiteAV SDK: player events (TXLiveConstants), on the main looper.
 */
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {
    void onPlayEvent(int event, Bundle param);
}
