package com.tencent.iot.explorer.link.kitlink.activity;

import android.app.Activity;
import android.content.Intent;

import com.tencent.iot.explorer.link.App;
import com.tencent.iot.explorer.link.StandIn;
import com.tencent.iot.explorer.link.mvp.presenter.SettingsCtrl;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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

    /** properties: name, value, name, value... */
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

    /** Reads the camera's properties into the settings cache. */
    void load() throws InterruptedException {
        AtomicReference<Boolean> loaded = new AtomicReference<>();
        SettingsCtrl.getInstance().getProperties(device.productId, device.deviceName, loaded::set);
        StandIn.await(() -> loaded.get() != null);
    }

    String iotId() {
        return device.productId + device.deviceName;
    }

    /** The value the server holds for the property. */
    Object value(String property) {
        synchronized (device) {
            return device.properties.get(property).get("Value");
        }
    }

    <T extends Activity> T open(Class<T> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("ProductId", device.productId)
                .putExtra("DeviceName", device.deviceName)
                .putExtra("UserID", user);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
