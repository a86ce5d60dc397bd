/*
 * Signs in with e-mail and password on LoginAwsActivity. An empty form is refused with a toast.
 * Then an account created in the pool signs in, MainActivity is started, and a Tencent token is
 * stored through MMKVUtils.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import static com.tencent.iot.explorer.link.kitlink.activity.SignInSteps.awaitStarted;
import static com.tencent.iot.explorer.link.kitlink.activity.SignInSteps.awaitToast;
import static com.tencent.iot.explorer.link.kitlink.activity.SignInSteps.tap;
import static com.tencent.iot.explorer.link.kitlink.activity.SignInSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.StandIn;
import com.tencent.iot.explorer.link.kitlink.util.MMKVUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginAwsActivityTest {

    @Test
    public void emailAndPasswordSignIn() throws Exception {
        // StandIn.start runs before the account is created and the screen is built.
        StandIn.start();
        String email = "aws@example.com";
        SignInSteps.poolAccount(email, "abc12!x");
        LoginAwsActivity screen = Robolectric.buildActivity(LoginAwsActivity.class).setup().get();
        tap(screen, R.id.tv_login);
        // Login with nothing typed is refused with the please_input_email toast.
        awaitToast(screen.getString(R.string.please_input_email));

        type(screen, R.id.login_id, email);
        type(screen, R.id.password, "abc12!x");
        tap(screen, R.id.tv_login);
        assertEquals(MainActivity.class.getName(), awaitStarted(screen).getComponent().getClassName());
        // A non-empty token shows that the sign-in stored a session, not just that it opened the
        // next screen.
        assertFalse(MMKVUtils.getTencentToken().isEmpty());
    }
}
