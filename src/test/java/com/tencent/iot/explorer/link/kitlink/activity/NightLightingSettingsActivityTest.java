/*
 * Checks the night lighting screen. A camera with NightVisionMode [1] and brightness control must
 * show the first InfrarredMode entry and its white light value, and a mode chosen from the dialog
 * and a new brightness must be sent back. A camera offering no mode must still open.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NightLightingSettingsActivityTest {

    @Test
    public void showsAndSendsTheModeAndTheLight() throws Exception {
        // PageAbility bit 22: the camera has brightness control.
        SettingsCamera camera = new SettingsCamera("NightVisionMode", SettingsCamera.json("[1]"),
                "PageAbility", SettingsCamera.json("[4194304]"),
                "WhiteLightBrightness", 40);
        NightLightingSettingsActivity screen = camera.open(NightLightingSettingsActivity.class);
        String[] modes = screen.getResources().getStringArray(R.array.InfrarredMode);
        TextView mode = screen.findViewById(R.id.item_night_mode).findViewById(R.id.tv_right_text);
        // Mode [1] shows entry 0, so stored modes count from 1 while array positions count from 0.
        assertEquals(modes[0], mode.getText().toString());
        SeekBar light = screen.findViewById(R.id.light_progress_setting_ptz);
        // The light row shows only because of the seeded PageAbility bit.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.light_setting_ptz).getVisibility());
        assertEquals(40, light.getProgress());

        SettingsCamera.click(screen, R.id.item_night_mode);
        SettingsCamera.choose(1);
        // Position 1 sends [2], the same offset of one used when showing.
        camera.awaitValue("NightVisionMode", "[2]");
        StandIn.await(() -> modes[1].equals(mode.getText().toString()));

        light.setProgress(80);
        // Brightness is sent only when tracking stops, so the listener is called by hand after
        // setProgress.
        shadowOf(light).getOnSeekBarChangeListener().onStopTrackingTouch(light);
        // WhiteLightBrightness goes out as a bare number, as it was seeded.
        camera.awaitValue("WhiteLightBrightness", "80");
    }

    /** A camera whose mode mask offers none of the four modes: the screen opens, naming no mode. */
    @Test
    public void opensWhenTheCameraOffersNoMode() throws Exception {
        // FunctionAbility [0,0] leaves no mode bit set.
        SettingsCamera camera = new SettingsCamera("FunctionAbility", SettingsCamera.json("[0,0]"));
        NightLightingSettingsActivity screen = camera.open(NightLightingSettingsActivity.class);
        TextView mode = screen.findViewById(R.id.item_night_mode).findViewById(R.id.tv_right_text);
        // With no mode offered, the row text is empty rather than any entry.
        assertEquals("", mode.getText().toString());
    }
}
