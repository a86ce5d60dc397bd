/*
 * Checks two request paths of HttpRequest against the IoT cloud routes. The first path sends a
 * device control and reads the value back through SettingsCtrl into SharePreferenceManager. The
 * second starts from a saved login the server does not know and expects a failed request and a
 * cleared refresh token. setUp starts StandIn and initialises the app's SDK before each test, and
 * StandIn.await waits for the callbacks.
 */
package com.tencent.iot.explorer.link.kitlink.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;



import com.tencent.iot.explorer.link.App;
import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.StandIn;
import com.tencent.iot.explorer.link.core.auth.callback.MyCallback;
import com.tencent.iot.explorer.link.core.auth.response.BaseResponse;
import com.tencent.iot.explorer.link.mvp.presenter.SettingsCtrl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import standin.server.IotCloudRoutes;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    private App app;

    @Before
    public void setUp() {
        app = (App) RuntimeEnvironment.getApplication();
        StandIn.start();
        app.initSDK();
    }

    /**
     * A control with no IoT cloud token yet: the cloud refuses it, the token is fetched and the
     * control sent again; then the device data read through SettingsCtrl holds the value set.
     */
    @Test
    public void controlThenDeviceDataGivesTheValueBack() throws Exception {
        // A fresh user per run, owning the one device the control is sent to.
        String user = "u-" + System.nanoTime();
        StandIn.signIn(user);
        IotCloudRoutes.addDevice(user, "PRODUCT1", "cam1", "Door");
        AtomicReference<BaseResponse> control = new AtomicReference<>();

        // The callback accepts only a success with request code 3008.
        HttpRequest.Companion.getInstance().controlDevice("PRODUCT1", "cam1",
                "{\"IntelligentTracking\":1}", callback(control, 3008));
        StandIn.await(() -> control.get() != null);
        assertTrue(control.get().isSuccess());

        AtomicReference<Boolean> loaded = new AtomicReference<>();
        SettingsCtrl.getInstance().getProperties("PRODUCT1", "cam1", loaded::set);
        StandIn.await(() -> loaded.get() != null);
        assertTrue(loaded.get());
        // The value read back is stored under the product id and device name run together.
        assertEquals(1, SharePreferenceManager.getInstance().getIntelligentTracking("PRODUCT1cam1"));
    }

    /** A login the server has ended cannot be restored: the request fails and the session is cleared. */
    @Test
    public void endedLoginFailsTheRequestAndSignsOut() throws Exception {
        StandIn.signIn("u-" + System.nanoTime());
        // An expiry of 0 and tokens the server never issued force a restore attempt that cannot
        // succeed.
        MMKVUtils.setTokenExpires(0);
        MMKVUtils.saveRefreshedTokens(MMKVUtils.getSessionVersion(), "at-unknown", "rt-unknown", 0);
        AtomicReference<String> failure = new AtomicReference<>();

        HttpRequest.Companion.getInstance().deviceData("PRODUCT1", "cam1", new MyCallback() {
            @Override
            public void fail(String msg, int reqCode) {
                failure.set(msg);
            }

            @Override
            public void success(BaseResponse response, int reqCode) {
                // An answer is recorded as "answered" so that an unexpected success fails the
                // equality check below.
                failure.set("answered");
            }
        });
        StandIn.await(() -> failure.get() != null);

        assertEquals(app.getString(R.string.session_restore_failed), failure.get());
        // The failed restore leaves an empty refresh token, that is, signed out.
        assertEquals("", MMKVUtils.getRefreshToken());
    }

    /**
     * fail throws with the server's message; success checks the request code before storing the
     * response, so the caller's wait ends only on a success.
     */
    private static MyCallback callback(AtomicReference<BaseResponse> result, int expectedReqCode) {
        return new MyCallback() {
            @Override
            public void fail(String msg, int reqCode) {
                throw new AssertionError(msg);
            }

            @Override
            public void success(BaseResponse response, int reqCode) {
                assertEquals(expectedReqCode, reqCode);
                result.set(response);
            }
        };
    }
}
