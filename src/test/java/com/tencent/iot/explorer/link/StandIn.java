package com.tencent.iot.explorer.link;

import android.os.Looper;

import com.tencent.iot.explorer.link.kitlink.util.MMKVUtils;
import com.tencent.iot.explorer.link.kitlink.util.TokenRefreshHelper;
import com.tencent.xnet.ConfigUtil;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.AccountRoutes;
import standin.server.StandInServer;

/** Test support: the app pointed at the stand-in server, a signed-in user, waiting for answers. */
public final class StandIn {
    private StandIn() {
    }

    /** Starts the stand-in server and points every AppConfig URL, and the P2P link's app API, at it. */
    public static StandInServer start() {
        StandInServer server = StandInServer.start();
        String base = server.baseUrl();
        AppConfig.baseURL = base;
        AppConfig.tokenURL = base;
        AppConfig.cognitoURL = base;
        AppConfig.appURL = base;
        AppConfig.apiURL = base;
        AppConfig.apiAWSURL = base;
        AppConfig.iotCloudURL = base;
        ConfigUtil.appApiUrl = base + "/api/exploreropen/appapi";
        ConfigUtil.appApiOverseaUrl = ConfigUtil.appApiUrl;
        // An IoT token exchange ends on the main looper; one still queued when an earlier test
        // ended was dropped with that looper, and its flag would keep later exchanges waiting.
        try {
            Field exchanging = TokenRefreshHelper.class.getDeclaredField("exchangingTencentToken");
            Field waiting = TokenRefreshHelper.class.getDeclaredField("tencentTokenCallbacks");
            exchanging.setAccessible(true);
            waiting.setAccessible(true);
            exchanging.set(null, false);
            ((List<?>) waiting.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return server;
    }

    /** Signs the user in on the server and stores the session as a login screen does. */
    public static AccountRoutes.Session signIn(String userId) {
        AccountRoutes.Session session = AccountRoutes.signIn(userId);
        MMKVUtils.setRefreshToken(session.refreshToken);
        MMKVUtils.setAccessToken(session.accessToken);
        MMKVUtils.setTokenExpires(System.currentTimeMillis() + AccountRoutes.ACCESS_SECONDS * 1000);
        AppConfig.AccessToken = session.accessToken;
        return session;
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.shadowMainLooper().idle();
            Thread.sleep(10);
        }
    }
}
