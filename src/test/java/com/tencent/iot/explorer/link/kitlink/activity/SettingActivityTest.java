/*
 * Opens SettingActivity for a camera built with SettingsCamera and checks that its rows show the
 * cached properties and that each row starts the right screen. It also checks that reset, removal,
 * giving back a share and a firmware upgrade change the server routes as expected. The PageAbility
 * bits decide which rows show and which screen the 4G and power rows open. Most tests go through
 * hub(), which marks the camera as the user's own and drains the main looper. The shared test
 * instead builds its own intent and points the cloud address at a dead path, so its rows can only
 * come from the cache.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tencent.iot.explorer.link.AppConfig;
import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.StandIn;
import com.tencent.iot.explorer.link.kitlink.util.DeleteDevice;
import com.tencent.iot.explorer.link.kitlink.util.SharePreferenceManager;
import com.tencent.iot.explorer.link.kitlink.util.UpgradeDialogIpc;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.server.IotCloudRoutes;
import standin.server.SettingsRoutes;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    // PageAbility bits: 18 4G switch, 19 4G, 20 Wi-Fi, 21 power modes, 30 AOV auto sleep.
    private static final int FOUR_G = 1 << 19, WIFI = 1 << 20, POWER = 1 << 21;

    /**
     * Keeps the last DeleteDevice event; it is public and static so EventBus can reach onDeleted
     * by reflection.
     */
    public static class Deletions {
        DeleteDevice event;

        @Subscribe
        public void onDeleted(DeleteDevice deleted) {
            event = deleted;
        }
    }

    private static SettingActivity hub(SettingsCamera camera) {
        // 0 marks the camera as the user's own. The shared test stores 1 and then expects the
        // share row to be hidden.
        SharePreferenceManager.getInstance().setShareDevice(camera.iotId(), 0);
        SettingActivity hub = camera.open(SettingActivity.class);
        // Idling runs the work posted during create, so the rows are filled before the test reads
        // them.
        ShadowLooper.shadowMainLooper().idle();
        return hub;
    }

    private static String right(SettingActivity hub, int row) {
        // Each row is an included layout whose value text sits in tv_right_text.
        return ((TextView) hub.findViewById(row).findViewById(R.id.tv_right_text)).getText().toString();
    }

    /** The rows show the stored properties, and each row opens its screen, which opens on that intent. */
    @Test
    public void showsTheStoredRowsAndOpensEachScreen() throws Exception {
        // The arguments alternate name and value. StorageStatus 1 shows as card_inserted, and the
        // ICCID feeds the data plan link checked at the end.
        SettingsCamera camera = new SettingsCamera("HWInfo", SettingsCamera.json("{\"ipc_version\":\"1.0.0\"}"),
                "StorageStatus", 1, "NetInfo", SettingsCamera.json("{\"ICCID\":\"8986\"}"),
                "PageAbility", SettingsCamera.json("[" + (FOUR_G | WIFI | POWER) + "]"),
                "Language_Region", SettingsCamera.json("{\"region\":\"Europe/Paris\"}"));
        SettingActivity hub = hub(camera);
        assertEquals("1.0.0", right(hub, R.id.item_firmware_version));
        assertEquals(hub.getString(R.string.card_inserted), right(hub, R.id.item_my_card_storage));
        // Only checks that a time is shown, not its value.
        assertFalse(((TextView) hub.findViewById(R.id.tv_camera_time)).getText().toString().isEmpty());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.item_wifi_switch).getVisibility());

        Map<Integer, Class<?>> rows = new LinkedHashMap<>();
        rows.put(R.id.item_camera_info, DeviceInfoActivity.class);
        rows.put(R.id.item_image_setting, ImageSettingActivity.class);
        rows.put(R.id.item_power_model, PowerModeSettingsActivity.class);
        rows.put(R.id.item_night_mode, NightLightingSettingsActivity.class);
        rows.put(R.id.item_motion_detection_setting, MotionDetectActivity.class);
        rows.put(R.id.item_my_card_storage, TFStorageSettingActivity.class);
        rows.put(R.id.item_camera_time, TimeSettingActivity.class);
        rows.put(R.id.item_my_card_device_share, ShareUserListActivity.class);
        rows.put(R.id.item_alarm_way, AlarmModeActivity.class);
        rows.put(R.id.item_wifi_switch, WiFiListActivity.class);
        rows.put(R.id.item_restart_dev, RebootActivity.class);
        // The LinkedHashMap keeps insertion order, so rows are clicked in a fixed sequence. Each
        // click's intent is taken off the queue and launched, showing the target screen accepts
        // the extras the hub sends.
        for (Map.Entry<Integer, Class<?>> row : rows.entrySet()) {
            SettingsCamera.click(hub, row.getKey());
            Intent intent = shadowOf(hub).getNextStartedActivity();
            assertEquals(row.getValue().getName(), intent.getComponent().getClassName());
            assertNotNull(Robolectric.buildActivity(row.getValue().asSubclass(android.app.Activity.class), intent)
                    .setup().get());
        }
        // Without the 4G switch the 4G row is the data plan shop, for the camera's SIM.
        SettingsCamera.click(hub, R.id.item_4g_switch);
        Intent shop = shadowOf(hub).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), shop.getComponent().getClassName());
        // For example, ICCID 8986 gives AppConfig.trafficURL + "/?iccid=8986" as the page's text
        // extra.
        assertEquals(AppConfig.trafficURL + "/?iccid=8986", shop.getStringExtra("text"));
    }

    /** With the 4G switch and auto sleep the rows open the 4G and auto-sleep screens; the sleep setting is fetched. */
    @Test
    public void fourGSwitchAndAutoSleepRows() throws Exception {
        SettingsCamera camera = new SettingsCamera("PageAbility",
                SettingsCamera.json("[" + (1 << 18 | FOUR_G | POWER | 1 << 30) + "]"));
        SettingActivity hub = hub(camera);
        // The auto-sleep value is fetched in the background; waiting until the cache holds it
        // keeps the power row from being clicked too early.
        StandIn.await(() -> !SharePreferenceManager.getInstance().getAOV_Auto_Sleep(camera.iotId()).isEmpty());
        SettingsCamera.click(hub, R.id.item_4g_switch);
        assertEquals(Net4GSwitchActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        SettingsCamera.click(hub, R.id.item_power_model);
        assertEquals(PowerModeAutoActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    /** A camera that offers no night mode (FunctionAbility's second value 0) opens with the row empty. */
    @Test
    public void cameraWithoutNightModes() throws Exception {
        SettingActivity hub = hub(new SettingsCamera("FunctionAbility", SettingsCamera.json("[0,0]")));
        assertEquals("", right(hub, R.id.item_night_mode));
    }

    @Test
    public void factoryResetThenRemove() throws Exception {
        SettingsCamera camera = new SettingsCamera("StorageStatus", 1);
        SettingActivity hub = hub(camera);
        SettingsCamera.click(hub, R.id.item_reset_setting);
        SettingsCamera.tapDialog(R.id.btn_confirm);
        // Success is seen through the toast, after which the server's property map for the camera
        // must be empty.
        StandIn.await(() -> hub.getString(R.string.reset_setting_succeed).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(camera.device.properties.isEmpty());

        Deletions subscriber = new Deletions();
        // Registered before the remove tap and unregistered once the screen finishes, so only this
        // removal's event is kept.
        EventBus.getDefault().register(subscriber);
        SettingsCamera.click(hub, R.id.bt_remove_camera);
        SettingsCamera.tapDialog(R.id.btn_confirm);
        StandIn.await(hub::isFinishing);
        EventBus.getDefault().unregister(subscriber);
        assertNotNull(subscriber.event);
        try {
            // Looking the device up for its owner must throw ActionError once it is removed;
            // reaching the next line means it is still in the family.
            IotCloudRoutes.device(new com.alibaba.fastjson.JSONObject().fluentPut("ProductId", camera.device.productId)
                    .fluentPut("DeviceName", camera.device.deviceName), camera.user);
            throw new AssertionError("still in the family");
        } catch (IotCloudRoutes.ActionError expected) {
        }
    }

    /**
     * A camera shared with the user: with the cloud out of reach the rows still come from the cache;
     * removing it gives the share back.
     */
    @Test
    public void sharedCameraShowsTheCacheAndIsGivenBack() throws Exception {
        SettingsCamera me = new SettingsCamera();
        // Owner and device names carry nanoTime, so the device is new and belongs to someone other
        // than me.user.
        IotCloudRoutes.Device shared = IotCloudRoutes.addDevice("owner-" + System.nanoTime(), "P1", "cam" + System.nanoTime(), "Hall");
        SettingsRoutes.share(shared, me.user, "me");
        // The product id and device name joined, as SettingsCamera.iotId builds them; the share
        // flag and cached version are stored under this key.
        String iotId = shared.productId + shared.deviceName;
        SharePreferenceManager.getInstance().setShareDevice(iotId, 1);
        SharePreferenceManager.getInstance().setipc_version(iotId, "3.0.0");
        Intent intent = new Intent().putExtra("ProductId", shared.productId).putExtra("DeviceName", shared.deviceName);
        String cloud = AppConfig.iotCloudURL;
        // A path with no route makes the property fetch fail, so the firmware row can only show
        // the cached 3.0.0. The address is restored before removal so the give-back request
        // reaches the server.
        AppConfig.iotCloudURL = cloud + "/nowhere";
        SettingActivity hub = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        StandIn.await(() -> "3.0.0".equals(right(hub, R.id.item_firmware_version)));
        assertEquals(View.GONE, hub.findViewById(R.id.item_my_card_device_share).getVisibility());
        AppConfig.iotCloudURL = cloud;

        SettingsCamera.click(hub, R.id.bt_remove_camera);
        SettingsCamera.tapDialog(R.id.btn_confirm);
        StandIn.await(hub::isFinishing);
        assertTrue(SettingsRoutes.sharedWith(shared).isEmpty());
    }

    /** A newer firmware: the upgrade is confirmed, its progress polled each second until done. */
    @Test
    public void firmwareUpgradeRunsToTheEnd() throws Exception {
        SettingsCamera camera = new SettingsCamera("HWInfo", SettingsCamera.json("{\"ipc_version\":\"1.0.0\"}"));
        // Releasing 1.0.1 above the camera's 1.0.0 makes the firmware row offer the upgrade
        // dialog.
        SettingsRoutes.releaseFirmware(camera.device.productId, "1.0.1");
        SettingActivity hub = hub(camera);
        SettingsCamera.click(hub, R.id.item_firmware_version);
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        SettingsCamera.tapDialog(R.id.btn_confirm);
        StandIn.await(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialogIpc);
        UpgradeDialogIpc upgrade = (UpgradeDialogIpc) ShadowDialog.getLatestDialog();
        // Each idle moves the main looper clock on by one second, running one progress poll. The
        // first poll reaches 50 and the second completes the upgrade.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        StandIn.await(() -> upgrade.getProgress() == 50);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TextView tip = upgrade.findViewById(R.id.tv_upgrade_tip);
        StandIn.await(() -> hub.getString(R.string.upgrade_success).equals(tip.getText().toString()));
        // Completion must also appear on the server as the new ipc_version.
        camera.awaitValue("HWInfo", "{\"ipc_version\":\"1.0.1\"}");

        // With the dialog closed, another tap on the row finds no newer firmware and only shows
        // the new_version toast.
        upgrade.findViewById(R.id.tv_upgrade_now).performClick();
        SettingsCamera.click(hub, R.id.item_firmware_version);
        StandIn.await(() -> hub.getString(R.string.new_version).equals(ShadowToast.getTextOfLatestToast()));
    }
}
