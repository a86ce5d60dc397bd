/*
 * Drives a two-step password-reset screen. The user enters a phone number and a code is requested
 * for it; the code they enter is then checked before control passes to StePassActivity. SendPhone
 * validates the number and calls sendMobileCode. On an "OK" reply it swaps layoutPhone for
 * layoutCode, shows the masked number and starts the shared countDownTimer, which keeps resending
 * disabled. The code step calls checkMobileCode with the same phone text and, on an "OK" reply,
 * passes the code and number as extras and finishes. The timer is cancelled in onDestroy because
 * its callbacks write to views.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.core.auth.callback.MyCallback;
import com.tencent.iot.explorer.link.core.auth.response.BaseResponse;
import com.tencent.iot.explorer.link.kitlink.util.HttpRequest;
import com.tencent.iot.explorer.link.kitlink.util.OnMultiClickListener;
import com.tencent.iot.explorer.link.mvp.view.VerifyEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPassActivity extends Base2Activity {

    /**
     * Next button on the phone step; it triggers SendPhone.
     */
    private TextView btPhoneNext;

    /**
     * Next button on the code step; it triggers the server-side code check.
     */
    private TextView tvNextCode;

    private ImageView leftImg;

    /**
     * Containers for the phone-entry and code-entry steps; SendPhone hides the first and shows the
     * second once the server accepts the request.
     */
    private LinearLayout layoutPhone, layoutCode;

    private EditText editPhone;

    private LinearLayout layoutTop;

    private TextView tvResend;

    private VerifyEditText vdCode;

    /**
     * Remaining-seconds label, shown while the countdown runs and hidden again when it ends.
     */
    private TextView tvTime;

    /**
     * Shows the phone number, masked by maskPhoneNumber, on the code step.
     */
    private TextView tvPhoneEmail;

    // Resend countdown: two minutes, ticking every second
    CountDownTimer countDownTimer = new CountDownTimer(2 * 60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // onFinish hides the label, so each new countdown makes it visible again on its first
            // tick.
            if(tvTime.getVisibility() == View.GONE){
                tvTime.setVisibility(View.VISIBLE);
            }
            // Integer division truncates, so 119999 ms left shows as "119s".
            tvTime.setText(millisUntilFinished / 1000 +"s");
        }

        @Override
        public void onFinish() {
            // Hides the timer, re-enables resending and restores the accent colour that SendPhone
            // greyed out.
            tvTime.setVisibility(View.GONE);
            tvResend.setEnabled(true);
            tvResend.setText(getResources().getString(R.string.resend));
            tvResend.setTextColor(getColor(R.color.colorAccent));

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_forgot_pass);
        initView();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending onTick/onFinish callbacks from updating the views of a
        // destroyed activity.
        if(countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
    private void initView() {
        setSystemBarColorAndTitleColor(true, Color.WHITE, true);
        leftImg = findViewById(R.id.left_img);
        layoutTop = findViewById(R.id.layout_top);
        layoutPhone = findViewById(R.id.layout_phone);
        layoutCode = findViewById(R.id.layout_code);
        editPhone = findViewById(R.id.edit_phone);
        btPhoneNext = findViewById(R.id.bt_phone_next);
        tvNextCode = findViewById(R.id.tv_next_code);
        tvResend = findViewById(R.id.tv_resend);
        tvTime = findViewById(R.id.tv_time);
        tvPhoneEmail = findViewById(R.id.tv_phone_email);
        vdCode = findViewById(R.id.vd_code);
        leftImg.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                finish();
            }
        });
        btPhoneNext.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                SendPhone();
            }
        });
        // Verify the entered code, then continue to setting the new password
        tvNextCode.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The digits typed into the VerifyEditText; an empty string is rejected with a
                // toast before any request is made.
                String code = vdCode.getContent();
                if(code.isEmpty()){
                    showToast(getResources().getString(R.string.verification_code_null));
                }else {
                    // Sends the fixed purpose string, the country code and the phone text from the
                    // now-hidden phone step, so the code is checked against the number it was sent
                    // to.
                    HttpRequest.Companion.getInstance().checkMobileCode("resetpass", "86", editPhone.getText().toString(),code, new MyCallback() {
                        @Override
                        public void fail(String msg, int reqCode) {
                            showToast(getString(R.string.play_failed_retry));
                        }

                        @Override
                        public void success(BaseResponse response, int reqCode) {
                            // Only reqCode 1005 is handled here; a success callback with any other
                            // code gives the user no feedback.
                            if(reqCode == 1005){
                                // A message equal to this fixed string is reported as a wrong
                                // code; any other message falls through to parsing the data
                                // payload.
                                if(response.getMsg().equals("\u9a8c\u8bc1\u7801\u9519\u8bef")){
                                    showToast(getResources().getString(R.string.verification_code_fail));
                                }else{
                                    String data = response.getData().toString();
                                    try {
                                        // The substring test skips parsing for payloads that
                                        // cannot contain a Data key; a payload that contains the
                                        // text but is not valid JSON lands in the catch.
                                        if(data.contains("Data")) {
                                            JSONObject jsonObject = new JSONObject(data);
                                            String Data = jsonObject.getString("Data");
                                            // Only an exact "OK" advances; any other value leaves
                                            // the user on the code step without a message.
                                            if (Data.equals("OK")){
                                                // The extras carry the verified code and number to
                                                // StePassActivity; finish removes this screen so
                                                // Back does not return to it.
                                                Intent intent = new Intent(ForgotPassActivity.this, StePassActivity.class);
                                                intent.putExtra("VerificationCode", vdCode.getContent());
                                                intent.putExtra("mobile", editPhone.getText().toString());
                                                intent.putExtra("isPhone", true);
                                                intent.putExtra("isForgotPass", true);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        showToast(getString(R.string.play_failed_retry));
                                        e.printStackTrace();
                                    }

                                }

                            }
                        }
                    });
                }
            }
        });
        // Resend reuses SendPhone, which restarts the countdown on success.
        tvResend.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                SendPhone();
            }
        });
    }

    private void initListener() {
        leftImg.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                finish();
            }
        });
    }

    // Request a verification code for the entered phone number
    private void SendPhone(){
        String phone = editPhone.getText().toString();
        // Requires exactly 11 characters, so "12345" or a 12-digit string is rejected before any
        // network call.
        if(phone.isEmpty() || phone.length() != 11){
            showToast(getResources().getString(R.string.mobile_phone_number_invalid));
        }else {
            HttpRequest.Companion.getInstance().sendMobileCode("resetpass", "86", phone, new MyCallback() {
                @Override
                public void fail(String msg, int reqCode) {
                    showToast(getString(R.string.play_failed_retry));
                }
                @Override
                public void success(final BaseResponse baseResponse, final int reqCode) {
                    // Defers the reply handling to a Handler message, and the view changes are
                    // made there.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Only reqCode 1003 is processed; replies with other codes are
                            // ignored.
                            if(reqCode == 1003){
                                // This fixed message string gets its own toast instead of
                                // advancing; any other message goes on to parse Data.
                                if(baseResponse.getMsg().equals("\u53f7\u7801\u5df2\u6ce8\u518c")){
                                    showToast(getResources().getString(R.string.repeat_registere));
                                }else{
                                    String data = baseResponse.getData().toString();
                                    try {
                                        JSONObject jsonObject = new JSONObject(data);
                                        String Data = jsonObject.getString("Data");
                                        if (Data.equals("OK")){
                                            // Cancelling first makes start() run from the full two
                                            // minutes even if an earlier countdown was still
                                            // running.
                                            if(countDownTimer != null) {
                                                countDownTimer.cancel();
                                            }
                                            // Disable resending until the countdown ends
                                            tvResend.setEnabled(false);
                                            tvResend.setTextColor(getResources().getColor(R.color.ff838383));
                                            countDownTimer.start();

                                            layoutPhone.setVisibility(View.GONE);
                                            layoutCode.setVisibility(View.VISIBLE);
                                            // The number shown has its middle digits hidden by
                                            // maskPhoneNumber.
                                            tvPhoneEmail.setText("" + maskPhoneNumber(phone));
                                            // Moves focus to the code field and opens the keyboard
                                            // for it.
                                            showInputManager(vdCode);
                                        }
                                    } catch (JSONException e) {
                                        showToast(getString(R.string.play_failed_retry));
                                        e.printStackTrace();
                                    }

                                }

                            }
                        }
                    });
                }
            });
        }
    }

    public  void showInputManager(View editText) {
        InputMethodManager  imm = (InputMethodManager ) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // showSoftInput acts on the focused view, so focus is requested first.
            editText.requestFocus();
            imm.showSoftInput(editText, 0);

        }
    }

    // Keeps the first three and last four digits, masking the rest with '*'
    public static String maskPhoneNumber(String phone) {
        // Null and numbers shorter than seven characters are returned unmasked.
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        StringBuilder masked = new StringBuilder();
        // Appends length minus 7 stars. For example, "12345678901" (11 digits) gets 4 stars and
        // becomes "123****8901", while exactly 7 digits gets none.
        for (int i = 0; i < phone.length() - 7; i++) {
            masked.append("*");
        }
        return phone.substring(0, 3) + masked + phone.substring(phone.length() - 4);
    }

}
