package com.tencent.iot.explorer.link.kitlink.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.tencent.iot.explorer.link.AppConfig;
import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.core.auth.entity.DeviceEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MembershipPageTest {

    /** Without the VIP right, region detection offers the membership page of a camera picked from the list. */
    @Test
    public void regionDetectionOpensTheMembershipPageOfThePickedCamera() throws Exception {
        SettingsCamera camera = new SettingsCamera("PageAbility", SettingsCamera.json("[1024,3]"),
                "RegionDetect", SettingsCamera.json("{\"Enable\":0}"));
        AppConfig.memberURL = AppConfig.apiURL + "/member/";
        DeviceEntity entity = new DeviceEntity();
        entity.setProductId(camera.device.productId);
        entity.setDeviceName(camera.device.deviceName);
        entity.setAliasName("Door");
        AppConfig.deviceEntities = new ArrayList<>(Collections.singletonList(entity));

        MotionDetectActivity screen = camera.open(MotionDetectActivity.class);
        SettingsCamera.click(screen, R.id.qu_yu_set);
        SettingsCamera.choose(0);

        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        Uri url = Uri.parse(page.getStringExtra("text"));
        assertEquals(camera.device.productId, url.getQueryParameter("pk"));
        assertEquals(camera.device.deviceName, url.getQueryParameter("dn"));
        // Two 31-bit ability segments packed into one number: 1024 | 3 << 31.
        assertEquals(String.valueOf(1024L | (3L << 31)), url.getQueryParameter("ability"));
    }
}
