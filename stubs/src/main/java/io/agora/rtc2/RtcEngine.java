/*
 * Stand-in for the Agora RTC SDK's engine (no native engine, no network). One engine at a time.
 * Joining a channel reports join success, then every device that RtcStandIn says is in that
 * channel as a joined remote user; while joined, a pump on the main looper produces each
 * subscribed device's video (SolidH264 at 15 fps) for the encoded-frame observer, draws the
 * picture's colour into the canvas's view (a TextureView, through lockCanvas) and reports the
 * first remote frame once the uid has a canvas with a view, and feeds silent PCM to the audio
 * observer. A muted remote stream (all users or one) delivers neither until unmuted; each mute
 * change is logged to System.out. Setters are accepted and kept where a later call reads them.
 */
package io.agora.rtc2;

import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.TextureView;

import io.agora.rtc2.video.EncodedVideoFrameInfo;
import io.agora.rtc2.video.IVideoEncodedFrameObserver;
import io.agora.rtc2.video.VideoCanvas;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import standin.media.SolidH264;

public class RtcEngine {
    /** Error codes of this stand-in: a bad argument or unknown connection, a second join. */
    static final int ERR_INVALID_ARGUMENT = -2;
    static final int ERR_JOIN_CHANNEL_REJECTED = -17;
    private static final int POSITION_BEFORE_MIXING = 8;

    private static RtcEngine current;

    final Handler main = new Handler(Looper.getMainLooper());
    final RtcEngineConfig config;
    /** Joined connections by channel#localUid. */
    final Map<String, Conn> conns = new ConcurrentHashMap<>();
    private String defaultKey;
    private volatile IVideoEncodedFrameObserver encodedObserver;
    private volatile IAudioFrameObserver audioObserver;
    private volatile int beforeMixingRate;
    private volatile int beforeMixingChannels;
    private volatile int samplesPerCall;
    volatile boolean localAudio = true;
    volatile boolean localAudioMuted;
    private volatile boolean allVideoMuted;
    private volatile boolean allAudioMuted;
    volatile int playbackVolume = 100;
    private boolean pumping;
    private volatile long videoFrames;

    RtcEngine(RtcEngineConfig config) {
        this.config = config;
    }

    public static synchronized RtcEngine create(RtcEngineConfig config) {
        if (current == null) current = new RtcEngineEx(config);
        return current;
    }

    public static synchronized void destroy() {
        if (current == null) return;
        current.conns.clear();
        current.main.removeCallbacksAndMessages(null);
        current = null;
    }

    static synchronized RtcEngine current() {
        return current;
    }

    /**
     * Through setEnableSpeakerphone, these setters only return 0 in this stub, whereas the SDK's
     * engine acts on them by changing the client role, enabling the video or audio module, and
     * setting the audio profile or audio route.
     */
    public int setClientRole(int role) {
        return 0;
    }

    public int enableVideo() {
        return 0;
    }

    public int enableAudio() {
        return 0;
    }

    public int setAudioProfile(int profile) {
        return 0;
    }

    public int setDefaultAudioRoutetoSpeakerphone(boolean speakerphone) {
        return 0;
    }

    public int setEnableSpeakerphone(boolean speakerphone) {
        return 0;
    }

    public int enableLocalAudio(boolean enabled) {
        localAudio = enabled;
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        if (allAudioMuted != muted) logMute("audio", "all users", muted);
        allAudioMuted = muted;
        return 0;
    }

    /** Unmuted, each remote's video starts again with a key frame. */
    public int muteAllRemoteVideoStreams(boolean muted) {
        if (allVideoMuted != muted) {
            logMute("video", "all users", muted);
            for (Conn c : conns.values()) {
                for (Remote r : c.remotes.values()) r.keyDue = true;
            }
        }
        allVideoMuted = muted;
        return 0;
    }

    /** The run's log line of a mute change, with the video frames handed to the app so far. */
    void logMute(String stream, String whose, boolean muted) {
        System.out.println("RTC stand-in: remote " + stream + " of " + whose + (muted ? " muted" : " unmuted")
                + " (" + videoFrames + " video frames delivered so far)");
    }

    public int adjustPlaybackSignalVolume(int volume) {
        if (volume < 0 || volume > 400) return ERR_INVALID_ARGUMENT;
        playbackVolume = volume;
        return 0;
    }

    public int registerVideoEncodedFrameObserver(IVideoEncodedFrameObserver observer) {
        encodedObserver = observer;
        return 0;
    }

    public int registerAudioFrameObserver(IAudioFrameObserver observer) {
        audioObserver = observer;
        return 0;
    }

    public int setPlaybackAudioFrameBeforeMixingParameters(int sampleRate, int channel) {
        if (sampleRate <= 0 || channel <= 0) return ERR_INVALID_ARGUMENT;
        beforeMixingRate = sampleRate;
        beforeMixingChannels = channel;
        return 0;
    }

    /**
     * Only samplesPerCall is kept here, and sendAudio uses it for the before-mixing frames. The
     * SDK uses sampleRate, channel and mode to set the format of onPlaybackAudioFrame, but this
     * stub ignores all three.
     */
    public int setPlaybackAudioFrameParameters(int sampleRate, int channel, int mode, int samplesPerCall) {
        if (sampleRate <= 0 || channel <= 0 || samplesPerCall <= 0) return ERR_INVALID_ARGUMENT;
        this.samplesPerCall = samplesPerCall;
        return 0;
    }

    /** Joins with config.mEventHandler as the handler; uid 0 lets the engine pick one. */
    public int joinChannel(String token, String channelId, int uid, ChannelMediaOptions options) {
        int code = join(token, new RtcConnection(channelId, uid), options, config.mEventHandler);
        if (code == 0) defaultKey = key(channelId, uid);
        return code;
    }

    /** Leaves the channel joined with joinChannel. */
    public int leaveChannel() {
        if (defaultKey != null) conns.remove(defaultKey);
        defaultKey = null;
        return 0;
    }

    /** Binds a uid of the joinChannel channel to a view. */
    public int setupRemoteVideo(VideoCanvas canvas) {
        return setupRemoteVideo(defaultKey == null ? null : conns.get(defaultKey), canvas);
    }

    int setupRemoteVideo(Conn c, VideoCanvas canvas) {
        if (c == null || canvas == null) return ERR_INVALID_ARGUMENT;
        c.canvases.put(canvas.uid, canvas);
        return 0;
    }

    static String key(String channelId, int uid) {
        return channelId + "#" + uid;
    }

    Conn conn(RtcConnection connection) {
        return connection == null ? null : conns.get(key(connection.channelId, connection.localUid));
    }

    int join(String token, RtcConnection connection, ChannelMediaOptions options, IRtcEngineEventHandler handler) {
        // A null or empty token fails with ERR_INVALID_ARGUMENT in this stub, unlike the SDK,
        // which accepts a null token for an App ID that has no certificate.
        if (token == null || token.isEmpty() || connection == null
                || connection.channelId == null || connection.channelId.isEmpty()) {
            return ERR_INVALID_ARGUMENT;
        }
        String key = key(connection.channelId, connection.localUid);
        if (conns.containsKey(key)) return ERR_JOIN_CHANNEL_REJECTED;
        int uid = connection.localUid != 0 ? connection.localUid : 1 + new Random().nextInt(Integer.MAX_VALUE - 1);
        Conn c = new Conn(connection.channelId, uid, handler, options);
        conns.put(key, c);
        main.post(() -> {
            if (conns.get(key) != c) return;
            if (handler != null) handler.onJoinChannelSuccess(c.channel, uid, c.elapsed());
            for (int device : RtcStandIn.devicesIn(c.channel)) remoteJoined(c, device);
        });
        startPump();
        return 0;
    }

    /** From RtcStandIn: a device entered a channel. */
    void deviceJoined(String channel, int uid) {
        main.post(() -> {
            for (Conn c : conns.values()) {
                if (c.channel.equals(channel)) remoteJoined(c, uid);
            }
        });
    }

    private void remoteJoined(Conn c, int uid) {
        if (c.remotes.containsKey(uid)) return;
        Remote r = new Remote(uid, c.autoVideo, !c.autoAudio);
        c.remotes.put(uid, r);
        if (c.handler != null) c.handler.onUserJoined(uid, c.elapsed());
    }

    private synchronized void startPump() {
        if (pumping) return;
        pumping = true;
        main.post(pump);
    }

    private synchronized boolean keepPumping() {
        pumping = !conns.isEmpty();
        return pumping;
    }

    private final Runnable pump = new Runnable() {
        @Override
        public void run() {
            if (!keepPumping()) return;
            long now = SystemClock.uptimeMillis();
            for (Conn c : conns.values()) {
                for (Remote r : c.remotes.values()) {
                    if (r.videoOn && !allVideoMuted) sendVideo(c, r, now);
                    sendAudio(c, r, now);
                }
            }
            main.postDelayed(this, 1000 / SolidH264.FPS);
        }
    };

    private void sendVideo(Conn c, Remote r, long now) {
        boolean key = r.keyDue || r.sinceKey >= SolidH264.GOP;
        r.keyDue = false;
        r.sinceKey = key ? 1 : r.sinceKey + 1;
        videoFrames++;
        IVideoEncodedFrameObserver observer = encodedObserver;
        if (observer != null) {
            EncodedVideoFrameInfo info = new EncodedVideoFrameInfo();
            info.codecType = 2;
            info.width = SolidH264.WIDTH;
            info.height = SolidH264.HEIGHT;
            info.framesPerSecond = SolidH264.FPS;
            info.frameType = key ? 3 : 4;
            info.captureTimeMs = now;
            observer.onEncodedVideoFrameReceived(c.channel, r.uid, ByteBuffer.wrap(r.video.next(key, true)), info);
        }
        VideoCanvas canvas = c.canvases.get(r.uid);
        if (!r.firstFrameSent && canvas != null && canvas.view != null) {
            r.firstFrameSent = true;
            // In this stub only the first frame is drawn, as one solid colour and only into a
            // TextureView, whereas the SDK's engine renders every decoded remote frame into the
            // canvas's view.
            if (canvas.view instanceof TextureView) {
                TextureView view = (TextureView) canvas.view;
                Canvas picture = view.lockCanvas();
                if (picture != null) {
                    picture.drawColor(SolidH264.color(r.uid));
                    view.unlockCanvasAndPost(picture);
                }
            }
            if (c.handler != null) {
                c.handler.onFirstRemoteVideoFrame(r.uid, SolidH264.WIDTH, SolidH264.HEIGHT, c.elapsed());
            }
        }
    }

    /** Silent PCM in chunks of samplesPerCall (10 ms if unset), keeping up with the clock. */
    private void sendAudio(Conn c, Remote r, long now) {
        int rate = beforeMixingRate;
        int channels = beforeMixingChannels;
        if (rate <= 0) return;
        int per = samplesPerCall > 0 ? samplesPerCall : rate / 100;
        IAudioFrameObserver observer = audioObserver;
        boolean deliver = observer != null && !r.audioMuted && !allAudioMuted
                && (observer.getObservedAudioFramePosition() & POSITION_BEFORE_MIXING) != 0;
        long due = (now - r.since) * rate / 1000;
        for (; r.audioSamples + per <= due; r.audioSamples += per) {
            if (!deliver) continue;
            long renderMs = r.since + r.audioSamples * 1000 / rate;
            observer.onPlaybackAudioFrameBeforeMixing(c.channel, r.uid, 0, per, 2, channels, rate,
                    ByteBuffer.allocate(per * 2 * channels), renderMs, 0, (int) r.audioSamples, renderMs);
        }
    }

    static final class Conn {
        final String channel;
        final int uid;
        final IRtcEngineEventHandler handler;
        final long joinedAt = SystemClock.uptimeMillis();
        volatile boolean autoVideo;
        volatile boolean autoAudio;
        volatile boolean publishMic;
        volatile boolean micMuted;
        final Map<Integer, Remote> remotes = new ConcurrentHashMap<>();
        final Map<Integer, VideoCanvas> canvases = new ConcurrentHashMap<>();

        Conn(String channel, int uid, IRtcEngineEventHandler handler, ChannelMediaOptions options) {
            this.channel = channel;
            this.uid = uid;
            this.handler = handler;
            autoVideo = true;
            autoAudio = true;
            apply(options);
        }

        void apply(ChannelMediaOptions o) {
            if (o == null) return;
            if (o.autoSubscribeVideo != null) autoVideo = o.autoSubscribeVideo;
            if (o.autoSubscribeAudio != null) autoAudio = o.autoSubscribeAudio;
            if (o.publishMicrophoneTrack != null) publishMic = o.publishMicrophoneTrack;
        }

        int elapsed() {
            return (int) (SystemClock.uptimeMillis() - joinedAt);
        }
    }

    static final class Remote {
        final int uid;
        final SolidH264 video;
        final long since = SystemClock.uptimeMillis();
        volatile boolean videoOn;
        volatile boolean audioMuted;
        volatile boolean keyDue = true;
        boolean firstFrameSent;
        int sinceKey;
        long audioSamples;

        Remote(int uid, boolean videoOn, boolean audioMuted) {
            this.uid = uid;
            this.video = new SolidH264(uid);
            this.videoOn = videoOn;
            this.audioMuted = audioMuted;
        }
    }
}
