package com.tencent.iot.explorer.link.kitlink.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.tencent.iot.explorer.link.App;
import com.tencent.iot.explorer.link.StandIn;
import com.tencent.iot.explorer.link.mvp.presenter.SettingsCtrl;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

import standin.server.IotCloudRoutes;

/** Test support: a signed-in user's camera on the stand-in server, its properties in the settings cache. */
final class SettingsCamera {
    final IotCloudRoutes.Device device;
    final String productId = "P" + System.nanoTime();
    final String deviceName = "cam1";
    final String iotId = productId + deviceName;

    /** A camera reporting the properties (JSON {"Name": value}), cached as SettingsCtrl does. */
    SettingsCamera(String properties) throws InterruptedException {
        StandIn.start();
        ((App) RuntimeEnvironment.getApplication()).initSDK();
        String user = "u" + System.nanoTime();
        StandIn.signIn(user);
        device = IotCloudRoutes.addDevice(user, productId, deviceName, "Door");
        JSON.parseObject(properties).forEach(device::set);
        AtomicReference<Boolean> loaded = new AtomicReference<>();
        SettingsCtrl.getInstance().getProperties(productId, deviceName, loaded::set);
        StandIn.await(() -> loaded.get() != null);
    }

    <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("ProductId", productId).putExtra("DeviceName", deviceName)).setup().get();
    }

    /** Waits until the property's value on the server equals expected (JSON text). */
    void awaitValue(String property, String expected) throws InterruptedException {
        Object wanted = JSON.parse(expected);
        StandIn.await(() -> wanted.equals(value(property)));
    }

    Object value(String property) {
        synchronized (device) {
            return device.properties.containsKey(property) ? device.properties.get(property).get("Value") : null;
        }
    }

    /** Picks the choice at position in the selector dialog that is showing. */
    static void choose(int position) {
        ShadowLooper.shadowMainLooper().idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, position, position);
        ShadowLooper.shadowMainLooper().idle();
    }

    /** Taps the button of the dialog that is showing. */
    static void tapDialog(int buttonId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(buttonId).performClick();
        ShadowLooper.shadowMainLooper().idle();
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        ShadowLooper.shadowMainLooper().idle();
    }
}
