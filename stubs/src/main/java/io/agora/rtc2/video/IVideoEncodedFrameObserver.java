/*
 * Stand-in for the Agora RTC SDK: receives each subscribed remote video frame still encoded
 * (H.264 Annex B from the stand-in engine; key frames carry SPS and PPS).
 */
package io.agora.rtc2.video;

import java.nio.ByteBuffer;

public interface IVideoEncodedFrameObserver {
    boolean onEncodedVideoFrameReceived(String channelId, int uid, ByteBuffer buffer, EncodedVideoFrameInfo info);
}
