/*
 * Drives the camera playback screens under Robolectric, from an event time to the requests the
 * camera receives. open() lets PlaybackJumpHelper choose and start a screen, then builds that
 * screen from the same Intent. Each test clicks, drags or picks dates on the screen. sent() reads
 * back the commands published over RTM to DEVICE, and streamed() reads back the P2P stream URLs
 * that PlaybackRoutes saw. Times are local epoch seconds from midnight(), and 144 rows make one
 * day of 10-minute recordings. Replies arrive asynchronously, so every wait goes through await(),
 * which runs the main looper alongside real time.
 */
package com.tencent.iot.explorer.link.kitlink.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.iot.explorer.link.App;
import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.StandIn;
import com.tencent.iot.explorer.link.kitlink.activity.VideoPlaybackActivity;
import com.tencent.iot.explorer.link.kitlink.activity.VideoPlaybackRTCActivity;
import com.tencent.iot.explorer.link.kitlink.util.PlaybackJumpHelper;
import com.tencent.iot.explorer.link.kitlink.util.RtmClientManager;
import com.tencent.iot.explorer.link.kitlink.util.SharePreferenceManager;
import com.tencent.iot.explorer.link.mvp.view.TimeRulerView;
import com.tencent.xnet.XP2P;
import com.example.secueye_flutter.plugin.XP2PEngine;

import io.agora.rtc2.RtcStandIn;
import io.agora.rtm.RtmStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import standin.server.IotCloudRoutes;
import standin.server.PlaybackRoutes;

import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

/** From an event, PlaybackJumpHelper opens the RTC (Agora) or the local (P2P) playback screen of the camera. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackScreensTest {
    /**
     * The preference keys below join PID and "cam1" with no separator, so they read
     * "PRODUCT1cam1"; sent() matches DEVICE against each message's target.
     */
    private static final String PID = "PRODUCT1";
    private static final String DEVICE = "PRODUCT1-cam1";
    private App app;
    private String user;

    @Before
    public void setUp() {
        app = (App) RuntimeEnvironment.getApplication();
        StandIn.start();
        // the P2P link has one callback; a test before this one may have put its own there
        XP2P.setCallback(XP2PEngine.INSTANCE);
        // nanoTime gives each test a new user name, so devices added under an earlier test's user
        // are not under this one.
        user = "u-" + System.nanoTime();
        StandIn.signIn(user);
        app.initSDK();
        // The RTM and RTC doubles are reset and the RTM client singleton destroyed before each
        // test, so a connection from an earlier test is not reused.
        RtmStandIn.reset();
        RtcStandIn.reset();
        RtmClientManager.Companion.getInstance().destroy();
    }

    /**
     * The camera (over RTM) lists its day of 10-minute recordings; the one holding the event plays
     * from the event's time (its row blue, its texts readable); pause, resume, a speed, +15 s and a
     * dragged ruler (one seek however often it moves) are sent to it.
     */
    @Test
    public void rtcPlaybackListsPlaysPausesResumesAndSeeks() throws Exception {
        IotCloudRoutes.addDevice(user, PID, "cam1", "Door");
        // An RTSA value of 1 for this device is the setting under which open() expects the RTC
        // screen.
        SharePreferenceManager.getInstance().setRTSA(PID + "cam1", 1);
        long day = midnight(2023, Calendar.NOVEMBER, 14);
        // The event is 3700 s after midnight, that is 01:01:40.
        AppCompatActivity screen = open(VideoPlaybackRTCActivity.class, day + 3700);
        VideoRTCPlaybackFragment fragment = (VideoRTCPlaybackFragment) screen.getSupportFragmentManager().findFragmentById(R.id.pb_container);
        RecyclerView list = screen.findViewById(R.id.rtc_rv_playbacks);

        // 144 rows is 24 hours × 6 ten-minute recordings; playback counts only once the fragment
        // reports it ready.
        await(() -> list.getAdapter().getItemCount() == 144 && fragment.getPlaybackReady());
        JSONObject start = sent("playback_start").get(0).getJSONObject("data");
        // 3700 falls in the slot from 3600 to 4200, so that recording starts and its offset is
        // 3700 − 3600 = 100.
        assertEquals(day + 3600, start.getLongValue("start_time"));
        assertEquals(100, start.getLongValue("offset"));

        // The same button sends pause on the first click and resume on the second.
        screen.findViewById(R.id.rtc_iv_start).performClick();
        await(() -> sent("playback_pause").size() == 1);
        screen.findViewById(R.id.rtc_iv_start).performClick();
        await(() -> sent("playback_resume").size() == 1);
        screen.findViewById(R.id.rtc_tv_speed).performClick();
        await(() -> "2X".contentEquals(((TextView) screen.findViewById(R.id.rtc_tv_speed)).getText()));
        screen.findViewById(R.id.rtc_iv_forward).performClick();
        await(() -> sent("playback_seek").size() == 1);
        long forward = sent("playback_seek").get(0).getJSONObject("data").getLongValue("offset");
        // Seek offsets are in milliseconds: 100 s plus the 15 s jump is 115 000, and up to 60 s of
        // play before the click is allowed on top.
        assertTrue(forward > 100_000 + 15_000 && forward < 100_000 + 15_000 + 60_000);

        TimeRulerView ruler = screen.findViewById(R.id.rtc_time_rule_view);
        // Three ruler moves, to 3800, 3850 and 3900, each set on the ruler and then reported
        // through its onTimeChanged callback.
        for (int t = 3800; t <= 3900; t += 50) {
            ruler.setCurrentTime(t);
            ruler.getOnTimeChanged().invoke(t);
        }
        await(() -> sent("playback_seek").size() == 2);
        // Once the first seek arrives, 500 ms more of looper time must bring no further seek, so
        // the whole drag costs one seek.
        shadowMainLooper().idleFor(Duration.ofMillis(500));
        assertEquals(1, sent("playback_seek").size() - 1);
        // The drag ended at 3900, and (3900 − 3600) s into the slot is 300 000 ms.
        assertEquals(300_000, sent("playback_seek").get(1).getJSONObject("data").getLongValue("offset"));

        // the row played is blue: its texts read on it
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        // Row 6 starts at 6 × 600 = 3600 s, the recording being played.
        list.getAdapter().bindViewHolder(row, 6);
        // getCurrent picks the drawable for the row's present state, which is the highlight
        // colour.
        int blue = ((ColorDrawable) row.itemView.getBackground().getCurrent()).getColor();
        for (int text : new int[]{R.id.pb_tv_range, R.id.pb_iv_download}) {
            // Contrast is (lighter + 0.05) / (darker + 0.05) over relative luminance; each text on
            // the row must reach at least 4.5 against the blue.
            float a = Color.luminance(((TextView) row.itemView.findViewById(text)).getCurrentTextColor()), b = Color.luminance(blue);
            assertTrue((Math.max(a, b) + 0.05) / (Math.min(a, b) + 0.05) >= 4.5);
        }
    }

    /**
     * The calendar lists the shown month's recorded days (up to today, all of the month before,
     * none of the month after), each month asked of the camera once; a day picked in the month
     * before is shown.
     */
    @Test
    public void rtcCalendarShowsTheMonthBeforeAndAfter() throws Exception {
        IotCloudRoutes.addDevice(user, PID, "cam1", "Door");
        SharePreferenceManager.getInstance().setRTSA(PID + "cam1", 1);
        // Opening one second before now makes the shown day today.
        AppCompatActivity screen = open(VideoPlaybackRTCActivity.class, System.currentTimeMillis() / 1000 - 1);
        VideoRTCPlaybackFragment fragment = (VideoRTCPlaybackFragment) screen.getSupportFragmentManager().findFragmentById(R.id.pb_container);
        RecyclerView list = screen.findViewById(R.id.rtc_rv_playbacks);
        await(() -> list.getAdapter().getItemCount() > 0);
        Calendar shown = Calendar.getInstance();
        int today = shown.get(Calendar.DAY_OF_MONTH);
        SimpleDateFormat title = new SimpleDateFormat("yyyy-MM", Locale.US);

        screen.findViewById(R.id.rtc_tv_date).performClick();
        Dialog calendar = ShadowDialog.getLatestDialog();
        GridView days = calendar.findViewById(R.id.calendar_view);
        TextView month = calendar.findViewById(R.id.tv_title);
        // In the current month only days up to today are listed, so the grid holds `today` cells.
        await(() -> days.getCount() == today);
        assertEquals(title.format(shown.getTime()), month.getText().toString());
        calendar.findViewById(R.id.btn_last_month).performClick();
        shown.add(Calendar.MONTH, -1);
        assertEquals(title.format(shown.getTime()), month.getText().toString());
        // The month before is complete, so every one of its days is listed.
        await(() -> days.getCount() == shown.getActualMaximum(Calendar.DAY_OF_MONTH));
        // Grid position 1 is the 2nd, hence the "-02" in the date text.
        days.performItemClick(null, 1, 1);
        assertFalse(calendar.isShowing());
        assertEquals(title.format(shown.getTime()) + "-02", ((TextView) screen.findViewById(R.id.rtc_tv_date)).getText().toString());
        long second = midnight(shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), 2);
        // The picked day is loaded as a full day of rows, and its index request starts at that
        // day's midnight.
        await(() -> list.getAdapter().getItemCount() == 144 && sent("get_record_index").stream()
                .anyMatch(r -> r.getJSONObject("data").getLongValue("start_time") == second));

        // Reopening the calendar keeps the month of the day picked, not the current month.
        screen.findViewById(R.id.rtc_tv_date).performClick();
        shadowMainLooper().idle();
        assertEquals(title.format(shown.getTime()), month.getText().toString());
        calendar.findViewById(R.id.btn_next_month).performClick();
        // Back in the current month the count is right at once, with no wait, since that month is
        // already loaded.
        assertEquals(today, days.getCount());
        calendar.findViewById(R.id.btn_next_month).performClick();
        shown.add(Calendar.MONTH, 2);
        // The month after is the third month whose data the fragment holds; it lists no days.
        await(() -> fragment.getDateDataSet().size() == 3);
        assertEquals(title.format(shown.getTime()), month.getText().toString());
        assertEquals(0, days.getCount());
        // Three months were shown (current, before, after) and revisiting the current month sent
        // no second get_month_record.
        assertEquals(3, sent("get_month_record").size());
    }

    /** Another lens chosen while a recording plays: the lens played stops it, the one chosen plays it. */
    @Test
    public void rtcPlaybackMovesToTheLensChosen() throws Exception {
        IotCloudRoutes.addDevice(user, PID, "cam1", "Door");
        SharePreferenceManager.getInstance().setRTSA(PID + "cam1", 1);
        // Two channels give the lens list a second entry to click.
        SharePreferenceManager.getInstance().setChannelNum(PID + "cam1", 2);
        AppCompatActivity screen = open(VideoPlaybackRTCActivity.class, midnight(2023, Calendar.NOVEMBER, 14) + 3700);
        VideoRTCPlaybackFragment fragment = (VideoRTCPlaybackFragment) screen.getSupportFragmentManager().findFragmentById(R.id.pb_container);
        await(fragment::getPlaybackReady);

        // Stops are counted before the click, so the switch's stop sits at index `stops`.
        int stops = sent("playback_stop").size();
        ((RecyclerView) screen.findViewById(R.id.rtc_rv_lens)).getChildAt(1).performClick();
        await(() -> sent("playback_start").size() == 2);
        assertEquals(0, sent("playback_stop").get(stops).getIntValue("channel"));
        // The first start was channel 0; the switch stops channel 0 and starts the chosen channel
        // 1.
        assertEquals(1, sent("playback_start").get(1).getIntValue("channel"));
    }

    /** The day before shown while a recording plays: the time stays the recording's time of day. */
    @Test
    public void rtcPlaybackTimeStaysTheRecordingsOnAnotherDay() throws Exception {
        IotCloudRoutes.addDevice(user, PID, "cam1", "Door");
        SharePreferenceManager.getInstance().setRTSA(PID + "cam1", 1);
        AppCompatActivity screen = open(VideoPlaybackRTCActivity.class, midnight(2023, Calendar.NOVEMBER, 14) + 3700);
        VideoRTCPlaybackFragment fragment = (VideoRTCPlaybackFragment) screen.getSupportFragmentManager().findFragmentById(R.id.pb_container);
        await(fragment::getPlaybackReady);

        screen.findViewById(R.id.rtc_iv_prev_day).performClick();
        int asked = sent("playback_progress").size();
        // Two fresh progress requests after the day change make sure the shown time comes from
        // progress after the switch.
        await(() -> sent("playback_progress").size() >= asked + 2);
        // 3700 s is 01:01:40, and a little play time may carry it to 01:02.
        assertTrue(((TextView) screen.findViewById(R.id.rtc_tv_time)).getText().toString().matches("01:0[1-2]:\\d\\d"));
    }

    /**
     * The P2P camera lists its day of 10-minute recordings; the event's one streams, what is
     * recorded of it is saved as a video, and a ruler dragged while it plays streams the recording it reaches.
     */
    @Test
    public void localPlaybackPlaysAndSeeksOverP2p() throws Exception {
        // Only P2P info is set and RTSA is not, so open() must land on VideoPlaybackActivity.
        SharePreferenceManager.getInstance().set_sys_xp2p_info(PID + "cam1", "xp2p-info");
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        long day = midnight(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        AppCompatActivity screen = open(VideoPlaybackActivity.class, day + 3700);
        RecyclerView list = screen.findViewById(R.id.rtc_rv_playbacks);

        // The stream for the slot holding the event starts at day + 3600.
        await(() -> list.getAdapter().getItemCount() == 144 && streamed(day + 3600));
        View record = screen.findViewById(R.id.rtc_ll_record);
        // Recording is started, left running 500 ms of looper time and stopped; a digits-only .mp4
        // must then be in the cache directory and the button no longer selected.
        record.performClick();
        shadowMainLooper().idleFor(Duration.ofMillis(500));
        record.performClick();
        await(() -> recordings(screen).length == 1 && !record.isSelected());
        assertTrue(recordings(screen)[0].length() > 0);

        // a drag of an hour, over 6 s of playing
        TimeRulerView ruler = screen.findViewById(R.id.rtc_time_rule_view);
        // The ruler spans 120 dp per hour, that is 2 dp a minute, scaled to pixels by the density.
        float pxPerMinute = 120 * ruler.getResources().getDisplayMetrics().density / 60;
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 10, 0));
        // Each move shifts the finger one minute to the left after 100 ms, so 60 moves cover an
        // hour in 6 s of looper time.
        for (int i = 1; i <= 60; i++) {
            shadowMainLooper().idleFor(Duration.ofMillis(100));
            ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 500 - i * pxPerMinute, 10, 0));
        }
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 500 - 60 * pxPerMinute, 10, 0));
        // The drag moved 01:01:40 an hour on to 02:01:40 (7300 s), which falls in the slot
        // starting at 7200.
        await(() -> streamed(day + 7200));
        // After the drag the player is still playing.
        assertTrue(((VideoLocalPlaybackFragment) screen.getSupportFragmentManager()
                .findFragmentById(R.id.pb_container)).getCurrentPlayerState());
        screen.findViewById(R.id.rtc_iv_prev_day).performClick();
        shadowMainLooper().idleFor(Duration.ofMillis(1100));
        // The time keeps the recording's 02:01:40; up to a minute of play may show 02:02.
        assertTrue(((TextView) screen.findViewById(R.id.rtc_tv_time)).getText().toString().matches("02:0[1-2]:\\d\\d"));
    }

    private static File[] recordings(Activity screen) {
        // Only files named by digits alone with .mp4 count as recordings; other cache files are
        // ignored.
        return screen.getCacheDir().listFiles((dir, name) -> name.matches("\\d+\\.mp4"));
    }

    private AppCompatActivity open(Class<? extends AppCompatActivity> screen, long eventTime) {
        // A plain started Activity serves as the screen PlaybackJumpHelper jumps from.
        Activity liveView = Robolectric.buildActivity(Activity.class).setup().get();
        PlaybackJumpHelper.jumpToPlayback(liveView, PID, "cam1", user, eventTime);
        // The started Intent is checked for the expected screen class and then used to build and
        // set up that screen, as the system would.
        Intent intent = shadowOf(liveView).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<? extends AppCompatActivity> controller = Robolectric.buildActivity(screen, intent).setup();
        return controller.get();
    }

    /** The requests with this cmd that the camera got, oldest first. */
    private static List<JSONObject> sent(String cmd) {
        // Only messages published to DEVICE count; each text is parsed as JSON and kept when its
        // cmd field matches.
        return RtmStandIn.published().stream().filter(m -> m.target.equals(DEVICE)).map(m -> JSON.parseObject(m.text))
                .filter(m -> cmd.equals(m.getString("cmd"))).collect(Collectors.toList());
    }

    private static boolean streamed(long start) {
        // The trailing & requires the exact value, so start_time 3600 does not also match 36000.
        return PlaybackRoutes.streams().stream().anyMatch(s -> s.contains("action=playback") && s.contains("start_time=" + start + "&"));
    }

    private static long midnight(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        // clear() zeroes the time fields, so this is local midnight; month is Calendar's 0-based
        // value, and the result is in epoch seconds like the screens' event times.
        return calendar.getTimeInMillis() / 1000;
    }

    /** Runs the main looper, its clock going with real time, until the condition holds (20 s at most). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Each round advances the looper clock 10 ms and sleeps 10 ms of real time, so both
            // posted delays and background threads move on; after 20 s an AssertionError ends the
            // test.
            shadowMainLooper().idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }
}
