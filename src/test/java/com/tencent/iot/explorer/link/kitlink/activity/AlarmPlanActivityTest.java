/*
 * Drives the alarm plan list and the plan editor together under Robolectric. The list is opened
 * for a camera, its add button launches the editor, and the editor's save is tried twice: first
 * with no day chosen, then with a 22:00 to 06:00 plan. The saved plan is read back from
 * SettingsRoutes under 30002, and the list must then show one row.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.server.SettingsRoutes;

@RunWith(RobolectricTestRunner.class)
public class AlarmPlanActivityTest {

    /** A camera with no plan stored: the list opens empty, a plan is added and reaches the camera. */
    @Test
    public void addsAPlanThroughSetAlarmPlan() throws Exception {
        SettingsCamera camera = new SettingsCamera();
        ActivityController<AlarmPlanActivity> list = Robolectric.buildActivity(AlarmPlanActivity.class,
                camera.intent(AlarmPlanActivity.class)).setup();
        RecyclerView rows = list.get().findViewById(R.id.recycler);
        // A fresh SettingsCamera holds no plan, so the list starts with no rows.
        assertEquals(0, rows.getAdapter().getItemCount());

        SettingsCamera.click(list.get(), R.id.add_plan);
        // The add button only records a started intent; Robolectric does not launch it, so the
        // editor is built from that intent by hand.
        Intent edit = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(SetAlarmPlanActivity.class.getName(), edit.getComponent().getClassName());
        SetAlarmPlanActivity plan = Robolectric.buildActivity(SetAlarmPlanActivity.class, edit).setup().get();
        SettingsCamera.click(plan, R.id.bt_save_settings);
        // Saving with no day ticked is refused with the at_least_select_one_day toast, so nothing
        // reaches the camera yet.
        assertEquals(plan.getString(R.string.at_least_select_one_day), ShadowToast.getTextOfLatestToast());

        ((NumberPicker) plan.findViewById(R.id.wheel_start_time_hour)).setValue(22);
        ((NumberPicker) plan.findViewById(R.id.wheel_end_time_hour)).setValue(6);
        ((CheckBox) plan.findViewById(R.id.checkBox)).setChecked(true);
        SettingsCamera.click(plan, R.id.bt_save_settings);
        StandIn.await(plan::isFinishing);
        // Start and end are stored as seconds since midnight: hour 22 gives 22 * 3600 = 79200 and
        // hour 6 gives 6 * 3600 = 21600, kept as is although the end is smaller. Both sides are
        // parsed as JSON, so key order and formatting don't matter.
        assertEquals(JSON.parse("{\"sch\":[{\"cr\":1,\"en\":1,\"s\":79200,\"e\":21600,\"msk\":1}]}"),
                JSON.parse(JSON.toJSONString(SettingsRoutes.queryValue(camera.device, 30002))));

        // Pausing and resuming makes the list load its plans again, and rows still points at the
        // same RecyclerView.
        list.pause().resume();
        assertEquals(1, rows.getAdapter().getItemCount());
    }
}
