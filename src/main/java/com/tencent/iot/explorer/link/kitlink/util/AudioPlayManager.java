package com.tencent.iot.explorer.link.kitlink.util;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays one sound at a time (a screen's voice prompt): newBuilder().load(...).build() replaces the
 * sound, play() starts it, with().release() stops and frees it.
 */
public class AudioPlayManager {
    private static final AudioPlayManager INSTANCE = new AudioPlayManager();
    private MediaPlayer player;

    public static MediaPlayerBuilder newBuilder() {
        return new MediaPlayerBuilder();
    }

    public static AudioPlayManager with() {
        return INSTANCE;
    }

    public void play() {
        if (player != null) {
            player.start();
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public static class MediaPlayerBuilder {
        /** Where the sound comes from: RAW is a res/raw resource. */
        public enum TYPE {RAW}

        private Context context;
        private int resId;

        public MediaPlayerBuilder load(Context context, int resId, TYPE type) {
            this.context = context;
            this.resId = resId;
            return this;
        }

        /** MediaPlayer.create gives null for a sound it cannot play; play() then does nothing. */
        public AudioPlayManager build() {
            INSTANCE.release();
            INSTANCE.player = MediaPlayer.create(context, resId);
            return INSTANCE;
        }
    }
}
