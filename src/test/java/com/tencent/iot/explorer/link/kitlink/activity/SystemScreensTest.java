/*
 * Covers three small camera screens opened through SettingsCamera: reboot with a confirm dialog,
 * the charge tip, and the list of users the camera is shared with. Actions go through
 * SettingsCamera.click and tapDialog. Results are polled with StandIn.await: a toast, the screen
 * finishing, or the share list both in SettingsRoutes and in the adapter.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.SettingsRoutes;

@RunWith(RobolectricTestRunner.class)
public class SystemScreensTest {

    @Test
    public void rebootAsksThenRestartsTheCamera() throws Exception {
        SettingsCamera camera = new SettingsCamera();
        RebootActivity screen = camera.open(RebootActivity.class);
        // getContentView gives the layout resource the screen set.
        assertEquals(R.layout.activity_reboot_layout, screen.getContentView());
        SettingsCamera.click(screen, R.id.bt_save_settings);
        SettingsCamera.tapDialog(R.id.btn_confirm);
        StandIn.await(() -> screen.getString(R.string.restart_dev_succeed).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void chargeTipCloses() throws Exception {
        ChargeCameraActivity screen = new SettingsCamera().open(ChargeCameraActivity.class);
        SettingsCamera.click(screen, R.id.bt_nano);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void listsTheShareUsersAndEndsAShare() throws Exception {
        SettingsCamera camera = new SettingsCamera();
        // The share is registered on the server before the screen opens, so the first load returns
        // one user.
        SettingsRoutes.share(camera.device, "u-friend", "Friend");
        ShareUserListActivity screen = camera.open(ShareUserListActivity.class);
        RecyclerView users = screen.findViewById(R.id.crv_share_user_list);
        StandIn.await(() -> users.getAdapter().getItemCount() == 1);
        // Zero measure specs are UNSPECIFIED. Measuring and laying out create the child rows that
        // getChildAt reads; without them there are no children.
        users.measure(0, 0);
        users.layout(0, 0, 1080, 1920);
        assertEquals("Friend", ((TextView) users.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        users.getChildAt(0).findViewById(R.id.img_delete).performClick();
        SettingsCamera.tapDialog(R.id.btn_confirm);
        // The server's share list is checked first, then the adapter, so both the request and the
        // screen's refresh are confirmed.
        StandIn.await(() -> SettingsRoutes.sharedWith(camera.device).isEmpty());
        StandIn.await(() -> users.getAdapter().getItemCount() == 0);
    }
}
