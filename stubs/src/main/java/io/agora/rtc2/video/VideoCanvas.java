/*
 * Stand-in for the Agora RTC SDK: binds a remote uid's video to a view. The stand-in engine draws
 * the picture's colour into the view on the first frame (render and mirror modes are not kept); a
 * canvas with a view is what lets the first remote frame be reported.
 */
package io.agora.rtc2.video;

import android.view.View;

public class VideoCanvas {
    public static final int RENDER_MODE_HIDDEN = 1;

    public View view;
    public int uid;

    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.uid = uid;
    }

    public VideoCanvas(View view, int renderMode, int uid, int mirrorMode) {
        this(view, renderMode, uid);
    }
}
