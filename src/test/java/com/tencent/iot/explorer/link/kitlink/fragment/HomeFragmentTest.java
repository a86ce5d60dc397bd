/*
 * Tests the home tab of MainActivity. setUp starts the StandIn server, signs in a user unique to
 * each test, registers two P1 devices through IotCloudRoutes with the garage offline, then opens
 * the activity and waits for both cards. card and name read bound rows by adapter position, and
 * awaitCard polls until a position is bound and shows a name, because refreshes arrive
 * asynchronously. Tests act on the cards and check either the intents MainActivity queues or the
 * records left in HomeRoutes and SharePreferenceManager. Posting RefreshDeviceList on EventBus
 * makes the tab reload after server-side changes.
 */
package com.tencent.iot.explorer.link.kitlink.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.iot.explorer.link.App;
import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.StandIn;
import com.tencent.iot.explorer.link.kitlink.activity.DeviceSortActivity;
import com.tencent.iot.explorer.link.kitlink.activity.MainActivity;
import com.tencent.iot.explorer.link.kitlink.activity.ScanActivity;
import com.tencent.iot.explorer.link.kitlink.activity.SettingActivity;
import com.tencent.iot.explorer.link.kitlink.activity.VideoPreviewRTCActivity;
import com.tencent.iot.explorer.link.kitlink.util.DragRecyclerViewAdapter;
import com.tencent.iot.explorer.link.kitlink.util.RefreshDeviceList;
import com.tencent.iot.explorer.link.kitlink.util.SharePreferenceManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.HomeRoutes;
import standin.server.IotCloudRoutes;
import standin.server.SettingsRoutes;

/** The home tab of MainActivity on the stand-in server: one signed-in user with two cameras. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * JUnit creates a new instance for each test, so each test gets its own user id and server
     * data.
     */
    private final String user = "u-" + System.nanoTime();
    private MainActivity activity;
    private RecyclerView list;
    /**
     * Kept so tests can change the garage's online state on the server side.
     */
    private IotCloudRoutes.Device garage;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        ((App) RuntimeEnvironment.getApplication()).initSDK();
        StandIn.signIn(user);
        garage = IotCloudRoutes.addDevice(user, "P1", "garage", "Garage");
        // online = 0 marks the garage offline, which places it after the door.
        garage.online = 0;
        IotCloudRoutes.addDevice(user, "P1", "door", "Door");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = activity.findViewById(R.id.crv_home_fragment);
        // Devices load asynchronously; waiting for two children ensures both cards are bound
        // before any test reads them.
        StandIn.await(() -> list.getChildCount() == 2);
    }

    private String name(int position) {
        return ((TextView) card(position).findViewById(R.id.tv_dev_name)).getText().toString();
    }

    private View card(int position) {
        // Throws NullPointerException if no holder is bound at that position, so callers must wait
        // for the list first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void showsTheDevicesOnlineFirst() {
        // Door is added second but is online, so it comes first.
        assertEquals("Door", name(0));
        assertEquals("Garage", name(1));
    }

    /** Each card shows its camera's picture at the card's width, 16:9, from the first display. */
    @Test
    public void cardsShowThePictureAtTheirSize() {
        // Idling runs the posted work that sizes the picture after the first layout.
        shadowMainLooper().idle();
        View picture = card(0).findViewById(R.id.iv_dev0);
        assertEquals(card(0).findViewById(R.id.layout_play).getWidth(), picture.getWidth());
        // Integer division rounds down before scaling: a 1000-pixel width gives 1000/16 = 62, then
        // 558, not 562.
        assertEquals(picture.getWidth() / 16 * 9, picture.getHeight());
    }

    @Test
    public void tapOpensTheLiveView() {
        card(0).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPreviewRTCActivity.class.getName(), intent.getComponent().getClassName());
        // Card 0 is the door, so the intent carries the door's product and device names.
        assertEquals("P1", intent.getStringExtra("ProductId"));
        assertEquals("door", intent.getStringExtra("DeviceName"));
        assertEquals(user, intent.getStringExtra("UserID"));
        // With a default of 0, the assertion fails if the "online" extra is missing.
        assertEquals(1, intent.getIntExtra("online", 0));
    }

    @Test
    public void settingsOpensTheDeviceSettings() {
        // Card 1 is the offline garage; its settings icon still opens its settings.
        card(1).findViewById(R.id.iv_setting).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("garage", intent.getStringExtra("DeviceName"));
    }

    @Test
    public void addDeviceOpensTheScannerOnceTheCameraIsAllowed() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.findViewById(R.id.iv_add_device).performClick();
        // The add button first shows a dialog; confirming it starts the scanner once the looper is
        // idled.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        shadowMainLooper().idle();

        assertEquals(ScanActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareSendsAnInviteToTheUserOfThePhone() throws Exception {
        // Registers the phone number as belonging to the friend user, so the invite can be
        // addressed by number.
        HomeRoutes.addUser("13800000000", "friend-" + user);
        card(0).findViewById(R.id.iv_share).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText("13800000000");
        dialog.findViewById(R.id.btn_confirm).performClick();

        // The invite is sent asynchronously; any invite from this user to the friend for the door
        // passes.
        StandIn.await(() -> HomeRoutes.invites().stream().anyMatch(i -> user.equals(i.getString("FromUserID"))
                && ("friend-" + user).equals(i.getString("ToUserID")) && "door".equals(i.getString("DeviceName"))));
    }

    /** A camera shared with the user is listed with no 分享 on its card, and stored as shared. */
    @Test
    public void aCameraSharedWithMeCannotBeShared() throws Exception {
        // The hall device belongs to another user and is only shared with this one.
        IotCloudRoutes.Device hall = IotCloudRoutes.addDevice("owner-" + user, "P1", "hall", "Hall");
        SettingsRoutes.share(hall, user, "me");
        EventBus.getDefault().post(new RefreshDeviceList());
        awaitCard(1, "Hall");

        assertEquals(View.GONE, card(1).findViewById(R.id.iv_share).getVisibility());
        // The share flag is stored under the product ID joined to the device name, here P1 and
        // hall.
        assertEquals(1, SharePreferenceManager.getInstance().getShareDevice("P1hall"));
    }

    /** A refresh event reloads the list (the garage now online); the sorted order is saved and shown. */
    @Test
    public void sortedOrderIsSavedAndShown() throws Exception {
        // Marking the garage online and reloading places it first, as the await below checks.
        garage.online = 1;
        EventBus.getDefault().post(new RefreshDeviceList());
        awaitCard(0, "Garage");
        activity.findViewById(R.id.iv_sort).performClick();
        DeviceSortActivity sort = Robolectric.buildActivity(DeviceSortActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();

        ((DragRecyclerViewAdapter) ((RecyclerView) sort.findViewById(R.id.rv_sort)).getAdapter()).onItemMove(0, 1);
        sort.findViewById(R.id.tv_save).performClick();

        awaitCard(0, "Door");
    }

    private void awaitCard(int position, String name) throws InterruptedException {
        // The holder null check comes first because the row may not be bound yet while a reload
        // runs.
        StandIn.await(() -> list.findViewHolderForAdapterPosition(position) != null && name.equals(name(position)));
    }
}
