package com.tencent.xnet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The P2P link through XP2P, to the stand-in camera of libxnet-android. */
@RunWith(RobolectricTestRunner.class)
public class XP2PTest {
    private final List<String> events = new ArrayList<>();

    /** Starts a session the way VigilanceActivity does: callback first, no app secret. */
    private String start(String deviceName, XP2PAppConfig config) {
        XP2P.setCallback(new XP2PCallback() {
            public void xp2pEventNotify(String id, String msg, int event) { events.add(id + " " + event); }
            public String onDeviceMsgArrived(String id, byte[] c, int type) { return ""; }
            public void avDataRecvHandle(String id, byte[] c, int type) { }
            public void avDataCloseHandle(String id, String errorMsg, int errorCode) { }
            public void fail(String id, int type) { }
            public void commandRequest(String id, String msg) { }
        });
        XP2P.startService(RuntimeEnvironment.getApplication(), "P1", deviceName, "xp2p-info%2.4.49", config);
        return "P1/" + deviceName;
    }

    private static XP2PAppConfig localConfig() {
        XP2PAppConfig config = new XP2PAppConfig();
        config.appKey = "";
        config.appSecret = "";
        config.autoConfigFromDevice = false;
        return config;
    }

    private static String send(String id, String cmd) {
        byte[] bytes = ("action=user_define&channel=0&cmd=" + cmd).getBytes();
        return XP2P.postCommandRequestSync(id, bytes, bytes.length, 2000000);
    }

    @Test
    public void sessionAnswersPtzAndUserDefineCommands() {
        String id = start("cam1", localConfig());
        assertEquals(Arrays.asList(id + " 1004"), events);

        String ptz = send(id, "{\"topic\":\"ptz\",\"message_id\":0,\"data\":{\"cmd\":\"ptz_left_press\"}}");
        assertTrue(ptz, ptz.startsWith("{\"topic\":\"ptz\",\"message_id\":0,\"code\":0,\"data\":{\"cmd\":\"ptz_left_press\",\"pan\":"));
        String zoom = send(id, "{\"topic\":\"zoom\",\"message_id\":7,\"data\":{\"cmd\":\"zoom_in\",\"stream_type\":1}}");
        assertTrue(zoom, zoom.matches("\\{\"topic\":\"zoom\",\"message_id\":7,\"code\":0,\"data\":\\{\"cmd\":\"zoom_in\",\"zoom\":\\d+,\"stream_type\":1}}"));

        XP2P.stopService(id);
        assertEquals(id + " 1003", events.get(1));
        assertEquals("", send(id, "{\"topic\":\"ptz\",\"message_id\":0,\"data\":{\"cmd\":\"ptz_left_press\"}}"));
    }

    @Test
    public void voiceFileSentInChunksIsReassembled() {
        String id = start("cam2", localConfig());
        byte[] voice = new byte[3001];
        for (int i = 0; i < voice.length; i++) voice[i] = (byte) (i * 31);
        String reply = "";
        for (int from = 0; from < voice.length; from += 1200) {
            // the message of VigilanceActivity.sendFileChunk, one chunk of the file at a time
            Map<String, Object> chunk = new HashMap<>();
            chunk.put("cmd", "custom_voice_add");
            chunk.put("filename", "door bell");
            chunk.put("size", voice.length);
            chunk.put("payload", Base64.encodeToString(Arrays.copyOfRange(voice, from, Math.min(from + 1200, voice.length)), Base64.NO_WRAP));
            Map<String, Object> message = new HashMap<>();
            message.put("topic", "file_transfer");
            message.put("message_id", 12345);
            message.put("data", chunk);
            reply = send(id, new Gson().toJson(message));
            assertTrue(reply, reply.contains("\"code\":0"));
        }
        assertTrue(reply, reply.contains("\"received\":3001,\"size\":3001"));
        assertArrayEquals(voice, StandInCamera.file("door bell"));
        XP2P.stopService(id);
    }

    /** With an app secret the device's P2P config comes from the app API setting; TCP gives link type 2. */
    @Test
    public void deviceConfigFromAppApiReachesTheLink() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/exploreropen/appapi", exchange -> {
            byte[] body = "{\"code\":0,\"msg\":\"ok\",\"data\":{\"Config\":{\"EnableCrossStunTurn\":0,\"StunPort\":0,\"StunHost\":\"\",\"StunIP\":\"\",\"Protocol\":\"TCP\"},\"Data\":{\"P2PLogEnabled\":false,\"OpsLogEnabled\":false,\"P2PLogLevel\":\"\"}}}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        ConfigUtil.appApiUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/exploreropen/appapi";
        try {
            XP2PAppConfig config = localConfig();
            config.appKey = "key";
            config.appSecret = "secret";
            config.autoConfigFromDevice = true;
            String id = start("cam3", config);
            for (int i = 0; i < 100 && XP2P.getStreamLinkMode(id) != 2; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(2, XP2P.getStreamLinkMode(id));
            XP2P.stopService(id);
        } finally {
            server.stop(0);
        }
    }
}
