/*
 * Stand-in for the Agora RTC SDK: options of a joined channel. A field left null is not set, so
 * updateChannelMediaOptionsEx changes only what the caller filled in.
 */
package io.agora.rtc2;

public class ChannelMediaOptions {
    public Integer channelProfile;
    public Integer clientRoleType;
    public Boolean autoSubscribeVideo;
    public Boolean autoSubscribeAudio;
    public Boolean publishCameraTrack;
    public Boolean publishMicrophoneTrack;
}
