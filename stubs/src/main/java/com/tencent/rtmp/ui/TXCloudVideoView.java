/*
 * Stand-in for the LiteAV SDK: the view a player or IoT session renders into. The stand-ins draw
 * nothing into it; it is a plain FrameLayout that layouts can hold.
 */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
