/*
 * Covers the motion detection screen in two tests. The first seeds sensitivity, tracking, alarm
 * mode and speaker properties, changes each through its row or switch, and checks what the camera
 * receives, ending with timing alert mode, which stores the alarm plan. The second gives the
 * camera region and cross-line detection but no VIP right. It checks that the region switch sends
 * nothing, that the setup row opens the membership page with the device name, the user and the
 * packed ability number, and that AreaDetectActivity finishes at once.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.tencent.iot.explorer.link.AppConfig;
import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.StandIn;
import com.tencent.iot.explorer.link.core.auth.entity.DeviceEntity;
import com.tencent.iot.explorer.link.kitlink.util.SharePreferenceManager;
import com.tencent.iot.explorer.link.mvp.view.ItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MotionDetectActivityTest {

    @Test
    public void sendsSensitivityTrackingAlarmSoundAndMode() throws Exception {
        SettingsCamera camera = new SettingsCamera("FaceDetectSensitivity", SettingsCamera.json("[2]"),
                "IntelligentTracking", 0,
                "AlarmMode", 0,
                "SpeakerProperties", SettingsCamera.json("{\"AlarmSwitch\":1,\"Volume\":50}"));
        MotionDetectActivity screen = camera.open(MotionDetectActivity.class);
        String[] levels = screen.getResources().getStringArray(R.array.MotionDetectSensitivity);
        TextView level = screen.findViewById(R.id.item_humanoid_detection).findViewById(R.id.tv_right_text);
        // Sensitivity [2] shows entry 2 of MotionDetectSensitivity, so the value indexes the
        // string array directly.
        assertEquals(levels[2], level.getText().toString());

        SettingsCamera.click(screen, R.id.item_humanoid_detection);
        // choose picks by position in the open choice dialog; position 3 goes out as [3].
        SettingsCamera.choose(3);
        camera.awaitValue("FaceDetectSensitivity", "[3]");
        StandIn.await(() -> levels[3].equals(level.getText().toString()));

        ((ItemView) screen.findViewById(R.id.yi_dong_zhui_zong)).getRightView().performClick();
        // The tracking switch sends a bare 1, matching how IntelligentTracking was seeded.
        camera.awaitValue("IntelligentTracking", "1");

        ((ItemView) screen.findViewById(R.id.item_alert)).getRightView().performClick();
        // Turning the alert off sends AlarmSwitch 0 and keeps the seeded Volume 50.
        camera.awaitValue("SpeakerProperties", "{\"AlarmSwitch\":0,\"Volume\":50}");

        // Timing alert: the time row shows and the camera's (empty) schedule is fetched and stored.
        SettingsCamera.click(screen, R.id.item_alarm_mode);
        SettingsCamera.choose(2);
        camera.awaitValue("AlarmMode", "2");
        // The stored plan text becomes non-empty even though the fetched schedule has no entries.
        StandIn.await(() -> !SharePreferenceManager.getInstance().getAlarmPlanJson(camera.iotId()).isEmpty());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.item_alarm_time).getVisibility());
    }

    /**
     * Region and cross-line detection need the VIP right: without it nothing is sent, and the
     * setup offers the membership page of a camera picked from the list.
     */
    @Test
    public void regionDetectionStaysBehindTheVipRight() throws Exception {
        // PageAbility bit 10: the camera offers region and cross-line detection.
        SettingsCamera camera = new SettingsCamera("PageAbility", SettingsCamera.json("[1024,3]"),
                "RegionDetect", SettingsCamera.json("{\"Enable\":0}"));
        // memberURL is built from apiURL, so the membership page is served by the same server.
        AppConfig.memberURL = AppConfig.apiURL + "/member/";
        DeviceEntity entity = new DeviceEntity();
        entity.setProductId(camera.device.productId);
        entity.setDeviceName(camera.device.deviceName);
        entity.setAliasName("Door");
        // The device list must hold an entity matching this camera's product and device name for
        // the page to pick it.
        AppConfig.deviceEntities = new ArrayList<>(Collections.singletonList(entity));
        MotionDetectActivity screen = camera.open(MotionDetectActivity.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_qu_yu).getVisibility());
        SwitchCompat region = (SwitchCompat) ((ItemView) screen.findViewById(R.id.qu_yu)).getRightView();
        region.performClick();
        // Without the right the switch stays off, and RegionDetect keeps its seeded value.
        assertFalse(region.isChecked());
        assertEquals("{\"Enable\":0}", String.valueOf(camera.value("RegionDetect")));

        SettingsCamera.click(screen, R.id.qu_yu_set);
        // Item 0 of the setup dialog leads to the membership page.
        SettingsCamera.choose(0);
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // The page address travels in the text extra and is parsed here to read its query
        // parameters.
        Uri url = Uri.parse(page.getStringExtra("text"));
        assertEquals(camera.device.deviceName, url.getQueryParameter("dn"));
        assertEquals(camera.user, url.getQueryParameter("userid"));
        // Two 31-bit ability segments packed into one number: 1024 | 3 << 31.
        assertEquals(String.valueOf(1024L | (3L << 31)), url.getQueryParameter("ability"));

        // Opening region setup directly also ends at once without the right.
        assertTrue(camera.open(AreaDetectActivity.class).isFinishing());
    }
}
