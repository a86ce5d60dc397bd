/*
 * Drives RegisterActivity under Robolectric through its SMS and e-mail code flows, with
 * LoginRoutes answering the screen's requests. Each test opens the screen with the templateType
 * and isPhone extras. It types and taps through the SignInSteps helpers and reads the code the
 * routes recorded for the number or address. It then waits on toasts or started intents rather
 * than fixed delays, and ends by checking which screen starts and that tokens were stored in MMKV.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import static com.tencent.iot.explorer.link.kitlink.activity.SignInSteps.awaitStarted;
import static com.tencent.iot.explorer.link.kitlink.activity.SignInSteps.awaitToast;
import static com.tencent.iot.explorer.link.kitlink.activity.SignInSteps.tap;
import static com.tencent.iot.explorer.link.kitlink.activity.SignInSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.StandIn;
import com.tencent.iot.explorer.link.kitlink.util.MMKVUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LoginRoutes;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Before
    public void setUp() {
        // Started before every test so the screen's requests have routes to answer them.
        StandIn.start();
    }

    private static RegisterActivity open(String templateType, boolean isPhone) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)
                .putExtra("templateType", templateType).putExtra("isPhone", isPhone);
        // setup() takes the activity through create, start and resume, so its views and click
        // listeners exist before anything is typed.
        return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
    }

    /** Sends the SMS code for the number, then signs in with it. */
    private static String sendCode(RegisterActivity screen, String phone) throws InterruptedException {
        type(screen, R.id.edit_phone, phone);
        tap(screen, R.id.tv_time);
        // Sending runs asynchronously, so this polls until a code is recorded for this exact
        // number before reading it.
        StandIn.await(() -> LoginRoutes.lastCodeSentTo(phone) != null);
        return LoginRoutes.lastCodeSentTo(phone);
    }

    @Test
    public void smsCodeSignsInAfterTheChecksAndAWrongCode() throws Exception {
        RegisterActivity screen = open("register", true);
        // Ten digits, one fewer than the valid number used below, so the number check rejects it
        // and the invalid-number toast appears.
        type(screen, R.id.edit_phone, "1380013800");
        tap(screen, R.id.tv_time);
        awaitToast(screen.getString(R.string.mobile_phone_number_invalid));

        String code = sendCode(screen, "13800138000");
        // Chooses a code that cannot equal the real one: if the sent code is 000000 it types
        // 111111, otherwise 000000.
        type(screen, R.id.edit_code, code.equals("000000") ? "111111" : "000000");
        tap(screen, R.id.bt_phone_next);
        awaitToast(screen.getString(R.string.play_failed_retry));

        type(screen, R.id.edit_code, code);
        tap(screen, R.id.bt_phone_next);
        assertEquals(MainActivity.class.getName(), awaitStarted(screen).getComponent().getClassName());
        // Both tokens being non-empty after MainActivity starts shows the code sign-in stored
        // them.
        assertFalse(MMKVUtils.getRefreshToken().isEmpty());
        assertFalse(MMKVUtils.getTencentToken().isEmpty());
    }

    /** The reset form signs in with its code and hands number and code on to StePassActivity, whose new
     *  password ends on MainActivity signed in; the e-mail form signs in with its code. */
    @Test
    public void resetStartAndTheEmailForm() throws Exception {
        RegisterActivity screen = open("resetPassword", true);
        String code = sendCode(screen, "13800138001");
        type(screen, R.id.edit_code, code);
        tap(screen, R.id.bt_phone_next);
        Intent next = awaitStarted(screen);
        assertEquals(StePassActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800138001", next.getStringExtra("mobile"));
        assertEquals(code, next.getStringExtra("VerificationCode"));
        // The captured intent is replayed into StePassActivity, so the reset continues with
        // exactly the number and code the register screen passed on.
        StePassActivity set = Robolectric.buildActivity(StePassActivity.class, next).setup().get();
        type(set, R.id.edit_pass, "secret-123");
        type(set, R.id.edit_pass2, "secret-123");
        tap(set, R.id.tv_next);
        assertEquals(MainActivity.class.getName(), awaitStarted(set).getComponent().getClassName());
        assertFalse(MMKVUtils.getTencentToken().isEmpty());

        RegisterActivity email = open("register", false);
        type(email, R.id.edit_email, "someone.example");
        tap(email, R.id.bt_next_email);
        awaitToast("请输入正确的邮箱");
        type(email, R.id.edit_email, "someone@example.com");
        tap(email, R.id.bt_next_email);
        // The code layout appears only after the send request returns, so the test waits for it
        // before reading the masked address.
        StandIn.await(() -> email.findViewById(R.id.layout_code).getVisibility() == View.VISIBLE);
        assertEquals(RegisterActivity.maskEmail("someone@example.com"),
                ((android.widget.TextView) email.findViewById(R.id.tv_phone_email)).getText().toString());
        // The e-mail flow sends its code on bt_next_email, so a code is already recorded for the
        // address and sendCode is not used here.
        type(email, R.id.vd_code, LoginRoutes.lastCodeSentTo("someone@example.com"));
        tap(email, R.id.tv_next_code);
        assertEquals(MainActivity.class.getName(), awaitStarted(email).getComponent().getClassName());
    }
}
