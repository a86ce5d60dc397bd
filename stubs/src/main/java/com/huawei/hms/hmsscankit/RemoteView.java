// Stand-in for HMS Scan's RemoteView: the camera scan view. There is no camera here: the view is a
// plain dark area, and a run hands it camera frames with decodeFrame. While the view is resumed
// and scanning, each frame is decoded (ZXing core, through ScanUtil) and the codes found go to the
// result callback; without continuous scanning it stops after the first result.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import com.huawei.hms.ml.scan.HmsScan;

public class RemoteView extends FrameLayout {
    private static final int NEW = 0, CREATED = 1, STARTED = 2, RESUMED = 3, DESTROYED = 4;

    private final Rect boundingBox;
    private final boolean continuouslyScan;
    private final int scanTypes;
    private OnResultCallback callback;
    private int state = NEW;
    private boolean scanning = true;
    private boolean lightOn;

    private RemoteView(Builder builder) {
        super(builder.context);
        boundingBox = builder.boundingBox;
        continuouslyScan = builder.continuouslyScan;
        scanTypes = builder.scanTypes;
        setBackgroundColor(Color.BLACK);
    }

    public void onCreate(Bundle savedInstanceState) {
        state = CREATED;
    }

    public void onStart() {
        if (state == CREATED) state = STARTED;
    }

    public void onResume() {
        if (state == STARTED) state = RESUMED;
    }

    public void onPause() {
        if (state == RESUMED) state = STARTED;
    }

    /** Releases the camera, which turns its light off. */
    public void onStop() {
        if (state == STARTED) state = CREATED;
        lightOn = false;
    }

    public void onDestroy() {
        state = DESTROYED;
    }

    public void setOnResultCallback(OnResultCallback callback) {
        this.callback = callback;
    }

    public void pauseContinuouslyScan() {
        scanning = false;
    }

    public void resumeContinuouslyScan() {
        scanning = true;
    }

    /** Turns the torch on or off (there is no torch here; only the state changes). */
    public void switchLight() {
        lightOn = !lightOn;
        Log.i("RemoteView", "torch " + (lightOn ? "on" : "off"));
    }

    /**
     * Run side: one camera frame, in view coordinates (when the bounding box lies inside the frame,
     * only the box is decoded). Returns true when codes were found and handed to the callback.
     */
    public boolean decodeFrame(Bitmap frame) {
        if (state != RESUMED || !scanning) return false;
        Bitmap area = frame;
        if (boundingBox != null && !boundingBox.isEmpty()
                && new Rect(0, 0, frame.getWidth(), frame.getHeight()).contains(boundingBox)) {
            area = Bitmap.createBitmap(frame, boundingBox.left, boundingBox.top, boundingBox.width(), boundingBox.height());
        }
        HmsScan[] results = ScanUtil.decode(area, scanTypes, false);
        if (results.length == 0) return false;
        if (!continuouslyScan) scanning = false;
        if (callback != null) callback.onResult(results);
        return true;
    }

    public static class Builder {
        private Activity context;
        private Rect boundingBox;
        private boolean continuouslyScan = true;
        private int scanTypes = HmsScan.ALL_SCAN_TYPE;

        public Builder setContext(Activity context) {
            this.context = context;
            return this;
        }

        public Builder setBoundingBox(Rect boundingBox) {
            this.boundingBox = boundingBox;
            return this;
        }

        public Builder setContinuouslyScan(boolean continuouslyScan) {
            this.continuouslyScan = continuouslyScan;
            return this;
        }

        public Builder setFormat(int format, int... moreFormats) {
            scanTypes = format;
            for (int f : moreFormats) scanTypes |= f;
            return this;
        }

        public RemoteView build() {
            return new RemoteView(this);
        }
    }
}
