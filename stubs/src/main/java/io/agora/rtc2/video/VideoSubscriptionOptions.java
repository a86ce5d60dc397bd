/*
 * Stand-in for the Agora RTC SDK: how a remote video is subscribed; the stand-in engine accepts it.
 */
package io.agora.rtc2.video;

public class VideoSubscriptionOptions {
    private boolean encodedFrameOnly;

    public void setEncodedFrameOnly(boolean encodedFrameOnly) {
        this.encodedFrameOnly = encodedFrameOnly;
    }
}
