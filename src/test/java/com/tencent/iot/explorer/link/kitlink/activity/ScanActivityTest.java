/*
 * Feeds QR pictures to ScanActivity, through its camera RemoteView or through the gallery picker,
 * and checks what each kind of code leads to. A label or product code binds the device on the
 * BindingRoutes server, and the Wi-Fi choice starts the Wi-Fi setup screens. A device-info code or
 * a product link without its id only shows a toast. setUp starts StandIn, initialises the SDK,
 * signs in a fresh user and grants the scanner's permissions. Bindings are checked from outside
 * with listed(), which loads the family list and then the device list.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.huawei.hms.hmsscankit.RemoteView;
import com.tencent.iot.explorer.link.App;
import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.StandIn;
import com.tencent.iot.explorer.link.core.auth.callback.MyCallback;
import com.tencent.iot.explorer.link.core.auth.response.BaseResponse;
import com.tencent.iot.explorer.link.kitlink.util.HttpRequest;
import com.tencent.iot.explorer.link.mvp.view.SelectorDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import standin.server.BindingRoutes;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanActivityTest {
    /**
     * Granted in setUp; cameraRequestExplainsTheCamera denies CAMERA again afterwards to reach the
     * permission explanation.
     */
    static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE};
    /**
     * nanoTime gives each test instance its own user, so devices bound in one test never show up
     * in another's lists.
     */
    private final String user = "u-" + System.nanoTime();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        StandIn.start();
        ((App) app).initSDK();
        StandIn.signIn(user);
        shadowOf(app).grantPermissions(PERMISSIONS);
    }

    /**
     * A pro=/d= label code is signed by the app API and bound; a product-id URL of a 4G gateway
     * binds it with its signature and then its sub-device; a product-id JSON of a Wi-Fi camera
     * offers wired or Wi-Fi, and wired binds it.
     */
    @Test
    public void labelAndProductCodesBindTheCamera() throws Exception {
        BindingRoutes.addProduct("PSIG", "Label cam", "4g", null);
        BindingRoutes.addProduct("PGW", "Gateway", "4g", null);
        BindingRoutes.addProduct("PSUB", "Sensor", "4g", null);
        // Puts sub1 under gateway gw1, so binding the gateway is expected to list the sub-device
        // as well.
        BindingRoutes.addSubDevice("PGW", "gw1", "PSUB", "sub1");
        BindingRoutes.addProduct("PWIFI", "Wi-Fi cam", "wifi,4g", null);

        ScanActivity scan = scan("https://l.example/?pro=PSIG&d=cam1&im=1");
        // isFinishing shows the scanner closed itself once the label code was bound.
        StandIn.await(() -> listed("PSIG", "cam1") && scan.isFinishing());

        // The signature comes from BindingRoutes.sign for the same product and device, so the
        // route accepts it without the test knowing its format.
        scan("https://iot.acme.example/add?productId=PGW&signature=" + BindingRoutes.sign("PGW", "gw1"));
        StandIn.await(() -> listed("PGW", "gw1") && listed("PSUB", "sub1"));

        ScanActivity wifi = scan("{\"ProductId\":\"PWIFI\",\"DeviceName\":\"cam2\",\"Signature\":\""
                + BindingRoutes.sign("PWIFI", "cam2") + "\"}");
        // layout_band shows only after the product lookup answers, so the name and bind choice are
        // read after waiting for it.
        StandIn.await(() -> wifi.findViewById(R.id.layout_band).getVisibility() == View.VISIBLE);
        assertEquals("Wi-Fi cam", ((TextView) wifi.findViewById(R.id.tv_device_name)).getText().toString());
        // Position 0 is the wired choice, which binds directly with no Wi-Fi setup.
        choose(wifi, 0);
        StandIn.await(() -> listed("PWIFI", "cam2"));
    }

    /** The Wi-Fi choice: a Wi-Fi product goes to the device categories, a plain pro=/d= code to Wi-Fi entry. */
    @Test
    public void wifiChoiceOpensWifiSetup() throws Exception {
        BindingRoutes.addProduct("PWIFI2", "Wi-Fi cam", "wifi", null);
        // This test goes no further than the bind panel's Wi-Fi choice, and no binding of PWIFI2
        // is checked.
        ScanActivity product = scan("https://iot.acme.example/add?productId=PWIFI2&signature=x");
        StandIn.await(() -> product.findViewById(R.id.layout_band).getVisibility() == View.VISIBLE);
        choose(product, 1);
        // The intent the scanner started is replayed into DeviceCategoryActivity to follow the
        // flow one screen further.
        DeviceCategoryActivity categories = Robolectric.buildActivity(DeviceCategoryActivity.class, next(product)).setup().get();
        RecyclerView list = categories.findViewById(R.id.crv_device_category);
        // setup() lays the list out, so the holder for position 0 exists to be clicked.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(ResetActivity.class.getName(), shadowOf(categories).getNextStartedActivity().getComponent().getClassName());

        // No product is registered for P; the plain pro=/d= code still reaches the bind panel, and
        // its Wi-Fi choice leads to InputWifiActivity.
        ScanActivity plain = scan("https://l.example/?pro=P&d=cam3");
        choose(plain, 1);
        assertEquals(InputWifiActivity.class.getName(), next(plain).getComponent().getClassName());
    }

    /** A gallery picture is decoded (a device-info code shows its message). */
    @Test
    public void galleryPictureIsDecoded() throws Exception {
        ScanActivity scan = open();
        // A pk=/dn= code is treated as device information, so the only result is the Secueye
        // device toast.
        pick(scan, qr("https://l.example/?pk=P&dn=cam"));
        assertEquals(app.getString(R.string.secueye_device), ShadowToast.getTextOfLatestToast());
    }

    /** A product-id link with the id outside its query is no Secueye device. */
    @Test
    public void productLinkWithoutTheIdIsRefused() {
        // productId sits in the path rather than the query, so the scanner finds no product id and
        // refuses the code.
        scan("https://iot.acme.example/add/productId/P1");
        assertEquals(app.getString(R.string.no_secueye_pro_device), ShadowToast.getTextOfLatestToast());
    }

    /** Without the camera permission, the request explains the camera (it showed the location text). */
    @Test
    public void cameraRequestExplainsTheCamera() {
        // Denied after setUp's grant, so the camera is the only permission missing when the
        // scanner asks.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        open();
        // The latest dialog is the explanation shown before the request; its tv_content must carry
        // the camera text.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.camera_service_des),
                ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
    }

    private ScanActivity open() {
        return Robolectric.buildActivity(ScanActivity.class).setup().get();
    }

    /** Opens the scanner and shows its camera a picture of the code. */
    private ScanActivity scan(String text) {
        ScanActivity scan = open();
        // The first child of the rim frame is the scan view. decodeFrame reports whether the
        // picture decoded, so a bad code fails here rather than in a later wait.
        RemoteView camera = (RemoteView) ((FrameLayout) scan.findViewById(R.id.rim)).getChildAt(0);
        assertTrue(camera.decodeFrame(qr(text)));
        return scan;
    }

    /** Picks the picture from the gallery, through the album dialog and the picker. */
    private void pick(ScanActivity scan, Bitmap picture) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "pick.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // The picture is written to MediaStore so the picker result can carry a real content Uri
        // that the scanner reads back.
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        scan.findViewById(R.id.img_picture_scan).performClick();
        // Confirming the album dialog makes the scanner start the picker; next(scan) takes that
        // picker intent, so receiveResult answers that same request.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        shadowOf(scan).receiveResult(next(scan), ScanActivity.RESULT_OK, new Intent().setData(uri));
    }

    /** Opens the bind panel's wired (0) or Wi-Fi (1) choice and takes it. */
    private static void choose(ScanActivity scan, int position) throws Exception {
        scan.findViewById(R.id.bt_band).performClick();
        // The selector fragment is added under the empty tag; polling covers the transaction that
        // commits it.
        StandIn.await(() -> scan.getSupportFragmentManager().findFragmentByTag("") instanceof SelectorDialogFragment);
        ListView list = ((androidx.appcompat.app.AlertDialog) ((SelectorDialogFragment) scan
                .getSupportFragmentManager().findFragmentByTag("")).getDialog()).getListView();
        // performItemClick needs a row view, so the adapter builds the one for this position, and
        // the position also serves as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static Intent next(ScanActivity scan) {
        return shadowOf(scan).getNextStartedActivity();
    }

    /** Whether the device-list endpoint the home screen loads lists the device. */
    static boolean listed(String productId, String deviceName) {
        // Holds the DeviceList text; null means the second request has not answered yet.
        AtomicReference<String> devices = new AtomicReference<>();
        // The requests are nested: the family list's answer gives the first family's id, and only
        // then is that family's device list requested.
        HttpRequest.Companion.getInstance().familyList(answer(family -> HttpRequest.Companion.getInstance().deviceList(
                family.getJSONArray("FamilyList").getJSONObject(0).getString("FamilyId"),
                answer(list -> devices.set(list.getString("DeviceList"))))));
        try {
            StandIn.await(() -> devices.get() != null);
        } catch (InterruptedException e) {
            // The interruption is rethrown unchecked, so listed declares no checked exception and
            // can be called inside the await conditions above.
            throw new AssertionError(e);
        }
        // This is a text search for the DeviceId field, not a parse. For example, PSUB and sub1
        // look for "DeviceId":"PSUB/sub1" in the raw list text.
        return devices.get().contains("\"DeviceId\":\"" + productId + "/" + deviceName + "\"");
    }

    private static MyCallback answer(Consumer<JSONObject> data) {
        return new MyCallback() {
            @Override
            public void fail(String msg, int reqCode) {
                // A failed request fails the test from inside the callback.
                throw new AssertionError(msg);
            }

            @Override
            public void success(BaseResponse response, int reqCode) {
                // The data is turned into text and parsed again, so the consumer always receives a
                // fastjson object.
                data.accept(JSON.parseObject(response.getData().toString()));
            }
        };
    }

    /**
     * Encodes the text as a 300 by 300 QR matrix and paints each cell black if set and white if
     * not. Encoding errors become an AssertionError.
     */
    public static Bitmap qr(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
            for (int y = 0; y < 300; y++) {
                for (int x = 0; x < 300; x++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            return bitmap;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
