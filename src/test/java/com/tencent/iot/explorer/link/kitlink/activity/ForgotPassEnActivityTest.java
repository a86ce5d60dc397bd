/*
 * Resets a password by e-mail on ForgotPassEnActivity, with the account and its codes held by
 * UserPoolStandIn. The e-mail step refuses an empty address, and the code step shows the password
 * in plain text on demand. A password that breaks the rule is refused before one that keeps it
 * succeeds and closes the screen.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import static com.tencent.iot.explorer.link.kitlink.activity.SignInSteps.awaitToast;
import static com.tencent.iot.explorer.link.kitlink.activity.SignInSteps.tap;
import static com.tencent.iot.explorer.link.kitlink.activity.SignInSteps.type;
import static org.junit.Assert.assertEquals;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.UserPoolStandIn;
import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForgotPassEnActivityTest {

    /** The e-mailed code and a new password that keeps the rule reset the account's password. */
    @Test
    public void emailedCodeResetsThePassword() throws Exception {
        String email = "forgot@example.com";
        // The account must exist in the pool before the screen can send it a code.
        SignInSteps.poolAccount(email, "abc12!x");
        ForgotPassEnActivity screen = Robolectric.buildActivity(ForgotPassEnActivity.class).setup().get();
        tap(screen, R.id.bt_continue);
        awaitToast(screen.getString(R.string.email_null));
        type(screen, R.id.et_email, email);
        tap(screen, R.id.bt_continue);
        StandIn.await(() -> screen.findViewById(R.id.layout_code).getVisibility() == View.VISIBLE);

        // Uses the last code sent to this address.
        type(screen, R.id.et_code, UserPoolStandIn.lastCodeSentTo(email));
        type(screen, R.id.et_pass, "abcdefg");
        tap(screen, R.id.iv_close_register);
        // The eye icon switches the field to visible-password text, and that input type is
        // compared here.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, ((EditText) screen.findViewById(R.id.et_pass)).getInputType());
        tap(screen, R.id.btn_continue_code);
        // abcdefg is refused with pass_tips1, while new12!x, with digits and a symbol like the
        // first password, is accepted below.
        awaitToast(screen.getString(R.string.pass_tips1));
        type(screen, R.id.et_pass, "new12!x");
        tap(screen, R.id.btn_continue_code);
        // The success toast is a literal English string, not a resource.
        awaitToast("Password reset successfully!");
        StandIn.await(screen::isFinishing);
    }
}
