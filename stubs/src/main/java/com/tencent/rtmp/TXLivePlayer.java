/*
 * Stand-in for the LiteAV SDK's player (no decoder, no renderer), for live FLV, the one type the
 * app plays. startPlay reads the URL's stream on a thread of its own: PLAY_EVT_PLAY_BEGIN once it
 * is connected; at its end (or when it can't be read) it reconnects with PLAY_WARNING_RECONNECT up
 * to three times and then gives PLAY_ERR_NET_DISCONNECT. resume reports BEGIN again.
 * startRecord/stopRecord record the span in between as an MP4 of the stand-in picture (SolidH264)
 * and report it through the record listener. The view gets no picture and setMute has no sound to
 * mute. Events come on the main looper.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import standin.media.SolidH264;

public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_FLV = 1;
    private static final int RECONNECTS = 3;
    private static final long RECONNECT_DELAY_MS = 1000;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private ITXLivePlayListener playListener;
    private TXRecordCommon.ITXVideoRecordListener recordListener;
    /** The thread of the current play; null when stopped. */
    private volatile Thread session;
    private volatile InputStream stream;
    private volatile boolean paused;
    private String url;
    private long recordStart = -1;

    public TXLivePlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setPlayerView(TXCloudVideoView view) {
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        playListener = listener;
    }

    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener listener) {
        recordListener = listener;
    }

    public int startPlay(String url, int type) {
        if (url == null || url.isEmpty()) return -1;
        stopPlay(false);
        this.url = url;
        paused = false;
        Thread t = new Thread(() -> play(url), "TXLivePlayer");
        session = t;
        t.start();
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        if (recordStart >= 0) stopRecord();
        session = null;
        paused = false;
        close();
        return 0;
    }

    public void setMute(boolean mute) {
    }

    public void pause() {
        if (session != null) paused = true;
    }

    public void resume() {
        Thread t = session;
        if (t != null && paused) {
            paused = false;
            event(t, TXLiveConstants.PLAY_EVT_PLAY_BEGIN);
        }
    }

    public int startRecord(int recordType) {
        if (session == null || recordStart >= 0) return -1;
        recordStart = SystemClock.uptimeMillis();
        return 0;
    }

    public int stopRecord() {
        if (recordStart < 0) return -1;
        long durationMs = SystemClock.uptimeMillis() - recordStart;
        recordStart = -1;
        int seed = url == null ? 0 : url.hashCode();
        TXRecordCommon.ITXVideoRecordListener listener = recordListener;
        new Thread(() -> {
            TXRecordCommon.TXRecordResult result = new TXRecordCommon.TXRecordResult();
            try {
                File file = File.createTempFile("record", ".mp4", context.getCacheDir());
                SolidH264.writeMp4(file.getAbsolutePath(), durationMs, seed);
                result.videoPath = file.getAbsolutePath();
            } catch (IOException | RuntimeException e) {
                result.retCode = -1;
            }
            if (listener != null) main.post(() -> listener.onRecordComplete(result));
        }, "TXLivePlayer-record").start();
        return 0;
    }

    private void play(String url) {
        Thread me = Thread.currentThread();
        for (int attempt = 0; session == me; attempt++) {
            try (InputStream in = new URL(url).openStream()) {
                stream = in;
                event(me, TXLiveConstants.PLAY_EVT_PLAY_BEGIN);
                byte[] buffer = new byte[8192];
                while (session == me && in.read(buffer) >= 0) {
                    // The bytes are the picture; the stand-in shows none of it.
                }
            } catch (IOException e) {
                // Handled below like the end of the stream.
            }
            if (session != me) return;
            if (attempt == RECONNECTS) {
                end(me, TXLiveConstants.PLAY_ERR_NET_DISCONNECT);
                return;
            }
            event(me, TXLiveConstants.PLAY_WARNING_RECONNECT);
            SystemClock.sleep(RECONNECT_DELAY_MS);
        }
    }

    /** A last event: the play is over once it is reported. */
    private void end(Thread me, int code) {
        main.post(() -> {
            if (session != me) return;
            stopPlay(false);
            if (playListener != null) playListener.onPlayEvent(code, new Bundle());
        });
    }

    private void event(Thread me, int code) {
        main.post(() -> {
            if (session == me && playListener != null) playListener.onPlayEvent(code, new Bundle());
        });
    }

    private void close() {
        InputStream in = stream;
        stream = null;
        if (in == null) return;
        try {
            in.close();
        } catch (IOException ignored) {
            // Already closed by the reading thread.
        }
    }
}
