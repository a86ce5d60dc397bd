/*
 * Runs the hosted sign-in on LoginWebActivity with AppAuth. The issuer is pointed at HostedSignIn
 * and a browser is installed, so an authorization request can be started. A cancelled result
 * carrying ACCESS_DENIED must show on the button, and a second attempt completed in the browser
 * must open MainActivity.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import static com.tencent.iot.explorer.link.kitlink.activity.SignInSteps.awaitStarted;
import static com.tencent.iot.explorer.link.kitlink.activity.SignInSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;

import com.tencent.iot.explorer.link.AppConfig;
import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.StandIn;

import net.openid.appauth.AuthorizationException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.HostedSignIn;

@RunWith(RobolectricTestRunner.class)
public class LoginWebActivityTest {

    /** A refused authorization is shown on the button; the hosted sign-in then signs in. */
    @Test
    public void hostedSignIn() throws Exception {
        StandIn.start();
        // cognitoIssuer is static, so it is set before the screen is built and reads it.
        AppConfig.cognitoIssuer = HostedSignIn.issuer();
        SignInSteps.installBrowser();
        LoginWebActivity screen = Robolectric.buildActivity(LoginWebActivity.class).setup().get();
        Button login = screen.findViewById(R.id.login_button);
        StandIn.await(login::isSelected);

        tap(screen, R.id.login_button);
        // The plainly started activity is dropped; the authorization request is the one started
        // for a result.
        shadowOf(screen).getNextStartedActivity();
        // Returns RESULT_CANCELED with AppAuth's ACCESS_DENIED error intent to the request the
        // screen started.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED,
                AuthorizationException.AuthorizationRequestErrors.ACCESS_DENIED.toIntent());
        assertEquals("Authorization failed", login.getText().toString());

        tap(screen, R.id.login_button);
        // signInInBrowser completes the second request as the given user.
        SignInSteps.signInInBrowser(screen, "web-user@example.com");
        assertEquals(MainActivity.class.getName(), awaitStarted(screen).getComponent().getClassName());
    }
}
