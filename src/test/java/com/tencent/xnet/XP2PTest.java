package com.tencent.xnet;

import com.example.secueye_flutter.plugin.XP2PEngine;
import com.sun.net.httpserver.HttpServer;
import com.tencent.iot.explorer.link.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;

/** The P2P link through XP2P, to the stand-in camera of libxnet-android. */
@RunWith(RobolectricTestRunner.class)
public class XP2PTest {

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
            XP2PAppConfig config = new XP2PAppConfig();
            config.appKey = "key";
            config.appSecret = "secret";
            config.autoConfigFromDevice = true;
            XP2P.setCallback(XP2PEngine.INSTANCE);
            XP2P.startService(RuntimeEnvironment.getApplication(), "P1", "cam3", "xp2p-info%2.4.49", config);
            StandIn.await(() -> XP2P.getStreamLinkMode("P1/cam3") == 2);
            XP2P.stopService("P1/cam3");
        } finally {
            server.stop(0);
        }
    }
}
