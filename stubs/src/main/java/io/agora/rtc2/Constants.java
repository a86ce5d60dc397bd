/*
 * Stand-in for the Agora RTC SDK (no native engine here): the constants the app passes to the
 * engine or compares its results with.
 */
package io.agora.rtc2;

public class Constants {
    public static final int ERR_OK = 0;
    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;
    public static final int CLIENT_ROLE_BROADCASTER = 1;
    public static final int RAW_AUDIO_FRAME_OP_MODE_READ_ONLY = 0;
}
