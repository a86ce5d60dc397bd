/*
 * Runs a two-step password reset against an Amazon Cognito user pool on one screen. The email step
 * checks the address and calls forgotPassword. That call starts a 60-second resend countdown,
 * shows a shared loading dialog and asks Cognito to send a code. The getResetCode callback stores
 * the returned continuation and slides the code panel in. The code step checks the code and new
 * password, then confirmResetPassword fills that stored continuation and resumes it, so the same
 * handler's onSuccess or onFailure later dismisses the dialog. Text watchers strip spaces from all
 * three inputs and restyle the continue buttons as fields fill or empty.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.ForgotPasswordHandler;
import com.amazonaws.regions.Regions;
import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.kitlink.util.OnMultiClickListener;

public class ForgotPassEnActivity extends Base2Activity {

    private RelativeLayout layoutLogin;
    private CardView cardView;
    private LinearLayout layoutEmail;
    private LinearLayout layoutCode;
    private LinearLayout layoutPasswordRegister;
    private ImageButton ivClose;
    private ImageButton ivPassBack;
    private ImageButton ivPassClose;
    private ImageView ivLogo;
    private ImageView ivCloseRegister;
    private TextView tvTitleRegister;
    private TextView tvCodeInfo;
    private EditText etEmail;
    private EditText etCode;
    private EditText etPass;
    private AppCompatButton btContinue;
    private AppCompatButton btnContinueCode;
    private AppCompatButton btnResendRegister;
    //aws Forgot password
    private CognitoUserPool userPool;
    /**
     * Set only by getResetCode once Cognito has sent a code. confirmResetPassword passes the code
     * and password to Cognito only while this is non-null, so the code step reaches Cognito only
     * after a first-step request has reached getResetCode.
     */
    private ForgotPasswordContinuation passwordContinuation;
    CognitoUser user;
    /**
     * One loading dialog built in initView and reused. forgotPassword and confirmResetPassword
     * show it at the start of a request, and each handler callback dismisses it on the UI thread.
     */
    Dialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.act_forgot_pass_en);
        // initView must run before initListener, since the listeners dereference the views and the
        // dialog it assigns.
        initView();
        initListener();
    }

    private void initView() {
        setSystemBarColorAndTitleColor(true, Color.WHITE, true);
        layoutLogin = findViewById(R.id.layout_login);
        cardView = findViewById(R.id.card_view);
        layoutEmail = findViewById(R.id.layout_email);
        layoutCode = findViewById(R.id.layout_code);
        layoutPasswordRegister = findViewById(R.id.layout_password_register);
        ivClose = findViewById(R.id.iv_close);
        ivPassBack = findViewById(R.id.iv_pass_back_register);
        ivPassClose = findViewById(R.id.iv_pass_close_register);
        ivLogo = findViewById(R.id.iv_logo_register);
        ivCloseRegister = findViewById(R.id.iv_close_register);
        tvTitleRegister = findViewById(R.id.tv_title_register);
        tvCodeInfo = findViewById(R.id.tv_code_info);
        etEmail = findViewById(R.id.et_email);
        etCode = findViewById(R.id.et_code);
        etPass = findViewById(R.id.et_pass);
        btContinue = findViewById(R.id.bt_continue);
        btnContinueCode = findViewById(R.id.btn_continue_code);
        btnResendRegister = findViewById(R.id.btn_resend_register);
        //Forgot password aws
        userPool = new CognitoUserPool(this, "YOUR_USER_POOL_ID", "YOUR_APP_CLIENT_ID", null, Regions.US_EAST_1);
        user = userPool.getUser("username");
        View rootView = LayoutInflater.from(this).inflate(R.layout.dialog_loading, null);
        TextView tvText = rootView.findViewById(R.id.tv_content);
        tvText.setText(getResources().getString(R.string.loading));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(rootView);

        dialog = builder.create();
        // Touching outside cannot close the dialog, so it stays up until a handler callback
        // dismisses it. The transparent window background leaves only the inflated layout visible.
        dialog.setCanceledOnTouchOutside(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().setGravity(Gravity.CENTER);
        }

    }


    private void initListener() {
        ivClose.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                finish();
            }
        });

        //aws Forgot password
        btContinue.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK);
                String email = etEmail.getText().toString();
                // A minimal check: the text must be non-empty and contain an @ sign. For example,
                // "user@" passes here and is left for Cognito to reject through onFailure.
                if (email.isEmpty() || !email.contains("@")) {
                    etEmail.setBackgroundResource(R.drawable.bg_edittext_error);
                    Animation shake = AnimationUtils.loadAnimation(ForgotPassEnActivity.this, R.anim.shake);
                    etEmail.startAnimation(shake);
                    showToast("" + getResources().getString(R.string.email_null));
                    return;
                }
                forgotPassword(email);

            }
        });

        btnContinueCode.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK);
                String code = etCode.getText().toString();
                // Checks run in order: code empty, password empty, password rules. The first
                // failure marks its field, shakes it, shows a toast and returns without contacting
                // Cognito.
                if (code.isEmpty()) {
                    etCode.setBackgroundResource(R.drawable.bg_edittext_error);
                    Animation shake = AnimationUtils.loadAnimation(ForgotPassEnActivity.this, R.anim.shake);
                    etCode.startAnimation(shake);
                    showToast("" + getResources().getString(R.string.pass_tips1));
                    return ;
                }
                String pass = etPass.getText().toString();
                if (pass.isEmpty()) {
                    layoutPasswordRegister.setBackgroundResource(R.drawable.bg_edittext_error);
                    Animation shake = AnimationUtils.loadAnimation(ForgotPassEnActivity.this, R.anim.shake);
                    layoutPasswordRegister.startAnimation(shake);
                    showToast("" + getResources().getString(R.string.please_enter_pwd));
                    return ;
                }

                // Applies the same rule set the hint shown under the password field describes,
                // through isPasswordValid.
                if (isPasswordValid(pass) == false) {
                    layoutPasswordRegister.setBackgroundResource(R.drawable.bg_edittext_error);
                    Animation shake = AnimationUtils.loadAnimation(ForgotPassEnActivity.this, R.anim.shake);
                    layoutPasswordRegister.startAnimation(shake);
                    showToast("" + getResources().getString(R.string.pass_tips1));
                    return ;
                }
                confirmResetPassword(code, pass);

            }
        });

        btnResendRegister.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK);


                String email = etEmail.getText().toString();
                if (email.isEmpty() || !email.contains("@")) {
                    etEmail.setBackgroundResource(R.drawable.bg_edittext_error);
                    Animation shake = AnimationUtils.loadAnimation(ForgotPassEnActivity.this, R.anim.shake);
                    etEmail.startAnimation(shake);
                    showToast("" + getResources().getString(R.string.email_null));
                    return;
                }
                // Resending repeats the whole first request. This restarts the countdown, shows
                // the dialog again and yields a fresh continuation through getResetCode.
                forgotPassword(email);


            }
        });



        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Removes every space as it is typed or pasted. For example, "a b c" splits into
                // "a", "b" and "c" and is rejoined as "abc".
                if (s.toString().contains(" ")) {
                    String[] trim = s.toString().split(" ");
                    StringBuffer sbf = new StringBuffer();
                    for (int i = 0; i < trim.length; i++) {
                        sbf.append(trim[i]);
                    }
                    etEmail.setText(sbf.toString());
                    // Puts the cursor back where the edit began, since setText would otherwise
                    // move it. The nested setText re-enters this watcher, but the new text has no
                    // space, so it stops after one pass.
                    etEmail.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the background changes; the button stays clickable, which is why its click
                // handler repeats the empty check.
                if (s.length() > 0) {
                    btContinue.setBackgroundResource(R.drawable.btn_black_pill);
                } else {
                    btContinue.setBackgroundResource(R.drawable.bg_pill_gray_disabled);
                }
            }
        });

        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(" ")) {
                    String[] trim = s.toString().split(" ");
                    StringBuffer sbf = new StringBuffer();
                    for (int i = 0; i < trim.length; i++) {
                        sbf.append(trim[i]);
                    }
                    etCode.setText(sbf.toString());
                    etCode.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The code button looks active only when both code and password are non-empty.
                // That is why this watcher and the password watcher below each read the other
                // field.
                if (s.length() > 0 && etPass.getText().toString().length() > 0) {
                    btnContinueCode.setBackgroundResource(R.drawable.btn_black_pill);
                } else {
                    btnContinueCode.setBackgroundResource(R.drawable.bg_pill_gray_disabled);
                }
            }
        });
        etPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(" ")) {
                    String[] trim = s.toString().split(" ");
                    StringBuffer sbf = new StringBuffer();
                    for (int i = 0; i < trim.length; i++) {
                        sbf.append(trim[i]);
                    }
                    etPass.setText(sbf.toString());
                    etPass.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirror of the code watcher's check, so typing in either field updates the same
                // button.
                if (s.length() > 0 && etCode.getText().toString().length() > 0) {
                    btnContinueCode.setBackgroundResource(R.drawable.btn_black_pill);
                } else {
                    btnContinueCode.setBackgroundResource(R.drawable.bg_pill_gray_disabled);
                }
            }
        });
        String hint =getResources().getString(R.string.pass_tips1);
        SpannableString ss = new SpannableString(hint);
        // Size 13 with dip set to true gives density-independent pixels. Because the span covers
        // the whole string, the hint keeps that size whatever the field's text size is.
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(13, true);
        ss.setSpan(absoluteSizeSpan, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString sa = new SpannableString(ss);
        etPass.setHint(sa);

        ivCloseRegister.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK);
                // The selected state alone decides visibility: selected shows the password as
                // plain text, unselected masks it again.
                ivCloseRegister.setSelected(!ivCloseRegister.isSelected());
                if (ivCloseRegister.isSelected()) {
                    etPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    etPass.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                // Changing the input type can move the cursor, so it is put back at the end of the
                // text.
                etPass.setSelection(etPass.getText().toString().trim().length());
            }
        });
    }

    public void forgotPassword(String email) {
        // The countdown starts before the request is sent, so a failed request still leaves the
        // resend button disabled for the full minute.
        startResendTimer(btnResendRegister);
        // Appends the raw email to the prompt text, so the code panel names the address the code
        // was requested for.
        tvCodeInfo.setText(getResources().getString(R.string.code_tips1) + email);
        dialog.show();

        // forgotPasswordInBackground runs the request off the main thread, so each callback hops
        // back with runOnUiThread before touching views or the dialog.
        userPool.getUser(email).forgotPasswordInBackground(new ForgotPasswordHandler() {
            @Override
            public void onSuccess() {
                // Password reset successfully
                runOnUiThread(() -> {
                    // Reached after continueTask in confirmResetPassword completes, when Cognito
                    // has accepted the code and the new password; the screen then closes.
                    dialog.dismiss();
                    Toast.makeText(ForgotPassEnActivity.this, "Password reset successfully!", Toast.LENGTH_SHORT).show();
                    finish();
                });
            }

            @Override
            public void getResetCode(ForgotPasswordContinuation continuation) {
                // Stored before the UI hop so it is ready for confirmResetPassword. A resend
                // overwrites it with the newer continuation.
                passwordContinuation = continuation;
                runOnUiThread(() -> {
                    dialog.dismiss();
                    Log.d("Cognito", "Code sent to: " + continuation.getParameters().getDestination());
                    switchToCodeLayout();
                });
            }

            @Override
            public void onFailure(Exception exception) {
                runOnUiThread(() -> {
                    // Serves both the code request and the confirm step, since both report through
                    // this handler. The screen stays open so the user can try again.
                    dialog.dismiss();
                    Log.e("Cognito", "Forgot password failed: " + exception.getLocalizedMessage());
                    Toast.makeText(ForgotPassEnActivity.this, exception.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                });
            }
        });
    }

    public void confirmResetPassword(String code, String newPassword) {
        dialog.show();
        if (passwordContinuation != null) {
            passwordContinuation.setVerificationCode(code);
            passwordContinuation.setPassword(newPassword);
            // Resumes the Cognito flow in the background. The outcome arrives at the onSuccess or
            // onFailure handler registered in forgotPassword.
            passwordContinuation.continueTask();
        }
    }

    private void switchToCodeLayout() {
        etCode.setBackgroundResource(R.drawable.edittext_bg);
        // The email panel's width is read at call time, and the code panel is placed that far to
        // the right. Both then animate for 400 ms, so the email panel slides out left as the code
        // panel slides in. For example, with a width of 900 px the code panel moves from 900 to 0
        // and the email panel from 0 to -900.
        int cardWidth = layoutEmail.getWidth();
        layoutCode.setVisibility(View.VISIBLE);
        layoutCode.setTranslationX(cardWidth);

        layoutEmail.animate()
                .translationX(-cardWidth)
                .setDuration(400)
                .start();

        layoutCode.animate()
                .translationX(0)
                .setDuration(400)
                .setListener(new AnimatorListenerAdapter() {
                    public void onAnimationEnd(Animator animation) {
                        // Hiding the email panel only after the slide ends keeps it visible during
                        // the animation.
                        layoutEmail.setVisibility(View.GONE);
                    }
                }).start();
    }

    /**
     * Returns false for null. Otherwise each lookahead demands at least one digit, one ASCII
     * letter and one character from the listed symbol set, and .{6,} needs six or more characters
     * in total. For example, "abc123" fails for lacking a symbol, while "abc12!" passes.
     */
    public static boolean isPasswordValid(String password) {
        if (password == null) return false;
        String regex = "^(?=.*[0-9])(?=.*[a-zA-Z])(?=.*[~!@#$%^&*()_+|<>,.?/:;\\[\\]{}\\x22\\x27]).{6,}$";
        return password.matches(regex);
    }

    private void startResendTimer(AppCompatButton btnResend) {
        btnResend.setEnabled(false);
        // Counts down 60 s with 1 s ticks, and the label shows whole seconds by integer division.
        // For example, 59,400 ms left shows "Resend in 59s". The button is enabled again only in
        // onFinish.
        new CountDownTimer(60 * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                btnResend.setText("Resend in " + (millisUntilFinished / 1000) + "s");
            }

            public void onFinish() {
                btnResend.setText("Resend Code");
                btnResend.setEnabled(true);
            }
        }.start();
    }
}
