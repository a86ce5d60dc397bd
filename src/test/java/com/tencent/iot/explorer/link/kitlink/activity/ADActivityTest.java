/*
 * Drives ADActivity under Robolectric with a signed-in user whose access token is kept for later
 * comparison. The ad switch is turned off and then on, and each time AdHelper's local flag must
 * follow it. The refresh-token row is then clicked, and once its success toast appears the token
 * in MMKVUtils must differ from the old one.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import static com.tencent.iot.explorer.link.kitlink.activity.SignInSteps.awaitToast;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.SwitchCompat;

import com.tencent.iot.explorer.link.App;
import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.StandIn;
import com.tencent.iot.explorer.link.kitlink.util.AdHelper;
import com.tencent.iot.explorer.link.kitlink.util.MMKVUtils;
import com.tencent.iot.explorer.link.mvp.view.ItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ADActivityTest {

    /** The switch turns this install's ads off and on; the row renews the session's tokens. */
    @Test
    public void localAdSwitchAndForcedTokenRefresh() throws Exception {
        StandIn.start();
        ((App) RuntimeEnvironment.getApplication()).initSDK();
        // The token is captured before the screen opens so the final assertion can tell a renewed
        // token from it.
        String oldToken = StandIn.signIn("ad-user").accessToken;
        ADActivity screen = Robolectric.buildActivity(ADActivity.class).setup().get();
        // The switch is the right view of the ItemView row, so this cast only holds while that row
        // shows a SwitchCompat.
        SwitchCompat ads = (SwitchCompat) ((ItemView) screen.findViewById(R.id.item_ad)).getRightView();
        // Going off first and then on checks both directions, so a flag that already matched by
        // default cannot pass alone.
        ads.setChecked(false);
        assertFalse(AdHelper.isAdEnabledLocally());
        ads.setChecked(true);
        assertTrue(AdHelper.isAdEnabledLocally());

        screen.findViewById(R.id.item_refresh_token).performClick();
        // The stored token is compared only after the success toast, which marks the refresh as
        // finished.
        awaitToast("Token 刷新成功");
        assertNotEquals(oldToken, MMKVUtils.getAccessToken());
    }
}
