/*
 * Test and server side of the Agora RTC stand-in (not part of the SDK): the in-process registry of
 * which devices (remote uids) are in which channel. Whoever plays the camera (a test, the
 * stand-in server when it hands out a channel token) calls deviceJoins; an engine that joins that
 * channel, or is already in it, then reports the device as a remote user and streams its video.
 */
package io.agora.rtc2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class RtcStandIn {
    private static final Map<String, Set<Integer>> devices = new ConcurrentHashMap<>();

    private RtcStandIn() {
    }

    /** A device with this uid (unsigned 32-bit, as the app stores it) is in the channel. */
    public static void deviceJoins(String channel, long uid) {
        if (devices.computeIfAbsent(channel, c -> Collections.synchronizedSet(new LinkedHashSet<>())).add((int) uid)) {
            RtcEngine engine = RtcEngine.current();
            if (engine != null) engine.deviceJoined(channel, (int) uid);
        }
    }

    /** Channels the current engine is in, in no particular order. */
    public static List<String> joinedChannels() {
        List<String> out = new ArrayList<>();
        RtcEngine engine = RtcEngine.current();
        if (engine != null) {
            for (RtcEngine.Conn c : engine.conns.values()) out.add(c.channel);
        }
        return out;
    }

    /** True while the app sends its microphone into the channel (two-way talk). */
    public static boolean micPublished(String channel) {
        RtcEngine engine = RtcEngine.current();
        if (engine == null || !engine.localAudio || engine.localAudioMuted) return false;
        for (RtcEngine.Conn c : engine.conns.values()) {
            if (c.channel.equals(channel) && c.publishMic && !c.micMuted) return true;
        }
        return false;
    }

    /** The playback volume the app last set (0 = muted, 100 = normal). */
    public static int playbackVolume() {
        RtcEngine engine = RtcEngine.current();
        return engine == null ? 100 : engine.playbackVolume;
    }

    /** Forgets every device and destroys the engine. */
    public static void reset() {
        devices.clear();
        RtcEngine.destroy();
    }

    static List<Integer> devicesIn(String channel) {
        Set<Integer> in = devices.get(channel);
        if (in == null) return Collections.emptyList();
        synchronized (in) {
            return new ArrayList<>(in);
        }
    }
}
