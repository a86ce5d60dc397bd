/*
 * Stand-in for the Agora RTC SDK: the multi-channel calls, each on the connection it names (see
 * RtcEngine for what the stand-in engine does). Subscribing a muted video again starts it with a
 * key frame.
 */
package io.agora.rtc2;

import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoSubscriptionOptions;

public class RtcEngineEx extends RtcEngine {
    RtcEngineEx(RtcEngineConfig config) {
        super(config);
    }

    public int joinChannelEx(String token, RtcConnection connection, ChannelMediaOptions options,
            IRtcEngineEventHandler handler) {
        return join(token, connection, options, handler);
    }

    public int leaveChannelEx(RtcConnection connection) {
        return connection != null && conns.remove(key(connection.channelId, connection.localUid)) != null
                ? 0 : ERR_INVALID_ARGUMENT;
    }

    public int setupRemoteVideoEx(VideoCanvas canvas, RtcConnection connection) {
        return setupRemoteVideo(conn(connection), canvas);
    }

    public int setRemoteVideoSubscriptionOptionsEx(int uid, VideoSubscriptionOptions options, RtcConnection connection) {
        // Only the connection and a non-null options object are checked here; the stub ignores the
        // options, whereas the SDK applies them to the uid's subscription, such as
        // encodedFrameOnly.
        return conn(connection) == null || options == null ? ERR_INVALID_ARGUMENT : 0;
    }

    public int muteRemoteVideoStreamEx(int uid, boolean muted, RtcConnection connection) {
        Conn c = conn(connection);
        if (c == null) return ERR_INVALID_ARGUMENT;
        Remote r = c.remotes.get(uid);
        if (r != null) {
            if (r.videoOn == muted) {
                r.keyDue = true;
                logMute("video", "uid " + uid, muted);
            }
            r.videoOn = !muted;
        }
        return 0;
    }

    public int muteRemoteAudioStreamEx(int uid, boolean muted, RtcConnection connection) {
        Conn c = conn(connection);
        if (c == null) return ERR_INVALID_ARGUMENT;
        Remote r = c.remotes.get(uid);
        if (r != null && r.audioMuted != muted) {
            logMute("audio", "uid " + uid, muted);
            r.audioMuted = muted;
        }
        return 0;
    }

    public int updateChannelMediaOptionsEx(ChannelMediaOptions options, RtcConnection connection) {
        Conn c = conn(connection);
        if (c == null || options == null) return ERR_INVALID_ARGUMENT;
        c.apply(options);
        return 0;
    }

    public int muteLocalAudioStreamEx(boolean muted, RtcConnection connection) {
        Conn c = conn(connection);
        if (c == null) return ERR_INVALID_ARGUMENT;
        c.micMuted = muted;
        return 0;
    }

    public int adjustRecordingSignalVolumeEx(int volume, RtcConnection connection) {
        // In this stub the volume is only range-checked, whereas the SDK changes the connection's
        // recording volume.
        return conn(connection) == null || volume < 0 || volume > 400 ? ERR_INVALID_ARGUMENT : 0;
    }
}
