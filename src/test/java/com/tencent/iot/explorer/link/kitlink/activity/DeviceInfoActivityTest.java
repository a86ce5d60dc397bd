/*
 * Checks the device information screen. It must show the alias from SharePreferenceManager and the
 * firmware version from the camera's HWInfo, copy the IMEI to the clipboard, and rename the device
 * through a text dialog. A second test saves the QR code image and expects a media insert through
 * the content resolver.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.StandIn;
import com.tencent.iot.explorer.link.kitlink.util.SharePreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoActivityTest {

    @Test
    public void showsTheStoredDetailsCopiesTheImeiAndRenames() throws Exception {
        // HWInfo is given as a JSON object: ipc_version feeds the firmware row and IMEI feeds the
        // copy button.
        SettingsCamera camera = new SettingsCamera("HWInfo", SettingsCamera.json("{\"IMEI\":\"8612\",\"ipc_version\":\"2.1.0\"}"));
        // The alias is stored locally before the screen opens, so the name row must show it.
        SharePreferenceManager.getInstance().setAliasName(camera.iotId(), "Door");
        DeviceInfoActivity screen = camera.open(DeviceInfoActivity.class);
        assertEquals("Door", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("2.1.0", ((TextView) screen.findViewById(R.id.tv_firmware_version)).getText().toString());

        SettingsCamera.click(screen, R.id.iv_copy_imei);
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("8612", clipboard.getText().toString());

        SettingsCamera.click(screen, R.id.layout_name);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_content)).setText("");
        SettingsCamera.tapDialog(R.id.btn_confirm);
        // An empty name is refused with the input toast, and the confirm changes nothing.
        assertEquals(screen.getString(R.string.input), ShadowToast.getTextOfLatestToast());

        SettingsCamera.click(screen, R.id.layout_name);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_content)).setText("Garden");
        SettingsCamera.tapDialog(R.id.btn_confirm);
        // The new name has to reach three places: the device object, the name row and the local
        // preference checked below. The first two are awaited rather than asserted at once.
        StandIn.await(() -> "Garden".equals(camera.device.aliasName));
        StandIn.await(() -> "Garden".equals(((TextView) screen.findViewById(R.id.tv_name)).getText().toString()));
        assertEquals("Garden", SharePreferenceManager.getInstance().getAliasName(camera.iotId()));
    }

    @Test
    public void savesTheQrCodeToTheGallery() throws Exception {
        SettingsCamera camera = new SettingsCamera();
        DeviceInfoActivity screen = camera.open(DeviceInfoActivity.class);
        SettingsCamera.click(screen, R.id.bt_save_code);
        // Idles the main looper for 300 ms, so work posted by the save runs before the toast is
        // read.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(screen.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        // At least one insert recorded by the shadow content resolver shows that the image was
        // written to the gallery.
        assertTrue(shadowOf(screen.getContentResolver()).getInsertStatements().size() > 0);
    }
}
