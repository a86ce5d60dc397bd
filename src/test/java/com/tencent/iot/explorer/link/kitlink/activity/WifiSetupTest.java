/*
 * Walks the device-adding screens as Robolectric activities, each built from the intent the
 * previous one queued, with BindingRoutes answering the cloud calls. setUp starts the StandIn
 * server, initialises the SDK and signs in a fresh user before every test. start() takes the next
 * queued intent and builds that screen, so screens are created in the order the app asks for them.
 * The main test renders the Wi-Fi QR code with native graphics, decodes it with the HMS scanner
 * through read(), and hands the decoded token to the route as a camera would. The other tests
 * drive single screens by advancing the main looper's clock.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import static com.tencent.iot.explorer.link.kitlink.activity.ScanActivityTest.listed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiManager;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.tencent.iot.explorer.link.App;
import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.StandIn;
import com.tencent.iot.explorer.link.kitlink.util.MMKVUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import standin.server.BindingRoutes;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WifiSetupTest {
    private App app;

    @Before
    public void setUp() {
        app = (App) RuntimeEnvironment.getApplication();
        StandIn.start();
        app.initSDK();
        // A user id from System.nanoTime keeps each test's server-side data apart.
        StandIn.signIn("u-" + System.nanoTime());
        // Grants the permissions ScanActivityTest lists, so the scanner screen opens without a
        // permission prompt.
        shadowOf(app).grantPermissions(ScanActivityTest.PERMISSIONS);
    }

    /**
     * A product code whose config has Global settings opens the product page; next, the reset step
     * and Wi-Fi entry (an empty SSID is refused) lead to the QR screen; the camera reads the QR,
     * binds itself with its token, the binding screen sees it bound, and the home list shows it
     * once home resumes.
     */
    @Test
    public void productCodeThroughWifiEntryAndQrEndsBound() throws Exception {
        // The product's config JSON holds Global and Profile as JSON strings, not as nested
        // objects.
        BindingRoutes.addProduct("PCFG", "Doorbell cam", "softap", new JSONObject()
                .fluentPut("Global", "{\"AddDeviceHint\":\"hold reset\"}")
                .fluentPut("Profile", "{\"ProductId\":\"PCFG\"}").toJSONString());
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup().pause();
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        // The scanner's RemoteView is the first child of the rim frame; decodeFrame feeds it a
        // rendered QR image as if it came from the camera.
        RemoteView camera = (RemoteView) ((android.widget.FrameLayout) scan.findViewById(R.id.rim)).getChildAt(0);
        camera.decodeFrame(ScanActivityTest.qr("https://iot.acme.example/add?page=adddevice&productId=PCFG"));
        // The product lookup is asynchronous, so the next screen's intent is queued only after it
        // completes.
        StandIn.await(() -> shadowOf(scan).peekNextStartedActivity() != null);

        ProductIntroduceActivity intro = start(ProductIntroduceActivity.class, scan);
        StandIn.await(() -> "Doorbell cam".equals(text(intro, R.id.tv_name)));
        intro.findViewById(R.id.bt_next).performClick();
        ResetActivity reset = start(ResetActivity.class, intro);
        reset.findViewById(R.id.bt_qr_code).performClick();

        InputWifiActivity input = start(InputWifiActivity.class, reset);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());
        ((EditText) input.findViewById(R.id.et_wifi_name)).setText("");
        input.findViewById(R.id.bt_next).performClick();
        assertEquals(app.getString(R.string.input_must_not_be_null), ShadowToast.getTextOfLatestToast());
        ((EditText) input.findViewById(R.id.et_wifi_name)).setText("Home");
        ((EditText) input.findViewById(R.id.et_wifi_pwd)).setText("sécret1");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        input.findViewById(R.id.bt_next).performClick();
        // The password is saved per SSID in MMKV when next is pressed.
        assertEquals("sécret1", MMKVUtils.getWifiPassword("Home"));

        WifiScanActivity qr = start(WifiScanActivity.class, input);
        ImageView code = qr.findViewById(R.id.img);
        StandIn.await(() -> code.getDrawable() != null);
        // read() yields the QR text; its first character is dropped and the rest is Base64-decoded
        // as UTF-8.
        String payload = new String(Base64.decode(read(((BitmapDrawable) code.getDrawable()).getBitmap()).substring(1),
                Base64.DEFAULT), StandardCharsets.UTF_8);
        // Each field is prefixed by its length as two digits counted in UTF-8 bytes: "Home" gets
        // 04, and "sécret1" gets 08 because é takes two bytes.
        assertTrue(payload.startsWith("04Home08sécret116")); // lengths in UTF-8 bytes
        // The prefix "04Home08sécret116" is 2+4+2+7+2 = 17 characters, so substring(17) is the
        // text after it, passed to the route as the token the camera binds with.
        assertTrue(BindingRoutes.cameraBinds(payload.substring(17), "PCFG", "door1"));
        qr.findViewById(R.id.bt_next).performClick();

        BandDeviceActivity binding = start(BandDeviceActivity.class, qr);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        StandIn.await(() -> binding.findViewById(R.id.connect_state_success).getVisibility() == View.VISIBLE);
        // Once the device is bound, the progress row is hidden.
        assertEquals(View.GONE, binding.findViewById(R.id.progress_ll).getVisibility());
        // listed, shared with ScanActivityTest, must report PCFG/door1.
        assertTrue(listed("PCFG", "door1"));
        home.resume();
        RecyclerView homeList = home.get().findViewById(R.id.crv_home_fragment);
        StandIn.await(() -> homeList.getChildCount() == 1);
    }

    /** The QR screen's "no sound?" hint comes 60 s after the latest resume (an earlier timer ran on). */
    @Test
    public void hintTimerCountsFromTheLatestResume() {
        // The intent carries the extras the QR screen receives after Wi-Fi entry.
        ActivityController<WifiScanActivity> qr = Robolectric.buildActivity(WifiScanActivity.class, new Intent()
                .putExtra("type", "type").putExtra("wifiSSid", "Home").putExtra("wifiPwd", "secret1")).setup();
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        qr.pause().resume();
        // The pause and resume happened at 30 s. Now 61 s have passed since setup and 31 since the
        // resume, and no hint may show, so the timer started at setup must not produce it. 30 s
        // more makes 61 s since the resume, and the hint appears.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
        // The hint's title is a custom view, read through the dialog shadow.
        assertEquals(app.getString(R.string.wifi_text), ((TextView) shadowOf(hint).getCustomTitleView()).getText().toString());
    }

    /** The binding screen opened without a token (it crashed) counts down and reports the failure. */
    @Test
    public void bindingWithoutTokenTimesOut() {
        BandDeviceActivity binding = Robolectric.buildActivity(BandDeviceActivity.class).setup().get();
        // Advancing 120 s of main-looper time runs the countdown to its end.
        ShadowLooper.idleMainLooper(120, TimeUnit.SECONDS);
        assertEquals(app.getString(R.string.connection_failed), text(binding, R.id.text_result));
        assertEquals(View.VISIBLE, binding.findViewById(R.id.ll1_result).getVisibility());
    }

    /** A failed connection's retry scans again, for a 4G camera. */
    @Test
    public void connectionFailedRetryScansAgain() {
        ConnectionFailedActivity failed = Robolectric.buildActivity(ConnectionFailedActivity.class).setup().get();
        failed.findViewById(R.id.bt_nano).performClick();
        Intent retry = shadowOf(failed).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), retry.getComponent().getClassName());
        assertEquals("4g", retry.getStringExtra("subType"));
    }

    /** Starts the screen that the previous one asked for. */
    private static <T extends Activity> T start(Class<T> screen, Activity previous) {
        // getNextStartedActivity removes the intent it returns, so each call takes the next queued
        // start in order; an intent for another screen fails the assertion.
        Intent intent = shadowOf(previous).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume, so the screen has built its views and begun its
        // work.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** What a camera reads from the QR code on the screen (with the white border a screen gives it). */
    private static String read(Bitmap code) {
        // A 20-pixel white margin on each side (40 added to each dimension) gives the decoder a
        // light border around the code; [0] takes the first code found.
        Bitmap framed = Bitmap.createBitmap(code.getWidth() + 40, code.getHeight() + 40, Bitmap.Config.ARGB_8888);
        framed.eraseColor(Color.WHITE);
        new Canvas(framed).drawBitmap(code, 20, 20, null);
        return ScanUtil.decodeWithBitmap(null, framed, new HmsScanAnalyzerOptions.Creator().create())[0].getOriginalValue();
    }
}
