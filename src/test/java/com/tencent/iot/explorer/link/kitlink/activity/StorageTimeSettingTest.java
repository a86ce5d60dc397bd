/*
 * Tests the camera storage and time settings screens through SettingsCamera, which is built from
 * property name/value pairs, opens a screen for its device and records values written back for
 * awaitValue to wait on. Storage tests read StorageStatus and sd_storage, change RecordSettings
 * through a chooser, and format the card. Time tests read TimeFormat, HourFormat and
 * Language_Region, change the format, then pick a zone in TimeZoneActivity. Two tests rebuild or
 * restart an activity: one with a chooser open during recreation, one with a zone saved in
 * SharePreferenceManager while the time screen was stopped.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.StandIn;
import com.tencent.iot.explorer.link.kitlink.util.SharePreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

/** TFStorageSettingActivity (SD card) and TimeSettingActivity with TimeZoneActivity. */
@RunWith(RobolectricTestRunner.class)
public class StorageTimeSettingTest {

    /**
     * Each settings row holds its own tv_right_text, so the row is looked up first and the text
     * inside it second; this works for any row id.
     */
    private static String right(Activity screen, int row) {
        return ((TextView) screen.findViewById(row).findViewById(R.id.tv_right_text)).getText().toString();
    }

    @Test
    public void sdCardShowsItsUseAndSetsQualityAndFormats() throws Exception {
        // sd_storage holds three numbers separated by '|'; 10240 + 20480 = 30720, matching the
        // total.
        SettingsCamera camera = new SettingsCamera("StorageStatus", 1, "sd_storage", "30720|10240|20480");
        TFStorageSettingActivity screen = camera.open(TFStorageSettingActivity.class);
        TextView state = screen.findViewById(R.id.tv_tf_state);
        // The status arrives asynchronously, so the test waits for the normal state before reading
        // anything else.
        StandIn.await(() -> screen.getString(R.string.normal).equals(state.getText().toString()));
        // The progress is read only after the main looper's clock has moved on 2 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // 10240 / 30720 is 33.3%, and the screen is expected to show 34.
        assertEquals("34", ((TextView) screen.findViewById(R.id.tv_progress)).getText().toString()); // 10 of 30 GB
        assertEquals(screen.getString(R.string.video_quality_high_str), right(screen, R.id.item_record_video_quality));

        SettingsCamera.click(screen, R.id.item_record_video_quality);
        SettingsCamera.choose(1);
        // Choosing item 1 writes RecordSettings as an object with mode 0 and stream_type 1; the
        // label then turns to medium.
        camera.awaitValue("RecordSettings", "{\"mode\":0,\"stream_type\":1}");
        StandIn.await(() -> screen.getString(R.string.video_quality_medium_str).equals(right(screen, R.id.item_record_video_quality)));

        SettingsCamera.click(screen, R.id.tv_format);
        SettingsCamera.choose(0);
        // After formatting, the used part becomes 0 and the free part equals the total,
        // 30720|0|30720. The value is written as a JSON string, so it carries quotes, unlike the
        // RecordSettings object.
        camera.awaitValue("sd_storage", "\"30720|0|30720\"");
        // The latest dialog may not yet be the one with tv_content, so the lookup is null-checked
        // before its text is read.
        StandIn.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null
                && screen.getString(R.string.format_loading).equals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString()));
    }

    /** A camera that never reported its card's use answers an empty value: the state still shows. */
    @Test
    public void sdCardWithoutReportedUseShowsItsState() throws Exception {
        SettingsCamera camera = new SettingsCamera("StorageStatus", 1);
        TFStorageSettingActivity screen = camera.open(TFStorageSettingActivity.class);
        TextView state = screen.findViewById(R.id.tv_tf_state);
        StandIn.await(() -> screen.getString(R.string.normal).equals(state.getText().toString()));
    }

    /** A choice showing when the screen turns closes (it crashed); the turned screen opens its own. */
    @Test
    public void choiceShowingWhenTheScreenTurnsCloses() throws Exception {
        SettingsCamera camera = new SettingsCamera("StorageStatus", 1);
        // The controller is kept so that recreate() can be called.
        ActivityController<TFStorageSettingActivity> screen =
                Robolectric.buildActivity(TFStorageSettingActivity.class, camera.intent(TFStorageSettingActivity.class)).setup();
        SettingsCamera.click(screen.get(), R.id.item_record_video_quality);
        // Idling commits the chooser fragment before recreation.
        shadowOf(Looper.getMainLooper()).idle();
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The chooser is shown under the tag "". Null means the recreated screen did not bring the
        // old chooser back.
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag(""));
        // screen.get() now returns the recreated instance, so this click opens a fresh chooser on
        // it.
        SettingsCamera.click(screen.get(), R.id.item_record_video_quality);
        SettingsCamera.choose(1);
        camera.awaitValue("RecordSettings", "{\"mode\":0,\"stream_type\":1}");
    }

    @Test
    public void timeShowsTheDeviceFormatsAndSetsFormatAndZone() throws Exception {
        // Worked values: TimeFormat 2 shows DDMMYYYY and HourFormat 1 shows 12小时制. After
        // choose(1), TimeFormat becomes 1 and the row shows YYYYMMDD.
        SettingsCamera camera = new SettingsCamera("TimeFormat", 2, "HourFormat", 1,
                "Language_Region", SettingsCamera.json("{\"language\":\"zh\",\"region\":\"Asia/Tokyo\"}"));
        TimeSettingActivity screen = camera.open(TimeSettingActivity.class);
        assertEquals("DDMMYYYY", right(screen, R.id.item_time_format));
        assertEquals("12小时制", right(screen, R.id.time_hours));
        // Only the date in the device's zone (Tokyo) is compared, so the test does not depend on
        // the minute at which the row was drawn.
        assertTrue(right(screen, R.id.item_device_timezone).startsWith(
                ZonedDateTime.now(ZoneId.of("Asia/Tokyo")).format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))));

        SettingsCamera.click(screen, R.id.item_time_format);
        SettingsCamera.choose(1);
        camera.awaitValue("TimeFormat", "1");
        StandIn.await(() -> "YYYYMMDD".equals(right(screen, R.id.item_time_format)));

        SettingsCamera.click(screen, R.id.item_device_timezone);
        // The tap starts TimeZoneActivity; its intent, with the DeviceName extra, is used to build
        // that screen directly.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(camera.device.deviceName, next.getStringExtra("DeviceName"));
        TimeZoneActivity zones = Robolectric.buildActivity(TimeZoneActivity.class, next).setup().get();
        RecyclerView list = zones.findViewById(R.id.crv_time_zone);
        // The adapter's data is the list of zone ids, so indexOf gives the row to click.
        int shanghai = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().indexOf("Asia/Shanghai");
        list.scrollToPosition(shanghai);
        // A RecyclerView in Robolectric has no size until it is measured and laid out; without
        // this, findViewHolderForAdapterPosition would find no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(shanghai).itemView.performClick();
        // The pick rewrites Language_Region, keeping language "zh" and replacing region with the
        // chosen zone.
        camera.awaitValue("Language_Region", "{\"language\":\"zh\",\"region\":\"Asia/Shanghai\"}");
        StandIn.await(zones::isFinishing);
    }

    /** Back from the time zone screen with another zone: the device time is that zone's. */
    @Test
    public void timeFollowsTheZonePickedMeanwhile() throws Exception {
        SettingsCamera camera = new SettingsCamera(
                "Language_Region", SettingsCamera.json("{\"language\":\"zh\",\"region\":\"Asia/Tokyo\"}"));
        ActivityController<TimeSettingActivity> controller =
                Robolectric.buildActivity(TimeSettingActivity.class, camera.intent(TimeSettingActivity.class)).setup();
        controller.pause().stop();
        // This writes, while the screen is stopped, the same key that the zone screen saves for
        // this device.
        SharePreferenceManager.getInstance().setLanguage_Region(camera.iotId(), "{\"language\":\"zh\",\"region\":\"America/New_York\"}");
        // The expected hour is fixed before resuming; the row must start with New York's date and
        // hour, not Tokyo's.
        String hour = ZonedDateTime.now(ZoneId.of("America/New_York")).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH"));
        controller.restart().start().resume();
        assertTrue(right(controller.get(), R.id.item_device_timezone).startsWith(hour));
    }
}
