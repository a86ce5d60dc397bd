/*
 * Checks the messages tab of MainActivity. It seeds the StandIn server with a signed-in user, one
 * P1 camera and two events around today's noon, then opens the tab. It then picks a type in the
 * dropdown and expects the list to narrow from two events to one. awaitEvents advances the main
 * looper on each poll because the list shows its rows only after a short delay.
 */
package com.tencent.iot.explorer.link.kitlink.fragment;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.iot.explorer.link.App;
import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.StandIn;
import com.tencent.iot.explorer.link.kitlink.activity.MainActivity;
import com.tencent.iot.explorer.link.kitlink.util.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.server.HomeRoutes;
import standin.server.IotCloudRoutes;

@RunWith(RobolectricTestRunner.class)
public class MsgTabFragmentTest {

    /** The messages tab lists the camera's events of the day, then only those of the chosen type. */
    @Test
    public void listsTheDaysEventsOfTheChosenType() throws Exception {
        // A user id from System.nanoTime keeps this test's camera and events apart from others on
        // the shared server.
        String user = "u-" + System.nanoTime();
        StandIn.start();
        ((App) RuntimeEnvironment.getApplication()).initSDK();
        StandIn.signIn(user);
        IotCloudRoutes.addDevice(user, "P1", "cam-" + user, "Door");
        // DateUtil returns milliseconds; dividing by 1000 gives the seconds passed to the event
        // route, at noon today so both events fall on the day shown.
        long noon = DateUtil.getTimeMillins(DateUtil.getYear(), DateUtil.getMonth(), DateUtil.getDay(), 12, 0, 0) / 1000;
        HomeRoutes.addEvent("P1", "cam-" + user, noon, "1");
        // The second event is a minute later and of a different type, so filtering keeps only one
        // of the two.
        HomeRoutes.addEvent("P1", "cam-" + user, noon + 60, "10005");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.findViewById(R.id.main_tab_message).performClick();
        awaitEvents(activity, 2);

        // Clicking ll_root inside the spinner opens the type list as a PopupWindow.
        activity.findViewById(R.id.spinner_type).findViewById(R.id.ll_root).performClick();
        PopupWindow types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) types.getContentView().findViewById(R.id.ll_pull_list)).getChildAt(1).performClick();
        awaitEvents(activity, 1);
    }

    /** The list shows its events a moment (200 ms) after they arrive. */
    private static void awaitEvents(MainActivity activity, int count) throws InterruptedException {
        StandIn.await(() -> {
            // Each poll advances the looper 250 ms, more than the 200 ms delay, before checking.
            shadowMainLooper().idleFor(Duration.ofMillis(250));
            RecyclerView events = activity.findViewById(R.id.recyclerview);
            // The list view or its adapter may not exist yet while the tab is loading, so both are
            // null-checked.
            return events != null && events.getVisibility() == View.VISIBLE && events.getAdapter() != null
                    && events.getAdapter().getItemCount() == count;
        });
    }
}
