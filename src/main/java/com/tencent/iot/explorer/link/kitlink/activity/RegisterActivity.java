/*
 * Drives sign-in by verification code, using either a phone number or an email address, and also
 * the first step of a password reset. A send action asks the server for a code. On success it
 * starts a shared two-minute countdown that greys out the resend controls. The entered code then
 * goes to signIn, which posts it to an OpenID Connect token endpoint and stores the returned
 * tokens. signIn hands off to ExchangeToken, which fetches a second token and a user ID, saves
 * them, and opens either the password screen or the main screen. isPhone selects which input panel
 * and which send path are active.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ejlchina.okhttps.HttpResult;
import com.ejlchina.okhttps.OnCallback;
import com.ejlchina.okhttps.internal.AsyncHttpTask;
import com.tencent.iot.explorer.link.AppConfig;
import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.core.auth.callback.MyCallback;
import com.tencent.iot.explorer.link.core.auth.response.BaseResponse;
import com.tencent.iot.explorer.link.core.utils.SharePreferenceUtil;
import com.tencent.iot.explorer.link.kitlink.util.HttpRequest;
import com.tencent.iot.explorer.link.kitlink.util.MMKVUtils;
import com.tencent.iot.explorer.link.kitlink.util.OnMultiClickListener;
import com.tencent.iot.explorer.link.mvp.view.VerifyEditText;
import com.tencent.iot.explorer.link.retrofit.request.HTTPHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class RegisterActivity extends Base2Activity {
    private RelativeLayout layoutTop;
    private LinearLayout layoutPhone, layoutEmail, layoutCode;
    private TextView tvTitle, tvSwitch, tvTime, tvResend, tvPhoneEmail, btPhoneNext, btNextEmail,
            tvNextCode;
    private ImageView leftImg;
    private EditText editPhone, editCode, editEmail;
    /**
     * Chooses the phone or email path. It is seeded from the isPhone extra in initView and flipped
     * by the switch link. The resend handler reads it, and so does ExchangeToken when it picks
     * which code to forward.
     */
    private boolean isPhone = true;
    private VerifyEditText vdCode;
    /**
     * Set from the intent extra and sent as-is in the SMS request; only the value resetPassword
     * changes behaviour inside this screen.
     */
    private String templateType = ""; //注册或者重置密码
    /**
     * One timer shared by the phone and email send paths; each successful send cancels and
     * restarts it.
     */
    CountDownTimer countDownTimer;
    /**
     * Assigned only by the phone Next handler and saved by ExchangeToken after login; SendPhone
     * uses its own local variable of the same name.
     */
    String phone;
    /**
     * Original text color of tvResend, captured in onCreate before any send greys it, so onFinish
     * can restore it.
     */
    private int resendTextColor;

    {
        // 120000 ms in total with a tick every 1000 ms, so the label counts down from about 120
        // seconds. The timer is built at construction, before onCreate binds tvTime and tvResend,
        // and is only started from send callbacks once those views exist.
        countDownTimer = new CountDownTimer(2 * 60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (tvTime.getVisibility() == View.GONE) {
                    tvTime.setVisibility(View.VISIBLE);
                }
                tvTime.setEnabled(false);
                // Integer division truncates, so 59800 ms remaining shows 59.
                tvTime.setText(getString(R.string.set_password_resend,
                        (int) (millisUntilFinished / 1000)));
                tvTime.setTextColor(Color.parseColor("#008FFF"));
            }

            @Override
            public void onFinish() {
                // When the count ends, both send controls become clickable again and tvResend gets
                // back its original color.
                tvTime.setEnabled(true);
                tvTime.setText(R.string.resend);
                tvResend.setEnabled(true);
                tvResend.setText(getResources().getString(R.string.resend));
                tvResend.setTextColor(resendTextColor);
                tvTime.setTextColor(Color.parseColor("#008FFF"));
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_register);
        leftImg = findViewById(R.id.left_img);
        layoutTop = findViewById(R.id.layout_top);
        layoutPhone = findViewById(R.id.layout_phone);
        layoutEmail = findViewById(R.id.layout_email);
        layoutCode = findViewById(R.id.layout_code);
        tvTitle = findViewById(R.id.tv_title);
        tvSwitch = findViewById(R.id.tv_switch);
        tvTime = findViewById(R.id.tv_time);
        tvResend = findViewById(R.id.tv_resend);
        resendTextColor = tvResend.getCurrentTextColor();
        tvPhoneEmail = findViewById(R.id.tv_phone_email);
        btPhoneNext = findViewById(R.id.bt_phone_next);
        btNextEmail = findViewById(R.id.bt_next_email);
        tvNextCode = findViewById(R.id.tv_next_code);
        editPhone = findViewById(R.id.edit_phone);
        editCode = findViewById(R.id.edit_code);
        editEmail = findViewById(R.id.edit_email);
        vdCode = findViewById(R.id.vd_code);
        initView();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops further ticks from touching views after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void initView() {

        setSystemBarColorAndTitleColor(true, Color.WHITE, true);
        // Defaults to the phone path when the extra is absent.
        isPhone = getIntent().getBooleanExtra("isPhone", true);
        // Callers must pass templateType, because equals is called on it directly; resetPassword
        // retitles the screen and the Next button.
        templateType = getIntent().getStringExtra("templateType");
        if (templateType.equals("resetPassword")) {
            tvTitle.setText("重置密码");
            btPhoneNext.setText("下一步");
        }

        if (isPhone) {
            //手机号码注册方式
            tvSwitch.setText(getResources().getString(R.string.email_to_register));
            layoutEmail.setVisibility(View.GONE);
            layoutPhone.setVisibility(View.VISIBLE);
        } else {
            //邮箱注册方式
            tvSwitch.setText(getResources().getString(R.string.mobile_phone_number_to_register));
            layoutPhone.setVisibility(View.GONE);
            layoutEmail.setVisibility(View.VISIBLE);
        }

        tvSwitch.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Toggling only swaps which input panel is visible; text already typed in either
                // panel is kept.
                isPhone = !isPhone;
                if (isPhone) {
                    //手机号码注册方式
                    tvSwitch.setText(getResources().getString(R.string.email_to_register));
                    layoutEmail.setVisibility(View.GONE);
                    layoutPhone.setVisibility(View.VISIBLE);
                } else {
                    //邮箱注册方式
                    tvSwitch.setText(getResources().getString(R.string.mobile_phone_number_to_register));
                    layoutPhone.setVisibility(View.GONE);
                    layoutEmail.setVisibility(View.VISIBLE);
                }
            }
        });

        //获取验证码
        tvTime.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                SendPhone();
            }
        });

        //下一步，发送邮箱验证码
        btNextEmail.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                SendEmail();
            }
        });

        //下一步，用邮箱验证码登录
        tvNextCode.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Only the email is URL-encoded, so an @ becomes %40; the code is appended exactly
                // as vdCode returns it.
                signIn("email=" + Uri.encode(editEmail.getText().toString()) + "&" + "code=" + vdCode.getContent());
            }
        });

        //去除验证码字符串里面的空格
        editCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Removes every space. Splitting on a single space turns a run of spaces into
                // empty pieces that append nothing, so "1 2  3" becomes "123". setText fires this
                // watcher again, but the new text has no space, so it stops there.
                if (s.toString().contains(" ")) {
                    // 有空格
                    String[] str = s.toString().split(" ");
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < str.length; i++) {
                        sb.append(str[i]);
                    }
                    editCode.setText(sb.toString());
                    // Puts the cursor at the index where the edit began.
                    editCode.setSelection(start); // 输入字符后光标一直向前移动
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateRegisterButton();
            }
        });
        btPhoneNext.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                String phonecode = editCode.getText().toString();
                if (phonecode.isEmpty()) {
                    showToast("请输入验证码");
                    return;
                }

                phone = editPhone.getText().toString();
                // Checks length only; updateRegisterButton separately keeps this button disabled
                // unless the text is all digits.
                if (phone.isEmpty() || phone.length() != 11) {
                    showToast(getResources().getString(R.string.mobile_phone_number_invalid));
                    return;
                }

                // The mobile number goes into the form body unencoded, next to the typed code.
                signIn("mobile=" + phone + "&" + "code=" + phonecode);
            }
        });

        tvResend.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Resend follows whichever path is currently selected.
                if (isPhone==true){
                    SendPhone();
                } else {
                    SendEmail();
                }
            }
        });
    }

    /**
     * Form body for the token endpoint with grant type "login_verify". The typed email is
     * form-encoded; the mobile and code are digits.
     */
    private void signIn(String credentials) {
        // The body is the fixed grant_type, client_id and scope pairs followed by the caller's
        // credentials, e.g. ending in scope=openid&email=a%40b.com&code=1234. Nothing is sent
        // until post() at the end of the chain.
        AsyncHttpTask mes = (AsyncHttpTask)
            HTTPHelper.getHttpAccount().async("/realms/exampleapp/protocol/openid-connect/token")
                .setBodyPara("grant_type=login_verify&" + "client_id=YOUR_CLIENT_ID&" +
                    "scope=openid&" + credentials);

        mes.setOnResponse(new OnCallback<HttpResult>() {
            @Override
            public void on(HttpResult result) {
                // Every failed stage (no result, a non-success status, no body, empty text) shows
                // the same retry toast and stops.
                if (result == null) {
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
                String json = result.getBody().toString();

                if (json == null || json.isEmpty()) {
                    showToast(getResources().getString(R.string.play_failed_retry));
                    return;
                }

                // A plain substring test gates parsing; any body without that text counts as a
                // failure.
                if (json.contains("access_token")) {
                    JSONObject jsonObject = JSON.parseObject(json);
                    String access_token = jsonObject.getString("access_token");
                    String refresh_token = jsonObject.getString("refresh_token");
                    // expires_in is in seconds and must be present as an integer for this cast;
                    // e.g. 300 sets the expiry 300000 ms after now.
                    int expires_in = (int) jsonObject.get("expires_in");

                    long expiresTime =
                        System.currentTimeMillis() + expires_in * 1000L;
                    MMKVUtils.setTokenExpires(expiresTime);

                    // Tokens are kept in memory and in MMKV before ExchangeToken starts.
                    AppConfig.AccessToken = access_token;
                    MMKVUtils.setAccessToken(access_token);
                    MMKVUtils.setRefreshToken(refresh_token);

                    ExchangeToken();
                } else {
                    showToast(getResources().getString(R.string.play_failed_retry));
                }
            }
        }).setOnException(new OnCallback<IOException>() {
            @Override
            public void on(IOException e) {
                // Transport errors are only logged here; the user sees no toast.
                Log.e("发送验证码", e.toString());
            }

        }).post();
    }

    /**
     * Re-evaluates the Next button whenever the phone text changes; the watcher on the code field
     * does the same for the code.
     */
    private void initListener() {
        editPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateRegisterButton();
            }
        });
        // Runs once so the button's initial state matches the still-empty fields.
        updateRegisterButton();
    }

    private void updateRegisterButton() {
        // Enabled only for exactly eleven digits plus a code of at least two characters; e.g.
        // 12345678901 with 12 passes, while 1234567890 fails.
        btPhoneNext.setEnabled(
                editPhone.getText().toString().matches("[0-9]{11}") &&
                        editCode.length() > 1);
    }

    private void ExchangeToken() {
        // A GET request. Every failure before the code check returns silently and leaves the user
        // on this screen.
        AsyncHttpTask send = HTTPHelper.getTencentToken().async("/v1/api/token");
        send.setOnResponse(new OnCallback<HttpResult>() {
            @Override
            public void on(HttpResult result) {

                if (result == null) {
                    return;
                }
                if (!result.isSuccessful()) {
                    return;
                }
                if (result.getBody() == null) {
                    return;
                }
                String json = result.getBody().toString();

                if (json == null || json.isEmpty()) {
                    return;
                }

                com.alibaba.fastjson.JSONObject mes = com.alibaba.fastjson.JSON.parseObject(json); //获取返回的参数json
                // For this endpoint, success is code 0; any other code returns without a message.
                int i = (int) mes.get("code");
                String data = mes.getString("data");

                if (i == 0) {
                    // data holds JSON text whose Data field is itself JSON text, so it is parsed
                    // twice to reach Token, UserID and ExpireAt.
                    com.alibaba.fastjson.JSONObject result1 =
                        com.alibaba.fastjson.JSON.parseObject(com.alibaba.fastjson.JSON.parseObject(data).getString("Data"));
                    String Token = result1.getString("Token");
                    String UserID = result1.getString("UserID");
                    int  ExpireAt = result1.getInteger("ExpireAt");

                    // phone is whatever the phone Next handler last assigned.
                    MMKVUtils.setPhone(phone);
                    MMKVUtils.setTencentToken(Token);
                    MMKVUtils.setUserID(UserID);

                    AppConfig.TencentToken = Token;

                    //保存用户登录的过期时间
                    SharePreferenceUtil.saveLong(RegisterActivity.this,
                        "config", "ExpireAt",ExpireAt);

                    SharePreferenceUtil.saveString(RegisterActivity.this,
                            "config", "Token",
                            Token);
                    // For a reset, the code just used is forwarded with the contact details: the
                    // phone box's text on the phone path, vdCode's content otherwise. Both
                    // branches finish this screen, so Back does not return here.
                    if (templateType.equals("resetPassword")) {
                        Intent intent = new Intent(RegisterActivity.this, StePassActivity.class);
                        intent.putExtra("mobile", phone);
                        intent.putExtra("Email", editEmail.getText().toString());
                        intent.putExtra("VerificationCode", isPhone ? editCode.getText().toString() : vdCode.getContent());
                        intent.putExtra("isPhone",isPhone);
                        startActivity(intent);
                        finish();
                    } else {
                        showToast("登录成功");
                        startActivity(new Intent(RegisterActivity.this, MainActivity.class));
                        finish();
                    }
                }
            }

        }).setOnException(new OnCallback<IOException>() {
            @Override
            public void on(IOException e) {
                Log.e("发送验证码", e.toString());
                // Unlike signIn, a transport failure here is both logged and shown to the user.
                showToast("登录失败，" + e.toString());
            }

        }).get();
    }

    private void SendPhone() {
        // This local hides the phone field, which stays unchanged.
        String phone = editPhone.getText().toString();
        // Only the length is checked, so any 11 characters pass.
        if (phone.isEmpty() || phone.length() != 11) {
            showToast(getResources().getString(R.string.mobile_phone_number_invalid));
            return;
        }

        // Sent as a JSON object string with the mobile and templateType keys.
        Map<String, String> map = new HashMap<>();
        map.put("mobile", editPhone.getText().toString());
        map.put("templateType", templateType);

        AsyncHttpTask send = HTTPHelper.getHttpApi().async("/authn/v1/api/sms/send");
        send.setBodyPara(com.alibaba.fastjson.JSON.toJSONString(map));

        send.setOnResponse(new OnCallback<HttpResult>() {
            @Override
            public void on(HttpResult result) {

                if (result == null) {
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
                String json = result.getBody().toString();

                if (json == null || json.isEmpty()) {
                    showToast(getResources().getString(R.string.play_failed_retry));
                    return;
                }

                com.alibaba.fastjson.JSONObject mes = com.alibaba.fastjson.JSON.parseObject(json); //获取返回的参数json
                int code = (int) mes.get("code");
                // Code 200 marks success. The countdown is cancelled before start, so a repeated
                // send restarts it from the full two minutes.
                if (code == 200) {
                    showToast("发送成功");
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    // Both tvTime and tvResend stay disabled until onFinish re-enables them.
                    tvTime.setEnabled(false);
                    tvResend.setEnabled(false);
                    tvResend.setTextColor(getResources().getColor(R.color.ff838383));
                    countDownTimer.start();
                } else {
                    showToast(getResources().getString(R.string.play_failed_retry));
                }
            }
        }).setOnException(new OnCallback<IOException>() {
            @Override
            public void on(IOException e) {
                Log.e("发送验证码", e.toString());
                showToast(getResources().getString(R.string.play_failed_retry));
            }

        }).post();
    }

    /**
     * 开启虚拟键盘自动输入并获取焦点
     */
    public void showInputManager(View view) {
        // Focus is requested first so the keyboard attaches to that view; nothing happens if the
        // service is unavailable.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            view.requestFocus();
            imm.showSoftInput(view, 0);
        }
    }

    private void SendEmail() {

        String email = editEmail.getText().toString();

        // Only requires a non-empty address that contains @.
        if (email.isEmpty() || !email.contains("@")) {
            showToast("请输入正确的邮箱");
            return;
        }

        // The code type is always register here, whatever templateType holds.
        HttpRequest.Companion.getInstance().sendEmailCode("register",email,
            new MyCallback() {
                @Override
                public void fail(String msg, final int i) {
                    // Failures are logged with their status and shown as the retry toast.
                    Log.e("腾讯", i + "  " + msg);
                    showToast( getString(R.string.play_failed_retry));
                }

                @Override
                public void success(@org.jetbrains.annotations.Nullable BaseResponse response, final int i) {

                    Log.e("腾讯", "i=" + i + "  getMsg=" + response.getMsg() + "  getData=" + response.getData());

                    // The Handler is created on the thread that delivers success, and it posts the
                    // UI work to that thread's looper.
                    Handler mHandler = new Handler();
                    final BaseResponse baseResponse = response;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only status 1004 is acted on. The message is matched exactly against
                            // two known texts before the data is read.
                            if (i == 1004) {
                                if (baseResponse.getMsg().equals("邮箱已注册 ")) {
                                    showToast("您已经注册过了");
                                } else if (baseResponse.getMsg().equals("验证码发送太频繁，请稍后重试")) {
                                    showToast("验证码发送太频繁，请稍后重试");
                                } else {

                                    // getData is read as JSON text. When its Data field is OK, the
                                    // countdown restarts and the screen switches to the code entry
                                    // panel, which shows the masked address and raises the
                                    // keyboard on vdCode. A parse error shows the retry toast.
                                    String data = baseResponse.getData().toString();
                                    org.json.JSONObject object = null;
                                    try {
                                        object = new org.json.JSONObject(data);
                                        if (object.getString("Data").equals("OK")) {
                                            if (countDownTimer != null) {
                                                countDownTimer.cancel();
                                            }
                                            tvResend.setEnabled(false);
                                            tvResend.setTextColor(getResources().getColor(R.color.ff838383));
                                            countDownTimer.start();
                                            layoutPhone.setVisibility(View.GONE);
                                            layoutEmail.setVisibility(View.GONE);
                                            tvSwitch.setVisibility(View.GONE);
                                            layoutCode.setVisibility(View.VISIBLE);
                                            tvPhoneEmail.setText(maskEmail(email)+ "");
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

    /**
     * 掩码隐藏手机号码中间的部分，只保留前三位和后四位
     *
     * @param phoneNumber 输入的手机号码
     * @return 隐藏后的手机号码
     */
    public static String maskPhoneNumber(String phoneNumber) {
        // Null, or anything shorter than seven characters, comes back unchanged, because three
        // leading and four trailing characters are kept.
        if (phoneNumber == null || phoneNumber.length() < 7) {
            return phoneNumber;
        }

        if (phoneNumber.length() < 7) {
            return phoneNumber;
        }

        StringBuilder maskedNumber = new StringBuilder();
        // One star for each character between the kept ends, i.e. length minus 7; 12345678901
        // gives 123****8901, and a seven-character input gets no stars.
        for (int i = 0; i < phoneNumber.length() - 7; i++) {
            maskedNumber.append("*");
        }
        return phoneNumber.substring(0, 3) + maskedNumber + phoneNumber.substring(phoneNumber.length() - 4);
    }

    /**
     * 掩码隐藏邮箱地址，保留邮箱名称的首字符，名称长度大于3时保留末字符，中间部分用星号替换。
     *
     * @param email 输入的邮箱地址
     * @return 隐藏后的邮箱地址
     */
    public static String maskEmail(String email) {
        if (email == null || !email.contains("@")) {
            return email;
        }

        // split drops a trailing empty piece, so both a@ and a@b@c fail the two-part test and are
        // returned as given.
        String[] parts = email.split("@");
        if (parts.length != 2) {
            return email;
        }

        String localPart = parts[0];
        String domainPart = parts[1];

        // An empty or one-character name is left unmasked.
        if (localPart.length() < 2) {
            return email;
        }

        char firstChar = localPart.charAt(0);
        char lastChar = localPart.charAt(localPart.length() - 1);
        StringBuilder maskedLocalPart = new StringBuilder();
        maskedLocalPart.append(firstChar);
        // Length 2 gives the first character plus one star (ab becomes a*), and length 3 gives two
        // stars (abc becomes a**). Longer names also keep the last character (alice becomes a**e).
        // The star count stays fixed at two whatever the length.
        if (localPart.length() > 2) {
            maskedLocalPart.append("**");
            if (localPart.length() > 3) {
                maskedLocalPart.append(lastChar);
            }
        } else {
            maskedLocalPart.append("*");
        }
        return maskedLocalPart + "@" + domainPart;
    }
}
