/*
 * Drives StartActivity under Robolectric through the first-run privacy consent (its link,
 * refusing, agreeing) and through later runs, where a stored consent flag skips the dialog. On
 * later runs the screen either restores a saved session to MainActivity or routes to a login
 * screen. Tests that need the server call StandIn.start() first, sign a named account in, then
 * wait for the next activity with SignInSteps.awaitStarted. AppConfig.isChina is static,
 * process-wide state that one test switches off, so tearDown puts it back after every test.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import static com.tencent.iot.explorer.link.kitlink.activity.SignInSteps.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.tencent.iot.explorer.link.AppConfig;
import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.StandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.server.AccountRoutes;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @After
    public void tearDown() {
        // Without this reset, tests running later in the same process would take the overseas path
        // that overseasLoginAndARestoreThatFails switches on.
        AppConfig.isChina = true;
    }

    /**
     * setup() drives create, start and resume. No controller is kept, so callers cannot replay
     * lifecycle steps on the returned screen.
     */
    private static StartActivity start() {
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    /**
     * Writes the same "FirstRun"/"First" flag that agreeing writes (checked at the assertion after
     * Agree), so the consent dialog stays away. commit() writes synchronously, so the flag is in
     * place before the activity is built.
     */
    private static void consentGiven() {
        RuntimeEnvironment.getApplication().getSharedPreferences("FirstRun", Context.MODE_PRIVATE)
                .edit().putBoolean("First", false).commit();
    }

    /**
     * First run: the consent's link opens the page, and back from it shows the same consent (no
     * second one); Agree stores the consent and goes to the login.
     */
    @Test
    public void firstRunConsentAgreeStoresItAndOpensTheLogin() {
        // The controller is kept so that returning from the policy page can be imitated with
        // lifecycle calls further down.
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity screen = controller.get();
        // The latest dialog after setup is the consent that the screen opened during create or
        // resume.
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.tv_title_privacy_policy).performClick();
        // The link starts an activity whose "text" extra carries AppConfig.PrivacyPolicyURL.
        assertEquals(AppConfig.PrivacyPolicyURL, shadowOf(screen).getNextStartedActivity().getStringExtra("text"));
        controller.pause().stop().restart().start().resume();
        // Comparing against the same Dialog instance shows that resuming did not build a second
        // consent on top of the first.
        assertEquals(consent, ShadowDialog.getLatestDialog());

        consent.findViewById(R.id.btn_confirm).performClick();
        // The default passed is true, so reading false proves that Agree wrote the flag.
        assertFalse(screen.getSharedPreferences("FirstRun", Context.MODE_PRIVATE).getBoolean("First", true));
        // With AppConfig.isChina left true, the login screen after consent is RegisterActivity.
        assertEquals(RegisterActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusingTheConsentCloses() {
        StartActivity screen = start();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertTrue(screen.isFinishing());
    }

    /** Later runs: saved tokens restore the session (main screen); an ended session goes to login. */
    @Test
    public void laterRunRestoresTheSessionOrOpensTheLogin() throws Exception {
        StandIn.start();
        consentGiven();
        // The account name keys the session in the server; a different name per case keeps the two
        // cases apart.
        StandIn.signIn("start-ok");
        assertEquals(MainActivity.class.getName(), awaitStarted(start()).getComponent().getClassName());

        StandIn.signIn("start-ended");
        // The session ends on the server while the app still holds its saved tokens, so the
        // restore is refused and the screen falls back to the login.
        AccountRoutes.signOut("start-ended");
        assertEquals(RegisterActivity.class.getName(), awaitStarted(start()).getComponent().getClassName());
    }

    /** Outside China the login is StartEnActivity after 2 s; a failed restore offers to retry. */
    @Test
    public void overseasLoginAndARestoreThatFails() throws Exception {
        StandIn.start();
        consentGiven();
        // This is set after the consent flag and before the screen is built, so the activity reads
        // the overseas setting from the start.
        AppConfig.isChina = false;
        StartActivity screen = start();
        // Robolectric's paused main looper does not run delayed tasks by itself; idleFor moves its
        // clock 2 s so the delayed switch can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(StartEnActivity.class.getName(), awaitStarted(screen).getComponent().getClassName());

        StandIn.signIn("start-offline");
        AppConfig.baseURL += "/nowhere"; // a token service the server does not have
        start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The restore request finishes off the main thread, so the test polls until a dialog
        // appears rather than asserting at once.
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.session_restore_failed),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
