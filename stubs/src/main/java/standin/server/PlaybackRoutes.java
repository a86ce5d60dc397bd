/*
 * Stand-in server routes of the playback screens (part of the stand-in for the app's backends):
 * the app API's RTM login (/secueye/v1/api/agora/rtm/token) and SD-card playback channel
 * (/secueye/v1/api/agora/rtc/playback: a channel with its token, which the camera joins if it is
 * online, see RtcStandIn; it logs in to RTM too, where LiveRoutes answers its playback commands), and the P2P link's local HTTP-FLV proxy on a free port of 127.0.0.1 (system
 * property standin.flv.port), the address the stand-in XP2P.delegateHttpFlv gives: /<productId>/<deviceName>/ipc.flv streams the camera's
 * picture at real time, a recording (action=playback&start_time&end_time, epoch seconds) for its
 * length, any other stream until the player closes it.
 */
package standin.server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.agora.rtc2.RtcStandIn;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import standin.media.SolidH264;

public final class PlaybackRoutes implements StandInServer.Routes {
    /** One proxy per process, as the native link is one: the sandboxes of the JVM share its port. */
    private static final String PROXY_PORT = "standin.flv.port";
    /** The camera's uid in a playback channel: this plus the lens. */
    static final long CAMERA_UID = 1000;
    private static final byte[] FLV_HEADER = {'F', 'L', 'V', 1, 1, 0, 0, 0, 9, 0, 0, 0, 0};
    /** Where the streams asked are noted: the system properties, which every Robolectric sandbox of
     * the JVM shares, since the sandbox whose server holds the port need not be the test's. */
    private static final String STREAMS = "standin.flv.streams";

    /** The streams asked of the proxy (path?query), oldest first. */
    public static List<String> streams() {
        String all = System.getProperty(STREAMS, "");
        return all.isEmpty() ? List.of() : List.of(all.split("\n"));
    }

    private static StandInServer.Reply answer(StandInServer.Request request, JSONObject data) {
        if (AccountRoutes.userOfAccessToken(request.bearer()) == null) {
            return AccountRoutes.unauthorized();
        }
        return StandInServer.Reply.json(new JSONObject().fluentPut("code", 200).fluentPut("data", data));
    }

    /** A channel with its token for the signed-in user; the camera (cameraUid) joins it in RtcStandIn if online. */
    static StandInServer.Reply channel(StandInServer.Request request, String camera, String cname, long cameraUid) {
        StandInServer.Reply reply = answer(request, new JSONObject().fluentPut("cname", cname)
                .fluentPut("token", "rtc-" + UUID.randomUUID())
                .fluentPut("uid", ThreadLocalRandom.current().nextLong(10_000, Integer.MAX_VALUE))
                .fluentPut("target_uid", cameraUid));
        if (reply.status == 200 && IotCloudRoutes.online(camera)) RtcStandIn.deviceJoins(cname, cameraUid);
        return reply;
    }

    @Override
    public void addTo(StandInServer server) {
        server.route("/secueye/v1/api/agora/rtm/token", request -> answer(request, new JSONObject()
                .fluentPut("token", "rtm-" + UUID.randomUUID())
                .fluentPut("uid", "app-" + AccountRoutes.userOfAccessToken(request.bearer()))));
        server.route("/secueye/v1/api/agora/rtc/playback", request -> {
            JSONObject body = request.json();
            StandInServer.Reply reply = channel(request, body.getString("sn"), "playback-" + body.getString("sn") + "-"
                    + body.getIntValue("channel"), CAMERA_UID + body.getIntValue("channel"));
            if (reply.status == 200) LiveRoutes.loginRtm(body.getString("sn"));
            return reply;
        });
        if (System.getProperty(PROXY_PORT) != null) return;
        try {
            HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            proxy.createContext("/", PlaybackRoutes::stream);
            proxy.setExecutor(StandInServer.daemons("stand-in-flv"));
            proxy.start();
            System.setProperty(PROXY_PORT, String.valueOf(proxy.getAddress().getPort()));
        } catch (IOException e) {
            throw new IllegalStateException("stand-in FLV proxy did not start", e);
        }
    }

    private static void stream(HttpExchange exchange) throws IOException {
        StandInServer.Request request = new StandInServer.Request(exchange);
        if (!request.path.endsWith("/ipc.flv")) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        System.getProperties().merge(STREAMS, request.path + "?" + exchange.getRequestURI().getRawQuery(),
                (streams, stream) -> streams + "\n" + stream);
        Map<String, String> q = request.query;
        long seconds = "playback".equals(q.get("action"))
                ? Long.parseLong(q.getOrDefault("end_time", "0")) - Long.parseLong(q.getOrDefault("start_time", "0"))
                : Long.MAX_VALUE / SolidH264.FPS;
        exchange.getResponseHeaders().set("Content-Type", "video/x-flv");
        exchange.sendResponseHeaders(200, 0);
        SolidH264 video = new SolidH264(Integer.parseInt(q.getOrDefault("channel", "0")));
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(FLV_HEADER);
            for (long frame = 0; frame < seconds * SolidH264.FPS; frame++) {
                boolean key = frame % SolidH264.GOP == 0;
                writeVideoTag(out, key, video.next(key, true), frame * 1000 / SolidH264.FPS);
                out.flush();
                Thread.sleep(1000 / SolidH264.FPS);
            }
        } catch (IOException | InterruptedException e) {
            // The player closed the stream.
        }
    }

    /** One FLV video tag (AVC NAL units) and the size of the tag after it. */
    private static void writeVideoTag(OutputStream out, boolean key, byte[] frame, long timeMs) throws IOException {
        int size = 5 + frame.length;
        out.write(new byte[]{9, (byte) (size >> 16), (byte) (size >> 8), (byte) size,
                (byte) (timeMs >> 16), (byte) (timeMs >> 8), (byte) timeMs, (byte) (timeMs >> 24), 0, 0, 0,
                (byte) (key ? 0x17 : 0x27), 1, 0, 0, 0});
        out.write(frame);
        int tagSize = 11 + size;
        out.write(new byte[]{(byte) (tagSize >> 24), (byte) (tagSize >> 16), (byte) (tagSize >> 8), (byte) tagSize});
    }
}
