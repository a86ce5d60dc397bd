/*
 * Exercises StartEnActivity, the overseas sign-in screen, against the StandIn server. setUp starts
 * that server and points AppConfig.cognitoIssuer at HostedSignIn's issuer, so the hosted browser
 * flow and its token exchange go there. Each test taps and types through SignInSteps helpers on
 * one screen instance, then waits for a toast, a view state or the next started activity. Sign-up
 * takes its confirmation code from what UserPoolStandIn recorded for the address. Log-in first
 * puts an account into the pool with poolAccount.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import static com.tencent.iot.explorer.link.kitlink.activity.SignInSteps.awaitStarted;
import static com.tencent.iot.explorer.link.kitlink.activity.SignInSteps.awaitToast;
import static com.tencent.iot.explorer.link.kitlink.activity.SignInSteps.tap;
import static com.tencent.iot.explorer.link.kitlink.activity.SignInSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.UserPoolStandIn;
import com.tencent.iot.explorer.link.AppConfig;
import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;

import standin.server.HostedSignIn;

@RunWith(RobolectricTestRunner.class)
public class StartEnActivityTest {

    @Before
    public void setUp() {
        StandIn.start();
        // Must run after StandIn.start(), since the issuer comes from the running server.
        AppConfig.cognitoIssuer = HostedSignIn.issuer();
    }

    private static StartEnActivity open() {
        return Robolectric.buildActivity(StartEnActivity.class).setup().get();
    }

    /**
     * Blocks until the screen starts another activity and returns only that activity's class name,
     * which is what each test compares.
     */
    private static String started(StartEnActivity screen) throws InterruptedException {
        return awaitStarted(screen).getComponent().getClassName();
    }

    /** Sign-up: the password rule, then the e-mailed code confirms the account and signs in. */
    @Test
    public void signUpWithTheEmailedCode() throws Exception {
        String email = "sign-up@example.com";
        StartEnActivity screen = open();
        tap(screen, R.id.register);
        // Sign-up and log-in share the same email, password and continue fields; the register or
        // login tab picked first decides what continue does.
        type(screen, R.id.et_login_email_register, email);
        // "abcdef1" is refused with the pass_tips1 toast, while "abc12!x", also seven characters,
        // is accepted further down.
        type(screen, R.id.et_login_pass_register, "abcdef1");
        tap(screen, R.id.bt_continue_register);
        awaitToast(screen.getString(R.string.pass_tips1));

        type(screen, R.id.et_login_pass_register, "abc12!x");
        tap(screen, R.id.bt_continue_register);
        // The code step is reached only after this layout turns visible, so the test waits for it
        // before touching the code fields.
        StandIn.await(() -> screen.findViewById(R.id.layout_pass_register).getVisibility() == View.VISIBLE);
        tap(screen, R.id.btn_resend_register);
        awaitToast(screen.getString(R.string.get_email_code_sent));
        // The code is read back from what the pool recorded for this address, so it matches
        // whatever the resend produced.
        type(screen, R.id.et_input_email_register_code, UserPoolStandIn.lastCodeSentTo(email));
        tap(screen, R.id.btn_continue_code_register);
        assertEquals(MainActivity.class.getName(), started(screen));
    }

    /** Log in (a wrong password is refused), "Google" through the hosted sign-in, forgot password. */
    @Test
    public void logInGoogleAndForgotPassword() throws Exception {
        String email = "log-in@example.com";
        // Without this account in the pool, both password attempts would fail for an unknown user
        // rather than for a wrong password.
        SignInSteps.poolAccount(email, "abc12!x");
        StartEnActivity screen = open();
        tap(screen, R.id.login);
        type(screen, R.id.et_login_email_register, email);
        type(screen, R.id.et_login_pass_register, "abc12!y");
        tap(screen, R.id.bt_continue_register);
        // The pool's refusal message reaches the toast word for word.
        awaitToast("Incorrect username or password.");
        type(screen, R.id.et_login_pass_register, "abc12!x");
        tap(screen, R.id.bt_continue_register);
        assertEquals(MainActivity.class.getName(), started(screen));

        StartEnActivity google = open();
        // The test waits until layout_google reports selected before it taps it.
        StandIn.await(() -> google.findViewById(R.id.layout_google).isSelected());
        // A browser must be installed for the AppAuth authorization request to resolve to an
        // activity.
        SignInSteps.installBrowser();
        // A code that the token endpoint refuses: the failure shows and the loading dialog closes.
        tap(google, R.id.layout_google);
        // The tap starts the browser page for a result; its intent carries the serialized
        // AuthorizationRequest under "authRequest".
        ShadowActivity.IntentForResult page = shadowOf(google).getNextStartedActivityForResult();
        // startActivityForResult also records the intent in the plain started queue; draining it
        // keeps later next-activity checks from seeing the browser page.
        shadowOf(google).getNextStartedActivity();
        AuthorizationRequest request = AuthorizationRequest.jsonDeserialize(page.intent.getStringExtra("authRequest"));
        // The response copies request.state so AppAuth accepts it as the answer to this request.
        // "unknown-code" is a code the token endpoint never issued, so the exchange fails.
        shadowOf(google).receiveResult(page.intent, Activity.RESULT_OK, new AuthorizationResponse.Builder(request)
                .setState(request.state).setAuthorizationCode("unknown-code").build().toIntent());
        StandIn.await(() -> "Token exchange failed".equals(((TextView) google.findViewById(R.id.tv_google)).getText().toString()));
        // The latest dialog is the loading dialog opened for the exchange; it must be closed, not
        // only the error text shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        tap(google, R.id.layout_google);
        // The second attempt completes the hosted flow as this address, so the exchange succeeds
        // and MainActivity opens.
        SignInSteps.signInInBrowser(google, "google-user@example.com");
        assertEquals(MainActivity.class.getName(), started(google));

        // This continues on the same google screen after sign-in.
        tap(google, R.id.btn_forgot);
        assertEquals(ForgotPassEnActivity.class.getName(), started(google));
    }
}
