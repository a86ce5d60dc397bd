/*
 * Checks the image settings screen of a camera seeded with an OSD name, a flip state and speaker
 * properties. The stored values must be shown, and each control must send its value back.
 * camera.awaitValue takes the expected value as JSON text, so every check is on what the camera
 * received, not on the screen.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.mvp.view.ItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ImageSettingActivityTest {

    /** OSD name, flip and volume reach the camera; the volume goes with AlarmSwitch 1. */
    @Test
    public void sendsNameFlipAndVolume() throws Exception {
        SettingsCamera camera = new SettingsCamera("CustomIPCOSDName", "Hall",
                "ImageFlipState", SettingsCamera.json("[0]"),
                "SpeakerProperties", SettingsCamera.json("{\"AlarmSwitch\":0,\"Volume\":30}"));
        ImageSettingActivity screen = camera.open(ImageSettingActivity.class);
        // The name row's right-hand text shows the stored CustomIPCOSDName.
        assertEquals("Hall", ((TextView) screen.findViewById(R.id.osd_name).findViewById(R.id.tv_right_text)).getText().toString());
        SeekBar volume = screen.findViewById(R.id.sound_setting);
        assertEquals(30, volume.getProgress());

        SettingsCamera.click(screen, R.id.osd_name);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_content)).setText("Gate");
        SettingsCamera.tapDialog(R.id.btn_confirm);
        camera.awaitValue("CustomIPCOSDName", "\"Gate\"");

        SwitchCompat flip = (SwitchCompat) ((ItemView) screen.findViewById(R.id.image_flip_status_title)).getRightView();
        flip.performClick();
        // Turning flip on from [0] sends [2], in the same array form that ImageFlipState was
        // seeded with.
        camera.awaitValue("ImageFlipState", "[2]");
        assertTrue(flip.isChecked());

        volume.setProgress(70);
        // setProgress alone sends nothing: the value goes out only when onStopTrackingTouch runs,
        // so the test calls the listener directly.
        shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
        // Volume 70 goes out with AlarmSwitch 1, although the seeded AlarmSwitch was 0.
        camera.awaitValue("SpeakerProperties", "{\"AlarmSwitch\":1,\"Volume\":70}");
    }
}
