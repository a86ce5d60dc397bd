/*
 * Stand-in server routes of the live view (part of the stand-in for the app's backends): the app
 * API's live channel of a lens (/secueye/v1/api/agora/rtc/call: a channel with its token, which
 * the camera joins if it is online, see RtcStandIn), and the camera's side of two device actions:
 * "LoginRtm" logs the camera in to RTM as productId-deviceName (RtmStandIn; an offline one stays
 * out), where it answers each request it is
 * sent with the same seq (code 0; 404 for a playback command with nothing to play); "WakeUp" wakes a sleeping low-power camera (its "state"
 * property becomes 0). Over RTM the camera plays back its SD card: it records around the clock in
 * 10-minute files (get_record_index lists those of the asked range, get_month_record masks the
 * month's days up to today), and per lens plays one recording (playback_start, pause, resume,
 * seek, speed, stop), its progress (playback_progress) going with the app's clock (SystemClock's
 * uptime, as the app polls it) and the speed.
 */
package standin.server;

import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.agora.rtm.RtmConstants;
import io.agora.rtm.RtmStandIn;

import java.time.Instant;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LiveRoutes implements StandInServer.Routes {
    /** The camera's uid in a live channel: this plus the lens. */
    static final long CAMERA_UID = 2000;
    /** The length of one recording file, seconds. */
    private static final long FILE_SECONDS = 600;
    /** What each camera's lens ("camera#channel") plays back. */
    private static final Map<String, Playback> playing = new ConcurrentHashMap<>();

    /** One lens's playback: a recording (epoch seconds), the position (ms into it) at a time, the speed. */
    private static final class Playback {
        final long start;
        final long end;
        long positionMs;
        long at = SystemClock.uptimeMillis();
        int speed = 1;
        boolean paused;

        Playback(long start, long end, long offsetSeconds) {
            this.start = start;
            this.end = end;
            positionMs = offsetSeconds * 1000;
        }

        synchronized long progress() {
            long now = SystemClock.uptimeMillis();
            if (!paused) positionMs = Math.min(positionMs + (now - at) * speed, (end - start) * 1000);
            at = now;
            return positionMs;
        }
    }

    @Override
    public void addTo(StandInServer server) {
        server.route("/secueye/v1/api/agora/rtc/call", request -> {
            JSONObject body = request.json();
            return PlaybackRoutes.channel(request, body.getString("sn"), "live-" + body.getString("sn") + "-" + body.getIntValue("channel")
                    + "-" + body.getString("quality"), CAMERA_UID + body.getIntValue("channel"));
        });
        IotCloudRoutes.deviceAction("LoginRtm", (device, input) -> {
            loginRtm(device.productId + "-" + device.deviceName);
            return new JSONObject().fluentPut("code", 0);
        });
        IotCloudRoutes.deviceAction("WakeUp", (device, input) -> {
            device.set("state", 0);
            return new JSONObject().fluentPut("code", 0);
        });
    }

    /** The camera (productId-deviceName), if online, logs in to RTM, where it answers each request it is sent. */
    static void loginRtm(String camera) {
        if (IotCloudRoutes.online(camera)) RtmStandIn.online(camera, message -> answer(camera, message));
    }

    /** The camera's answer to a request: same seq and channel, the code and data of the command. */
    private static void answer(String camera, RtmStandIn.Message message) {
        JSONObject request;
        try {
            request = JSON.parseObject(message.text);
        } catch (Exception e) {
            return;
        }
        if (request == null || !"request".equals(request.getString("type"))) return;
        JSONObject data = new JSONObject();
        int code;
        try {
            code = command(camera + "#" + request.getIntValue("channel"), request.getString("cmd"),
                    request.getJSONObject("data") == null ? new JSONObject() : request.getJSONObject("data"), data);
        } catch (RuntimeException e) {
            code = 400;
        }
        JSONObject response = new JSONObject().fluentPut("ver", 1).fluentPut("type", "response")
                .fluentPut("seq", request.get("seq")).fluentPut("cmd", request.get("cmd"))
                .fluentPut("channel", request.getIntValue("channel")).fluentPut("code", code).fluentPut("data", data);
        RtmStandIn.publish(camera, message.publisherId, RtmConstants.RtmChannelType.USER, response.toJSONString());
    }

    /** Carries out a command on the lens; returns the code, the answer's fields go to data. */
    private static int command(String lens, String cmd, JSONObject in, JSONObject data) {
        long now = System.currentTimeMillis() / 1000;
        if ("get_record_index".equals(cmd)) {
            long start = in.getLongValue("start_time"), end = Math.min(in.getLongValue("end_time"), now);
            JSONArray files = new JSONArray();
            for (long t = start - Math.floorMod(start, FILE_SECONDS); t < end; t += FILE_SECONDS) {
                files.add(new JSONObject().fluentPut("type", 0).fluentPut("start_time", Math.max(t, start))
                        .fluentPut("end_time", Math.min(t + FILE_SECONDS, end)));
            }
            data.put("video_list", files);
            return 0;
        }
        if ("get_month_record".equals(cmd)) {
            YearMonth month = YearMonth.parse(in.getString("time"), DateTimeFormatter.ofPattern("yyyyMM"));
            LocalDate today = LocalDate.ofInstant(Instant.ofEpochSecond(now), ZoneId.systemDefault());
            int days = month.isBefore(YearMonth.from(today)) ? month.lengthOfMonth()
                    : month.equals(YearMonth.from(today)) ? today.getDayOfMonth() : 0;
            data.put("video_list", (1L << days) - 1);
            return 0;
        }
        if ("playback_start".equals(cmd)) {
            long start = in.getLongValue("start_time"), end = in.getLongValue("end_time");
            if (start >= end || end > now) return 404;
            playing.put(lens, new Playback(start, end, in.getLongValue("offset")));
            return 0;
        }
        if ("playback_stop".equals(cmd)) {
            playing.remove(lens);
            return 0;
        }
        Playback playback = playing.get(lens);
        if (playback == null) return cmd != null && cmd.startsWith("playback_") ? 404 : 0;
        synchronized (playback) {
            long position = playback.progress();
            switch (cmd) {
                case "playback_pause":
                case "playback_resume":
                    playback.paused = "playback_pause".equals(cmd);
                    break;
                case "playback_seek":
                    playback.positionMs = Math.max(0, Math.min(in.getLongValue("offset"), (playback.end - playback.start) * 1000));
                    break;
                case "playback_speed":
                    if (in.getIntValue("speed") <= 0) return 400;
                    playback.speed = in.getIntValue("speed");
                    break;
                case "playback_progress":
                    data.put("progress", position);
                    break;
                default:
                    break;
            }
        }
        return 0;
    }
}
