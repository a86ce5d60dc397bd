/*
 * Covers the power mode screens. The first test seeds a FunctionAbility mask offering a single
 * mode, checks that the mode dialog lists only it, sends it, and then flips the 4G sleep switch.
 * The second opens the auto-sleep screen with nothing stored, picks a choice and reads it back
 * from SettingsRoutes under 30010.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.alibaba.fastjson.JSON;
import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.StandIn;
import com.tencent.iot.explorer.link.mvp.view.ItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.server.SettingsRoutes;

@RunWith(RobolectricTestRunner.class)
public class PowerModeActivityTest {

    /**
     * Mask bit k offers mode k, whatever the mask's length: 2 (bit 1) offers only mode 1, which is
     * sent; in mode 1 the 4G sleep switch follows LpAovModeAttr and sends it back flipped.
     */
    @Test
    public void offersTheMaskedModesAndSendsModeAndSleep() throws Exception {
        // Only the sixth FunctionAbility entry is non-zero, so that value alone decides which
        // modes are offered.
        SettingsCamera camera = new SettingsCamera("FunctionAbility", SettingsCamera.json("[0,0,0,0,0,2,0]"),
                "PowerMode", 0,
                "LpAovModeAttr", SettingsCamera.json("{\"IsSleep4G\":0,\"SleepInterval\":60}"));
        PowerModeSettingsActivity screen = camera.open(PowerModeSettingsActivity.class);
        SettingsCamera.click(screen, R.id.it_low_power_switch);
        // Idles the main looper so the dialog is showing before its list is read.
        ShadowLooper.shadowMainLooper().idle();
        ListView modes = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // With one item, list positions no longer match mode numbers: position 0 is mode 1.
        assertEquals(1, modes.getAdapter().getCount());
        assertEquals(screen.getString(R.string.low_power_model_1), modes.getAdapter().getItem(0));
        SettingsCamera.choose(0);
        camera.awaitValue("PowerMode", "1");

        // The sleep row shows only once mode 1 is in effect.
        StandIn.await(() -> screen.findViewById(R.id.layout_sleep_switch).getVisibility() == View.VISIBLE);
        ((ItemView) screen.findViewById(R.id.item_sleep_switch)).getRightView().performClick();
        // IsSleep4G flips from 0 to 1, and SleepInterval 60 is sent back unchanged.
        camera.awaitValue("LpAovModeAttr", "{\"IsSleep4G\":1,\"SleepInterval\":60}");
    }

    /** With no auto-sleep setting stored the screen opens (the bean's default); a choice reaches the camera. */
    @Test
    public void autoSleepOpensWithNothingStoredAndSendsTheChoice() throws Exception {
        SettingsCamera camera = new SettingsCamera();
        PowerModeAutoActivity screen = camera.open(PowerModeAutoActivity.class);
        TextView sleep = screen.findViewById(R.id.item_sleep_switch).findViewById(R.id.tv_right_text);
        // With nothing stored, the row shows sleep_switch_4g0.
        assertEquals(screen.getString(R.string.sleep_switch_4g0), sleep.getText().toString());

        SettingsCamera.click(screen, R.id.item_sleep_switch);
        SettingsCamera.choose(2);
        // Position 2 shows as sleep_switch_4g1, so positions don't map directly onto these
        // resource names.
        StandIn.await(() -> screen.getString(R.string.sleep_switch_4g1).equals(sleep.getText().toString()));
        // The success toast is compared with a literal text, not a resource.
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The stored value is parsed again as a JSON object, and its type field must hold the
        // chosen position 2.
        assertEquals(2, JSON.parseObject(JSON.toJSONString(SettingsRoutes.queryValue(camera.device, 30010)))
                .getIntValue("type"));
    }
}
