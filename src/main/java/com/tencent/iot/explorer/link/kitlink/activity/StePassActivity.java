/*
 * Resets an account password by SMS code. The screen takes a phone number and code, which the
 * intent may prefill, plus a new password typed twice. One TextWatcher reruns updatePasswordForm
 * on every edit: it shows the match mark and enables the next button only for an 11-digit number,
 * a non-empty code and matching passwords of at least 8 characters. tvTime requests a code through
 * SendPhone, which on success starts a 2-minute countdown that locks resending. tvNext checks the
 * passwords again and posts the reset, opening MainActivity when the response body's code is 200.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ejlchina.okhttps.HttpResult;
import com.ejlchina.okhttps.OnCallback;
import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.kitlink.util.OnMultiClickListener;
import com.tencent.iot.explorer.link.retrofit.request.HTTPHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class StePassActivity extends Base2Activity {
    private ImageView leftImg;
    private RelativeLayout layoutTop;
    private boolean isForgotPass;

    private LinearLayout layoutPhone;
    private EditText editPhone, editCode, editPass, editPass2;
    private TextView tvTime, tvNext;


    private String VerificationCode = "", mobile = "", Email = "";
    private CountDownTimer countDownTimer;
    private boolean isPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_set_pass);
        setSystemBarColorAndTitleColor(true, Color.WHITE, true);
        leftImg = findViewById(R.id.left_img);
        layoutTop = findViewById(R.id.layout_top);
        layoutPhone = findViewById(R.id.layout_phone);
        editPhone = findViewById(R.id.edit_phone);
        editCode = findViewById(R.id.edit_code);
        editPass = findViewById(R.id.edit_pass);
        editPass2 = findViewById(R.id.edit_pass2);
        tvTime = findViewById(R.id.tv_time);
        tvNext = findViewById(R.id.tv_next);
        initCountDownTimer();
        // A missing extra yields null, which is why the prefills below test for null before use.
        VerificationCode = getIntent().getStringExtra("VerificationCode");
        mobile = getIntent().getStringExtra("mobile");
        Email = getIntent().getStringExtra("Email");
        isPhone = getIntent().getBooleanExtra("isPhone", true);
        isForgotPass = getIntent().getBooleanExtra("isForgotPass", false);

        if (mobile != null && !mobile.equals("")) editPhone.setText(mobile);
        if (VerificationCode != null && !VerificationCode.equals(""))
            editCode.setText(VerificationCode);
        // Runs after the prefill so the watcher is added afterwards, and its final
        // updatePasswordForm call reflects the prefilled values.
        initPasswordForm();

        tvTime.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                SendPhone();
            }
        });

        tvNext.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                String strPass = editPass.getText().toString();
                String strPass2 = editPass2.getText().toString();
                // Empty or shorter than 8 characters gets the password style toast; a mismatch
                // gets its own toast. The phone number and code are not rechecked here; the
                // button's enabled state from updatePasswordForm covers them.
                if (strPass.isEmpty() || strPass2.isEmpty()) {
                    showToast(getResources().getString(R.string.password_style));
                    return;
                }
                if (strPass.length() < 8 || strPass2.length() < 8) {
                    showToast(getResources().getString(R.string.password_style));
                    return;
                }
                if (!strPass.equals(strPass2)) {
                    showToast(getResources().getString(R.string.toast_password_not_verify));
                    return;
                }

                // 重新设置密码
                Map<String, String> map = new HashMap<>();
                // Sent as a JSON body with the password, the code and the phone number as typed,
                // not the original extras.
                map.put("password", strPass);
                map.put("code", editCode.getText().toString());
                map.put("mobile", editPhone.getText().toString());
                HTTPHelper.getHttpApi().async("/authn/v1/api/forget/password").setBodyPara(JSON.toJSONString(map)).setOnResponse(new OnCallback<HttpResult>() {
                    @Override
                    public void on(HttpResult result) {
                        // A null result, a non-success HTTP status, a null body and an empty body
                        // string all end in the same retry toast.
                        if (null == result) {
                            showToast(getResources().getString(R.string.play_failed_retry));
                            return;
                        }
                        if (!result.isSuccessful()) {
                            showToast(getResources().getString(R.string.play_failed_retry));
                            return;
                        }
                        if (result.getBody() == null) {
                            showToast(getResources().getString(R.string.play_failed_retry));
                            return;
                        }
                        String responseStr = result.getBody().toString();
                        if (responseStr == null || responseStr.isEmpty()) {
                            showToast(getResources().getString(R.string.play_failed_retry));
                            return;
                        }

                        JSONObject jsonObject = (JSONObject) JSON.parseObject(responseStr);
                        // This is the "code" field inside the JSON body, separate from the HTTP
                        // status checked above. Only 200 counts as success.
                        int code = (int) jsonObject.get("code");
                        if (code == 200) {
                            showToast(getResources().getString(R.string.success_set));
                            startActivity(new Intent(StePassActivity.this, MainActivity.class));
                            finish();
                        } else
                            showToast(getResources().getString(R.string.play_failed_retry));
                    }
                }).setOnException(new OnCallback<IOException>() {
                    @Override
                    public void on(IOException exception) {
                        // Network failures reuse the retry toast.
                        showToast(getResources().getString(R.string.play_failed_retry));
                    }
                }).post();
            }
        });

    }

    private void initPasswordForm() {
        // The clear icon empties only the phone field.
        findViewById(R.id.set_password_clear).setOnClickListener(v -> editPhone.setText(""));
        bindPasswordVisibility(editPass, R.id.set_password_eye);
        bindPasswordVisibility(editPass2, R.id.set_password_confirm_eye);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updatePasswordForm();
            }
        };
        editPhone.addTextChangedListener(watcher);
        editCode.addTextChangedListener(watcher);
        editPass.addTextChangedListener(watcher);
        editPass2.addTextChangedListener(watcher);
        updatePasswordForm();
    }

    private void bindPasswordVisibility(EditText input, int iconId) {
        ImageView icon = findViewById(iconId);
        icon.setOnClickListener(v -> {
            // The cursor is read before the switch because changing the transformation method can
            // move it; it is put back afterwards.
            int cursor = input.getSelectionStart();
            icon.setSelected(!icon.isSelected());
            // A selected icon means plain text; unselected means masked.
            input.setTransformationMethod(icon.isSelected() ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
            if (cursor >= 0) {
                input.setSelection(cursor);
            }
        });
    }

    private void updatePasswordForm() {
        String pass = editPass.getText().toString();
        String confirm = editPass2.getText().toString();
        // The match mark needs both a length of at least 8 and equality. For example, "abcd1234"
        // in both fields shows it, while "abc1234" in both does not.
        boolean passwordValid = pass.length() >= 8;
        boolean passwordMatch = passwordValid && pass.equals(confirm);
        findViewById(R.id.set_password_match).setVisibility(passwordMatch ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.set_password_clear).setVisibility(editPhone.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        // Exactly 11 ASCII digits: "12345678901" passes, a 10-digit or space-containing entry does
        // not.
        boolean phoneValid = editPhone.getText().toString().matches("[0-9]{11}");
        tvNext.setEnabled(phoneValid && editCode.length() > 0 && passwordMatch);
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            // Stops the countdown so ticks do not touch views after the screen is gone.
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void initCountDownTimer() {
        // 120000 ms in 1000 ms steps. Each tick shows the whole seconds left; for example, 119500
        // ms shows 119.
        countDownTimer = new CountDownTimer(2 * 60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Makes the button visible in case the layout starts it hidden.
                if (tvTime.getVisibility() == View.GONE) {
                    tvTime.setVisibility(View.VISIBLE);
                }
                tvTime.setEnabled(false);
                tvTime.setText(getString(R.string.set_password_resend, (int) (millisUntilFinished / 1000)));
                tvTime.setTextColor(Color.parseColor("#189BFF"));
            }

            @Override
            public void onFinish() {
                // At zero the button is enabled again with the resend text.
                tvTime.setEnabled(true);
                tvTime.setText(getResources().getString(R.string.resend));
                tvTime.setTextColor(Color.parseColor("#189BFF"));
            }
        };
    }

    private void SendPhone() {
        String phone = editPhone.getText().toString();
        // Only the length is checked here (exactly 11 characters), not that every character is a
        // digit as in updatePasswordForm.
        if (phone.isEmpty() || phone.length() != 11) {
            showToast(getResources().getString(R.string.mobile_phone_number_invalid));
            return;
        }

        Map<String, String> bundle = new HashMap<>();
        bundle.put("mobile", phone);
        // The "resetPassword" template selects the reset SMS on the server side of this request.
        bundle.put("templateType", "resetPassword");
        HTTPHelper.getHttpApi().async("/authn/v1/api/sms/send").setBodyPara(JSON.toJSONString(bundle)).setOnResponse(new OnCallback<HttpResult>() {
            @Override
            public void on(HttpResult result) {
                if (null == result) {
                    showToast(getResources().getString(R.string.play_failed_retry));
                    return;
                }
                if (!result.isSuccessful()) {
                    showToast(getResources().getString(R.string.play_failed_retry));
                    return;
                }
                if (result.getBody() == null) {
                    showToast(getResources().getString(R.string.play_failed_retry));
                    return;
                }
                String responseStr = result.getBody().toString();
                if (responseStr == null || responseStr.isEmpty()) {
                    showToast(getResources().getString(R.string.play_failed_retry));
                    return;
                }

                JSONObject jsonObject = (JSONObject) JSON.parseObject(responseStr);
                int code = (int) jsonObject.get("code");
                if (code == 200) {
                    showToast(getResources().getString(R.string.send_verifycode_success));
                    if (countDownTimer != null) {
                        // Cancelling first makes each successful send restart the countdown from
                        // the full 120 s instead of running two timers.
                        countDownTimer.cancel();
                    }
                    tvTime.setEnabled(false);
                    countDownTimer.start();
                } else
                    showToast(getResources().getString(R.string.play_failed_retry));
            }
        }).setOnException(new OnCallback<IOException>() {
            @Override
            public void on(IOException exception) {
                showToast(getResources().getString(R.string.play_failed_retry));
            }
        }).post();
    }
}
