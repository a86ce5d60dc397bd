/*
 * Acts as the user and the browser on the sign-in screens. It types into fields, taps with the
 * one-second gap the screens need and waits for toasts or started activities. It also creates a
 * confirmed Cognito pool account, installs a browser for AppAuth and answers the hosted sign-in
 * page. Every wait goes through StandIn.await. installBrowser has to run before the screen starts
 * the hosted sign-in that signInInBrowser then answers.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserAttributes;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.UserPoolStandIn;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.cognitoidentityprovider.model.SignUpResult;
import com.tencent.iot.explorer.link.StandIn;

import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

/** What a user (and the browser) does on the sign-in screens, for their tests. */
final class SignInSteps {
    /**
     * Holds only static steps and is never instantiated.
     */
    private SignInSteps() {
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** A tap a second after the last one (the screens ignore quicker repeats). */
    static void tap(Activity screen, int id) {
        // Moving the looper clock on one second keeps consecutive taps from being dropped as quick
        // repeats, and runs any work posted since the last step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(id).performClick();
    }

    static void awaitToast(String text) throws InterruptedException {
        // Compares against the latest toast only; an older toast with the same text counts only
        // while no newer one has shown.
        StandIn.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The next screen the activity starts, once it starts one. */
    static Intent awaitStarted(Activity screen) throws InterruptedException {
        ShadowActivity shadow = shadowOf(screen);
        // peek leaves the intent queued and get then removes it, so the next call waits for a
        // later start.
        StandIn.await(() -> shadow.peekNextStartedActivity() != null);
        return shadow.getNextStartedActivity();
    }

    /** A confirmed account of the screens' Cognito user pool. */
    static void poolAccount(String email, String password) throws InterruptedException {
        CognitoUserPool pool = new CognitoUserPool(RuntimeEnvironment.getApplication(), "YOUR_USER_POOL_ID",
                "YOUR_APP_CLIENT_ID", null, Regions.US_EAST_1);
        CognitoUserAttributes attributes = new CognitoUserAttributes();
        attributes.addAttribute("email", email);
        // A one-element array, so the inner anonymous handler can set the flag.
        boolean[] confirmed = {false};
        pool.signUpInBackground(email, password, attributes, null, new SignUpHandler() {
            @Override
            public void onSuccess(CognitoUser user, SignUpResult result) {
                // After sign-up it confirms with the code UserPoolStandIn recorded for the
                // address. Either failure throws and fails the test.
                user.confirmSignUpInBackground(UserPoolStandIn.lastCodeSentTo(email), false, new GenericHandler() {
                    @Override
                    public void onSuccess() {
                        confirmed[0] = true;
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        throw new AssertionError(exception);
                    }
                });
            }

            @Override
            public void onFailure(Exception exception) {
                throw new AssertionError(exception);
            }
        });
        // Returns only once the confirmation has succeeded.
        StandIn.await(() -> confirmed[0]);
    }

    /** A browser on the device, so that AppAuth can open the hosted sign-in. */
    static void installBrowser() throws Exception {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo browser = new PackageInfo();
        browser.packageName = "org.example.browser";
        // The package needs at least one signature, so a one-byte one is set.
        browser.signatures = new Signature[]{new Signature(new byte[]{1})};
        packages.installPackage(browser);
        ComponentName activity = new ComponentName(browser.packageName, "org.example.browser.Browser");
        packages.addActivityIfNotPresent(activity);
        // A VIEW filter with the BROWSABLE category for http and https lets the package manager
        // resolve web links to this activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        packages.addIntentFilterForActivity(activity, filter);
    }

    /**
     * The browser's part of the hosted sign-in the screen started: the sign-in page, answered
     * with the e-mail, sends it back to the app's redirect, which AppAuth hands to the screen.
     */
    static void signInInBrowser(Activity screen, String email) throws Exception {
        // The screen starts AppAuth's activity for a result; its extras carry the serialised
        // request and the intent for the sign-in page.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        // Also removes the same start from the plain started-activity queue, so later awaitStarted
        // calls only see newer starts.
        shadowOf(screen).getNextStartedActivity();
        AuthorizationRequest request = AuthorizationRequest.jsonDeserialize(started.intent.getStringExtra("authRequest"));
        Intent page = started.intent.getParcelableExtra("authIntent");
        // The e-mail is appended to the page's URL, URL-encoded, as the page's answer.
        HttpURLConnection answer = (HttpURLConnection) new URL(page.getData() + "&email=" + Uri.encode(email)).openConnection();
        // Redirects are not followed, so the Location header, which is the app's redirect, can be
        // read directly.
        answer.setInstanceFollowRedirects(false);
        Uri redirect = Uri.parse(answer.getHeaderField("Location"));
        // Builds the response for the original request from the redirect's parameters and turns it
        // into the result intent.
        Intent result = new AuthorizationResponse.Builder(request).fromUri(redirect).build().toIntent();
        // Answers the same intent the screen started, as if the browser had returned to the app.
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, result);
    }
}
