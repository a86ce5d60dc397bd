/*
 * Stand-in for the Agora RTC SDK: what comes with an encoded frame. The stand-in engine sends
 * codecType 2 (H.264) and frameType 3 for a key frame, 4 otherwise.
 */
package io.agora.rtc2.video;

public class EncodedVideoFrameInfo {
    public int codecType;
    public int width;
    public int height;
    public int framesPerSecond;
    public int frameType;
    public int rotation;
    public int streamType;
    public int trackId;
    public long captureTimeMs;
}
