package com.tencent.iot.explorer.link.kitlink.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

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

/**
 * Test support: a signed-in user's camera on the stand-in server with the given properties, read
 * into the settings cache as SettingActivity does (SettingsCtrl), and its screens opened with the
 * extras SettingActivity sends.
 */
final class SettingsCamera {
    final String user = "u-" + System.nanoTime();
    final IotCloudRoutes.Device device;

    /** properties: name, value, name, value... (a value may be JSON text, see json()) */
    SettingsCamera(Object... properties) throws InterruptedException {
        StandIn.start();
        ((App) RuntimeEnvironment.getApplication()).initSDK();
        StandIn.signIn(user);
        device = IotCloudRoutes.addDevice(user, "P1", "cam" + System.nanoTime(), "Door");
        for (int i = 0; i < properties.length; i += 2) {
            device.set((String) properties[i], properties[i + 1]);
        }
        load();
    }

    /** A property value given as JSON text: an object, array or number. */
    static Object json(String text) {
        return JSON.parse(text);
    }

    /** Reads the camera's properties into the settings cache. */
    void load() throws InterruptedException {
        AtomicReference<Boolean> loaded = new AtomicReference<>();
        SettingsCtrl.getInstance().getProperties(device.productId, device.deviceName, loaded::set);
        StandIn.await(() -> loaded.get() != null);
    }

    String iotId() {
        return device.productId + device.deviceName;
    }

    /** The value the server holds for the property, or null. */
    Object value(String property) {
        synchronized (device) {
            return device.properties.containsKey(property) ? device.properties.get(property).get("Value") : null;
        }
    }

    /** Waits until the property's value on the server equals expected (JSON text). */
    void awaitValue(String property, String expected) throws InterruptedException {
        Object wanted = JSON.parse(expected);
        StandIn.await(() -> wanted.equals(value(property)));
    }

    Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("ProductId", device.productId)
                .putExtra("DeviceName", device.deviceName)
                .putExtra("UserID", user);
    }

    <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, intent(screen)).setup().get();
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
        activity.findViewById(id).performClick();
        ShadowLooper.shadowMainLooper().idle();
    }
}
