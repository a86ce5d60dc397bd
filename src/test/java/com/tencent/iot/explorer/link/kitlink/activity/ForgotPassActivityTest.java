/*
 * Walks the phone-number password reset from ForgotPassActivity to StePassActivity against
 * LoginRoutes, using the SignInSteps helpers to type, tap and wait. Most steps are tried first
 * with bad input, and their error toast is awaited before the good input is given. Each check
 * therefore also shows that the screen stays usable after a failure.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import static com.tencent.iot.explorer.link.kitlink.activity.SignInSteps.awaitStarted;
import static com.tencent.iot.explorer.link.kitlink.activity.SignInSteps.awaitToast;
import static com.tencent.iot.explorer.link.kitlink.activity.SignInSteps.tap;
import static com.tencent.iot.explorer.link.kitlink.activity.SignInSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.LoginRoutes;

@RunWith(RobolectricTestRunner.class)
public class ForgotPassActivityTest {

    /** SMS code checked, then StePassActivity (number filled in) sets the new password. */
    @Test
    public void smsResetReachesTheMainScreen() throws Exception {
        StandIn.start();
        String phone = "13900139000";
        ForgotPassActivity forgot = Robolectric.buildActivity(ForgotPassActivity.class).setup().get();
        type(forgot, R.id.edit_phone, "139");
        tap(forgot, R.id.bt_phone_next);
        awaitToast(forgot.getString(R.string.mobile_phone_number_invalid));
        type(forgot, R.id.edit_phone, phone);
        tap(forgot, R.id.bt_phone_next);
        StandIn.await(() -> forgot.findViewById(R.id.layout_code).getVisibility() == View.VISIBLE);
        // The code is read from what the server sent to this number, so the test doesn't rely on a
        // fixed value.
        String code = LoginRoutes.lastCodeSentTo(phone);
        // Picks a code that cannot match the one sent: 111111 if the sent code is 000000,
        // otherwise 000000.
        type(forgot, R.id.vd_code, code.equals("000000") ? "111111" : "000000");
        tap(forgot, R.id.tv_next_code);
        awaitToast(forgot.getString(R.string.verification_code_fail));
        type(forgot, R.id.vd_code, code);
        tap(forgot, R.id.tv_next_code);
        Intent next = awaitStarted(forgot);

        // The started intent carries the phone number into StePassActivity, which the next
        // assertion checks.
        StePassActivity set = Robolectric.buildActivity(StePassActivity.class, next).setup().get();
        assertEquals(phone, ((TextView) set.findViewById(R.id.edit_phone)).getText().toString());
        type(set, R.id.edit_pass, "secret-123");
        type(set, R.id.edit_pass2, "secret-124");
        // The next button stays disabled while the two password fields differ.
        assertFalse(set.findViewById(R.id.tv_next).isEnabled());
        type(set, R.id.edit_pass2, "secret-123");
        assertTrue(set.findViewById(R.id.tv_next).isEnabled());
        tap(set, R.id.tv_time);
        awaitToast(set.getString(R.string.send_verifycode_success));
        tap(set, R.id.tv_next);
        // The first submit has no code typed, and the toast awaited for it is play_failed_retry.
        awaitToast(set.getString(R.string.play_failed_retry));
        // The code is read again because tapping tv_time asked the server for a new one.
        type(set, R.id.edit_code, LoginRoutes.lastCodeSentTo(phone));
        tap(set, R.id.tv_next);
        assertEquals(MainActivity.class.getName(), awaitStarted(set).getComponent().getClassName());
    }
}
