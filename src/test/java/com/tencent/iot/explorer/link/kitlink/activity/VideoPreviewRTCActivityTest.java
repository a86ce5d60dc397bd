/*
 * Opens VideoPreviewRTCActivity with the extras the home screen sends and drives it against
 * RtcStandIn for video channels, RtmStandIn for messages to the camera, and SettingsCamera's
 * device properties. Most tests begin with playing(), which waits until one RTC channel per lens
 * has joined, the buffering bar is gone and RTM is logged in. Camera commands are checked by
 * scanning RTM published messages with sent(). Server effects are read back from HomeRoutes,
 * IotCloudRoutes and the camera's properties. The PageAbility bit constants decide which controls
 * each test's camera offers.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.iot.explorer.link.AppConfig;
import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.StandIn;
import com.tencent.iot.explorer.link.kitlink.util.DeleteDevice;
import com.tencent.iot.explorer.link.kitlink.util.MMKVUtils;
import com.tencent.iot.explorer.link.kitlink.util.RtmClientManager;
import com.tencent.iot.explorer.link.kitlink.util.SharePreferenceManager;
import com.tencent.iot.explorer.link.mvp.view.SelectorDialogFragment;
import com.tencent.iot.explorer.link.mvp.view.TouchView;

import io.agora.rtc2.RtcStandIn;
import io.agora.rtm.RtmStandIn;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.media.SolidH264;
import standin.server.HomeRoutes;
import standin.server.IotCloudRoutes;

/** The live view as the home screen opens it, on the stand-in server, RTC and RTM. */
@RunWith(RobolectricTestRunner.class)
public class VideoPreviewRTCActivityTest {
    /** PageAbility bits: zoom, focus, 4G purchase, GPS, low power; the second word turns RTC playback on. */
    private static final int ZOOM = 1 << 13, FOCUS = 1 << 16, SUPPORT_4G = 1 << 19, LBS = 1 << 7, GPS = 1 << 8,
            LOW_POWER = 1 << 24, RTC = 0x4000000;

    @Before
    public void reset() {
        // RTC and RTM state and the RtmClientManager singleton live past one activity, so all
        // three are cleared before each test; otherwise joined channels and published messages
        // would carry over.
        RtcStandIn.reset();
        RtmStandIn.reset();
        RtmClientManager.Companion.getInstance().destroy();
    }

    private static VideoPreviewRTCActivity open(SettingsCamera camera) {
        // The extras carry product id, device name, user id and online = 1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPreviewRTCActivity.class)
                .putExtra("ProductId", camera.device.productId)
                .putExtra("DeviceName", camera.device.deviceName)
                .putExtra("UserID", camera.user)
                .putExtra("online", 1);
        return Robolectric.buildActivity(VideoPreviewRTCActivity.class, intent).setup().get();
    }

    /** Runs the main looper, its clock going on, until the condition holds (10 s at most). */
    private static void await(BooleanSupplier condition) throws Exception {
        // Each poll first moves the main looper 100 ms, so delayed tasks and timeouts advance
        // while the condition is being waited on.
        StandIn.await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    /** Opens the camera's live view and waits until its lenses play and RTM is up. */
    private static VideoPreviewRTCActivity playing(SettingsCamera camera, int lenses) throws Exception {
        VideoPreviewRTCActivity screen = open(camera);
        // One joined channel per lens, so 4 lenses need 4 channels before the screen counts as
        // playing.
        await(() -> RtcStandIn.joinedChannels().size() == lenses
                && screen.findViewById(R.id.video_buffering_bar).getVisibility() == View.GONE
                && RtmClientManager.Companion.getInstance().isLoggedIn());
        return screen;
    }

    /** Holds the view down (at x, y) until the camera got the command, then lets go. */
    private static void hold(View view, float x, float y, String command) throws Exception {
        // The up event is dispatched only after the command has been seen, so the press lasts
        // until the screen has sent it.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        sent(command);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Waits for a message to the camera over RTM holding the text. */
    private static void sent(String text) throws Exception {
        // Any published message counts, including earlier ones, so a text already sent earlier in
        // the test matches at once.
        await(() -> RtmStandIn.published().stream().anyMatch(m -> m.text.contains(text)));
    }

    private static String started() {
        // Reads the application-level queue, which also holds starts made from other contexts;
        // returns null when nothing was started.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static void choose(int item) {
        // getChildAt needs the item to exist as a laid-out child of the dialog's list, so callers
        // idle the looper first.
        ListView list = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getChildAt(item), item, item);
    }

    @Test
    public void opensWithTheLensesAndSendsPtzZoomAndFocusOverRtm() throws Exception {
        // Worked value: ZOOM | FOCUS = 8192 + 65536 = 73728, passed as a one-element JSON array.
        SettingsCamera camera = new SettingsCamera("ChannelNum", 4, "PageAbility", JSON.parseArray("[" + (ZOOM | FOCUS) + "]"));
        VideoPreviewRTCActivity screen = playing(camera, 4);
        for (int lens : new int[]{R.id.v_preview0, R.id.v_preview1, R.id.v_preview2, R.id.v_preview3}) {
            assertEquals(View.VISIBLE, screen.findViewById(lens).getVisibility());
            // A positive width shows each lens view was laid out, not only marked visible.
            assertTrue(screen.findViewById(lens).getWidth() > 0);
        }

        // iv_max_full toggles the controller panel: the first click hides it, the second shows it
        // again.
        screen.findViewById(R.id.iv_max_full).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.controller_panel).getVisibility());
        screen.findViewById(R.id.iv_max_full).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.controller_panel).getVisibility());
        screen.findViewById(R.id.ll_full).performClick();
        // ll_full requests landscape, and left_img returns to an unspecified orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        screen.findViewById(R.id.left_img).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, screen.getRequestedOrientation());

        hold(screen.findViewById(R.id.zoom_add_btn), 5, 5, "zoom_in");
        // Focus commands are matched by their "cmd" field in the JSON text.
        hold(screen.findViewById(R.id.bt_focus_futher), 5, 5, "\"cmd\":\"futher\"");
        hold(screen.findViewById(R.id.bt_focus_closer), 5, 5, "\"cmd\":\"closer\"");

        // The joystick is the first child placed inside rl_touch_view.
        View joystick = ((ViewGroup) screen.findViewById(R.id.rl_touch_view)).getChildAt(0);
        assertTrue(joystick instanceof TouchView);
        // Pressing at the right edge and half height, (width, height / 2), sends ptz_right.
        hold(joystick, joystick.getWidth(), joystick.getHeight() / 2f, "ptz_right");
        // Releasing the joystick sends ptz_release_pre after the direction command.
        sent("ptz_release_pre");
    }

    @Test
    public void wakesALowPowerCameraFirst() throws Exception {
        // LOW_POWER is 1 << 24 = 16777216, and the camera starts with state 1.
        SettingsCamera camera = new SettingsCamera("PageAbility", JSON.parseArray("[" + LOW_POWER + "]"), "state", 1);
        playing(camera, 1);
        assertEquals(1, SharePreferenceManager.getInstance().getLowPowerSupport(camera.iotId()));
        // By the time the stream plays, the camera's state property has gone from 1 to 0.
        assertEquals(0, camera.value("state"));
    }

    @Test
    public void gpsWithoutAPositionAsksToRetry() throws Exception {
        SettingsCamera camera = new SettingsCamera("PageAbility", JSON.parseArray("[" + GPS + "]"));
        // No GPS info is stored for this camera, so tapping the GPS control has no position to
        // show.
        VideoPreviewRTCActivity screen = open(camera);
        screen.findViewById(R.id.layout_gps).performClick();
        assertEquals(screen.getString(R.string.play_failed_retry), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void soundSnapshotRecordingAndTalk() throws Exception {
        SettingsCamera camera = new SettingsCamera();
        VideoPreviewRTCActivity screen = playing(camera, 1);
        String channel = RtcStandIn.joinedChannels().get(0);

        // Playback volume starts at 0; ll_sound turns it up to 100.
        assertEquals(0, RtcStandIn.playbackVolume());
        screen.findViewById(R.id.ll_sound).performClick();
        assertEquals(100, RtcStandIn.playbackVolume());

        screen.findViewById(R.id.ll_screenshot).performClick();
        File photos = new File(screen.getFilesDir(), "photo");
        // The screenshot is written off the main thread, so the test waits for exactly one file in
        // filesDir/photo.
        await(() -> photos.list() != null && photos.list().length == 1);

        // The device list's picture of the camera: the first frame's, then a frame with content replaces it.
        await(() -> MMKVUtils.getDevicePreview(camera.iotId()) != null);
        File first = new File(MMKVUtils.getDevicePreview(camera.iotId()));
        // Pixel (8, 8) of the saved preview is compared against SolidH264.color(2000). Shifts 0, 8
        // and 16 cover the blue, green and red bytes of the ARGB int, leaving out alpha, with a
        // tolerance below 8 per channel.
        int saved = BitmapFactory.decodeFile(first.getPath()).getPixel(8, 8), lens0 = SolidH264.color(2000);
        for (int shift = 0; shift < 24; shift += 8) {
            assertTrue(Math.abs((saved >> shift & 0xff) - (lens0 >> shift & 0xff)) < 8);
        }
        Bitmap frame = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
        // A plain 16 × 9 gray bitmap stands as a frame with content.
        frame.eraseColor(Color.GRAY);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        screen.saveBitmap(camera.iotId(), frame);
        // Replacing the preview deletes the first file and stores a new path that exists.
        await(() -> !first.exists() && new File(MMKVUtils.getDevicePreview(camera.iotId())).isFile());

        screen.findViewById(R.id.ll_record).performClick();
        await(() -> screen.findViewById(R.id.ll_record).isSelected());
        // Starting a recording asks the camera for a key frame over RTM with topic "idr".
        sent("\"topic\":\"idr\"");
        // Three seconds of recording pass before the second click stops it; the resulting file
        // must be non-empty.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        screen.findViewById(R.id.ll_record).performClick();
        File videos = new File(screen.getFilesDir(), "video");
        await(() -> videos.listFiles() != null && videos.listFiles().length == 1 && videos.listFiles()[0].length() > 0);

        screen.findViewById(R.id.layout_call).performClick();
        Dialog reminder = ShadowDialog.getLatestDialog();
        assertTrue(reminder.isShowing());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The first tap on call only shows this reminder; confirming it does not start talking.
        reminder.findViewById(R.id.btn_talk_distance_confirm).performClick();
        // RECORD_AUDIO is granted before the second tap, so that tap can start talking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        screen.findViewById(R.id.layout_call).performClick();
        sent("start_talking");
        // Talking is confirmed by the mic being published on the same channel joined at start and
        // by the call control turning selected.
        await(() -> RtcStandIn.micPublished(channel) && screen.findViewById(R.id.layout_call).isSelected());

        screen.findViewById(R.id.video_play_ibtn).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.video_play_ibtn).getVisibility());
    }

    @Test
    public void qualityEventsScreensAndCameraSettings() throws Exception {
        SettingsCamera camera = new SettingsCamera("PageAbility", JSON.parseArray("[" + (RTC | SUPPORT_4G | LBS | GPS) + ",1]"));
        // A motion event 60 s in the past gives the events list exactly one row.
        HomeRoutes.addEvent(camera.device.productId, camera.device.deviceName, System.currentTimeMillis() / 1000 - 60, "motion");
        SharePreferenceManager.getInstance().setGPS_Info(camera.iotId(), "{\"latitude\":\"22.5\",\"longtitude\":\"114.0\"}");
        // The route handler may add entries on another thread than the test's reads, so a
        // thread-safe list is used.
        List<JSONObject> presets = new CopyOnWriteArrayList<>();
        // Records each PresetPosition input and replies with code 0, so the screen treats the
        // request as done.
        IotCloudRoutes.deviceAction("PresetPosition", (device, input) -> {
            presets.add(input);
            return new JSONObject().fluentPut("code", 0);
        });
        VideoPreviewRTCActivity screen = playing(camera, 1);

        screen.findViewById(R.id.tv_video_quality).performClick();
        screen.findViewById(R.id.tv_m_quality).performClick();
        // Changing quality rejoins the channel; the new channel name ends in "-high", and quality
        // 1 is stored for the device.
        await(() -> RtcStandIn.joinedChannels().size() == 1 && RtcStandIn.joinedChannels().get(0).endsWith("-high"));
        assertEquals(1, SharePreferenceManager.getInstance().getQuality(camera.iotId()));

        screen.findViewById(R.id.iv_setting).performClick();
        // SettingActivity is named by string in the same package as VideoPlaybackRTCActivity.
        assertEquals(VideoPlaybackRTCActivity.class.getPackage().getName() + ".SettingActivity", started());
        screen.findViewById(R.id.ll_flip).performClick();
        assertEquals(VideoPlaybackRTCActivity.class.getName(), started());
        screen.findViewById(R.id.ll_events).performClick();
        RecyclerView events = screen.findViewById(R.id.rv_events);
        await(() -> events.getChildCount() == 1);
        // Clicking the event row opens playback, as ll_flip does.
        events.getChildAt(0).performClick();
        assertEquals(VideoPlaybackRTCActivity.class.getName(), started());
        screen.findViewById(R.id.layout_traffic_purchase).performClick();
        assertEquals(WebActivity.class.getName(), started());

        screen.findViewById(R.id.ll_more).performClick();
        screen.findViewById(R.id.iv_auto_locate).performClick();
        // The test waits until the device has a FaceDetectSensitivity property before checking
        // IntelligentTracking, which auto locate sets to 1.
        await(() -> camera.device.properties.containsKey("FaceDetectSensitivity"));
        assertEquals(1, camera.value("IntelligentTracking"));
        screen.findViewById(R.id.item_night).performClick();
        // Idling lets the chooser dialog show before choose() reads its list.
        ShadowLooper.idleMainLooper();
        choose(1);
        screen.findViewById(R.id.layout_motionDetect).performClick();
        ShadowLooper.idleMainLooper();
        choose(2);
        // Item 2 of the motion detection chooser writes FaceDetectSensitivity as [2]; the night
        // chooser must have written NightVisionMode.
        await(() -> camera.device.properties.containsKey("NightVisionMode")
                && JSON.parseArray("[2]").equals(camera.value("FaceDetectSensitivity")));

        screen.findViewById(R.id.layout_preset).performClick();
        ((EditText) screen.findViewById(R.id.et_preset)).setText("3");
        screen.findViewById(R.id.bt_preset_add).performClick();
        await(() -> presets.size() == 1);
        // Adding preset 3 sends action 1, position 3 and the name "call".
        assertEquals(JSON.parseObject("{\"action\":1,\"position\":3,\"name\":\"call\"}"), presets.get(0));

        // The invited phone number must belong to a known user for the invite to resolve to
        // "friend".
        HomeRoutes.addUser("13800000001", "friend");
        SharePreferenceManager.getInstance().setShareDevice(camera.iotId(), 0); // the user's own camera, as the home list marks it
        screen.findViewById(R.id.ll_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        ((EditText) share.findViewById(R.id.et_content)).setText("13800000001");
        share.findViewById(R.id.btn_confirm).performClick();
        await(() -> HomeRoutes.invites().stream().anyMatch(i -> "friend".equals(i.getString("ToUserID"))));

        screen.findViewById(R.id.layout_gps).performClick();
        ShadowLooper.idleMainLooper();
        // With a position stored, the GPS control opens a SelectorDialogFragment under the tag "".
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("") instanceof SelectorDialogFragment);
        // AppConfig.deviceEntities is global; clearing it leaves LBS no devices to show, hence the
        // toast.
        AppConfig.deviceEntities.clear();
        screen.findViewById(R.id.layout_lbs).performClick();
        assertEquals(screen.getString(R.string.no_dev_to_show_add_now), ShadowToast.getTextOfLatestToast());

        // Posting DeleteDevice on the default EventBus makes the screen finish.
        EventBus.getDefault().post(new DeleteDevice());
        assertTrue(screen.isFinishing());
    }
}
