package com.tencent.xnet;

import com.example.secueye_flutter.plugin.XP2PEngine;
import com.tencent.iot.explorer.link.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.IotCloudRoutes;

/** The P2P link through XP2P, to the stand-in camera of libxnet-android. */
@RunWith(RobolectricTestRunner.class)
public class XP2PTest {

    /** With an app secret the device's P2P config comes from the app API setting; TCP gives link type 2. */
    @Test
    public void deviceConfigFromAppApiReachesTheLink() throws Exception {
        StandIn.start();
        IotCloudRoutes.addDevice("u-p2p", "P1", "cam3", "Yard");
        XP2PAppConfig config = new XP2PAppConfig();
        config.appKey = "key";
        config.appSecret = "secret";
        config.autoConfigFromDevice = true;
        XP2P.setCallback(XP2PEngine.INSTANCE);
        XP2P.startService(RuntimeEnvironment.getApplication(), "P1", "cam3", "xp2p-info%2.4.49", config);
        StandIn.await(() -> XP2P.getStreamLinkMode("P1/cam3") == 2);
        XP2P.stopService("P1/cam3");
    }
}
