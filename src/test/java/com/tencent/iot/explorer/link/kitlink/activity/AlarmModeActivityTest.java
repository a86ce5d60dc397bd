/*
 * Tests AlarmModeActivity against a SettingsCamera whose stored properties seed each screen it
 * opens. The switches must show those values, and clicks must write the changes back to the
 * camera. After camera.load(), SharePreferenceManager must hold the same values. One test opens a
 * camera with nothing stored and checks the defaults that are sent. Another points
 * AppConfig.iotCloudURL at a failing path and expects the alarm switch to return to on.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.iot.explorer.link.AppConfig;
import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.StandIn;
import com.tencent.iot.explorer.link.kitlink.util.SharePreferenceManager;
import com.tencent.iot.explorer.link.mvp.view.ItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** AlarmModeActivity: alarm sound, motion push subscription and red-blue light. */
@RunWith(RobolectricTestRunner.class)
public class AlarmModeActivityTest {

    /**
     * Each toggle on this screen is the right view of an ItemView row, looked up by the row's id.
     */
    private static SwitchCompat switchOf(AlarmModeActivity screen, int row) {
        return (SwitchCompat) ((ItemView) screen.findViewById(row)).getRightView();
    }

    @Test
    public void eachSwitchShowsTheCameraAndSendsItsChange() throws Exception {
        // PageAbility holds one number, (1 << 2) | (1 << 28) = 4 + 268435456 = 268435460, with
        // bits 2 and 28 set. With these bits set, the custom alert row below is expected to be
        // visible.
        SettingsCamera camera = new SettingsCamera(
                "SpeakerProperties", JSON.parseObject("{\"AlarmSwitch\":1,\"Volume\":60}"),
                "PageAbility", JSON.parseArray("[" + ((1 << 2) | (1 << 28)) + "]"), // red-blue light, custom voices
                "AlarmLightSwitch", 0);
        AlarmModeActivity screen = camera.open(AlarmModeActivity.class);
        SwitchCompat alarm = switchOf(screen, R.id.item_alert);
        SwitchCompat light = switchOf(screen, R.id.red_blue_light);
        SwitchCompat push = switchOf(screen, R.id.item_mobile_push);
        assertTrue(alarm.isChecked());
        assertFalse(light.isChecked());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.item_custom_alert).getVisibility());

        alarm.performClick();
        light.performClick();
        push.performClick();
        // Polls the camera's values until the light switch is 1 and AlarmSwitch inside
        // SpeakerProperties is 0. Volume must stay 60, as the cache check below shows.
        StandIn.await(() -> camera.value("AlarmLightSwitch").equals(1)
                && ((JSONObject) camera.value("SpeakerProperties")).getIntValue("AlarmSwitch") == 0);
        // load() runs only after the wait, so the cache is filled from what the camera holds after
        // the clicks.
        camera.load();
        assertEquals(JSON.parseObject("{\"AlarmSwitch\":0,\"Volume\":60}"),
                JSON.parseObject(SharePreferenceManager.getInstance().getSpeakerProperties(camera.iotId())));
        assertEquals(1, SharePreferenceManager.getInstance().getAlarmLightSwitch(camera.iotId()));

        // A new screen is opened to confirm the push subscription stuck, and its switch is polled
        // because its state may arrive after the screen opens.
        SwitchCompat pushAgain = switchOf(camera.open(AlarmModeActivity.class), R.id.item_mobile_push);
        StandIn.await(pushAgain::isChecked);
    }

    /** A camera with no speaker settings stored: the screen opens and the switch sends the defaults. */
    @Test
    public void speakerNeverStoredSendsTheDefaults() throws Exception {
        SettingsCamera camera = new SettingsCamera();
        AlarmModeActivity screen = camera.open(AlarmModeActivity.class);
        // With no PageAbility stored, the red-blue light row stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.red_blue_light).getVisibility());

        switchOf(screen, R.id.item_alert).performClick();
        StandIn.await(() -> camera.device.properties.containsKey("SpeakerProperties"));
        // With nothing stored, the click sends AlarmSwitch 1 together with a Volume of 0.
        assertEquals(JSON.parseObject("{\"AlarmSwitch\":1,\"Volume\":0}"), camera.value("SpeakerProperties"));
    }

    /** The cloud can't be reached: the alarm switch goes back to what the camera still has. */
    @Test
    public void alarmSwitchTurnsBackWhenTheChangeFails() throws Exception {
        SettingsCamera camera = new SettingsCamera("SpeakerProperties", JSON.parseObject("{\"AlarmSwitch\":1,\"Volume\":60}"));
        SwitchCompat alarm = switchOf(camera.open(AlarmModeActivity.class), R.id.item_alert);
        String cloud = AppConfig.iotCloudURL;
        // Appending a path makes the property change fail, and the finally block restores the URL
        // so later tests still reach the cloud.
        AppConfig.iotCloudURL = cloud + "/nowhere";
        try {
            alarm.performClick();
            // The click turns the switch off at once, and the wait then expects it to flip back on
            // after the failed change.
            assertFalse(alarm.isChecked());
            StandIn.await(alarm::isChecked);
        } finally {
            AppConfig.iotCloudURL = cloud;
        }
    }
}
