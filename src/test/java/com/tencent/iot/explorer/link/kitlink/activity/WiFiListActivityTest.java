/*
 * Drives WiFiListActivity against a SettingsCamera whose "ap_list" setting is a JSON array, with
 * CameraActionRoutes deciding which SSID and password a join accepts. join lays the list out, taps
 * one row, types into the password dialog and confirms, idling the main looper so the dialog
 * appears and the confirm's work starts. The first test checks the ordering, a refused and an
 * accepted join, and the camera's stored list afterwards. The second makes the cloud request fail
 * by pointing AppConfig at a bad path.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.tencent.iot.explorer.link.AppConfig;
import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.StandIn;
import com.tencent.iot.explorer.link.kitlink.adapter.WiFiAdapter;
import com.tencent.iot.explorer.link.kitlink.entity.WifiBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.stream.Collectors;

import standin.server.CameraActionRoutes;

/** WiFiListActivity: the networks the camera sees, and moving it to another one. */
@RunWith(RobolectricTestRunner.class)
public class WiFiListActivityTest {

    private static void join(RecyclerView list, int row, String password) {
        // Measuring and laying out binds the rows; otherwise findViewHolderForAdapterPosition
        // returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        // The row click posts the password dialog; idling lets it show before getLatestDialog
        // reads it.
        ShadowLooper.shadowMainLooper().idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.shadowMainLooper().idle();
    }

    @Test
    public void listsCurrentFirstThenBySignalAndJoinsWithTheRightPassword() throws Exception {
        // The stored order is shop (30), office (80), home (40, current). The screen must show the
        // current network first and then the rest by quality, highest first: home, office, shop.
        SettingsCamera camera = new SettingsCamera("ap_list", "[{\"ssid\":\"shop\",\"quality\":30},"
                + "{\"ssid\":\"office\",\"quality\":80},{\"ssid\":\"home\",\"quality\":40,\"currentWifi\":true}]");
        // The join route accepts "office" only with the password "secret".
        CameraActionRoutes.wifiNetwork("office", "secret");
        WiFiListActivity screen = camera.open(WiFiListActivity.class);
        RecyclerView list = screen.findViewById(R.id.recycler);
        WiFiAdapter adapter = (WiFiAdapter) list.getAdapter();
        StandIn.await(() -> adapter.getItemCount() == 3);
        assertEquals("home,office,shop",
                adapter.getData().stream().map(WifiBean::getSsid).collect(Collectors.joining(",")));

        // Row 1 is "office" after sorting; the wrong password must end in the failure toast.
        join(list, 1, "wrong");
        StandIn.await(() -> screen.getString(R.string.set_wifi_failed).equals(ShadowToast.getTextOfLatestToast()));
        join(list, 1, "secret");
        StandIn.await(screen::isFinishing);
        assertEquals(screen.getString(R.string.config_success), ShadowToast.getTextOfLatestToast());
        // Index 1 of the stored array is "office" in stored order, not display order, and it must
        // now be marked current.
        assertTrue(JSON.parseArray(camera.value("ap_list").toString()).getJSONObject(1).getBooleanValue("currentWifi"));
    }

    /** The list can't be fetched: the spinner stops, so the user can pull to try again. */
    @Test
    public void aFailedListStopsTheSpinner() throws Exception {
        SettingsCamera camera = new SettingsCamera();
        // AppConfig.iotCloudURL is static and shared by every test in the JVM, so it is restored
        // in finally even if an assertion fails.
        String cloud = AppConfig.iotCloudURL;
        AppConfig.iotCloudURL = cloud + "/nowhere";
        try {
            WiFiListActivity screen = camera.open(WiFiListActivity.class);
            SwipeRefreshLayout spinner = screen.findViewById(R.id.srl);
            StandIn.await(() -> !spinner.isRefreshing());
            // The failed fetch is also reported through the retry toast.
            assertEquals(screen.getString(R.string.play_failed_retry), ShadowToast.getTextOfLatestToast());
        } finally {
            AppConfig.iotCloudURL = cloud;
        }
    }
}
