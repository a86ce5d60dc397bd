/*
 * Signs a user in with an email and password against an Amazon Cognito user pool, then trades the
 * Cognito access token for a Tencent token and opens MainActivity. onCreate adapts the shared
 * login layout and wires up the login history list, the password visibility toggle, space
 * stripping in the password and the login button. Tapping login checks both fields, then asks
 * Cognito for a session, and the handler reads the credentials from the fields. On success the
 * access token is stored in AppConfig and MMKV, and ExchangeToken is called. ExchangeToken unpacks
 * a nested JSON reply, saves the token, user ID and expiry, and then replaces this screen with
 * MainActivity.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.amazonaws.regions.Regions;
import com.ejlchina.okhttps.HttpResult;
import com.ejlchina.okhttps.OnCallback;
import com.tencent.iot.explorer.link.AppConfig;
import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.T;
import com.tencent.iot.explorer.link.core.utils.SharePreferenceUtil;
import com.tencent.iot.explorer.link.kitlink.adapter.LoginAccountAdapter;
import com.tencent.iot.explorer.link.kitlink.util.MMKVUtils;
import com.tencent.iot.explorer.link.kitlink.util.OnMultiClickListener;
import com.tencent.iot.explorer.link.kitlink.util.SharePreferenceManager;
import com.tencent.iot.explorer.link.retrofit.request.HTTPHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LoginAwsActivity extends Base2Activity {
    public static final String TAG = "LoginEnActivity";

    private TextView tvAreaToast;
    private TextView tvWelcome;
    private TextView tvLocation;
    private TextView tvForgotPass;
    private TextView tvRegister;
    private TextView tvOtherLogin;
    private TextView tvOneClickLogin;
    private TextView agreeText;
    private LinearLayout layoutLogin;
    private LinearLayout permissionll;
    private EditText loginId;
    private EditText password;

    private ImageView ivEmail;
    private ImageView ivDelete;
    private ImageView ivHistory;
    private ImageView ivClock;
    private ImageView chPwdShow;
    private ImageView ivGoogle;
    private ImageView ivWx;
    private ImageView checkPermission;
    private ImageView switchLoginImage;
    private RecyclerView rvHistory;

    private Button tvLogin;

    /**
     * Cognito pool built in onCreate; every login tap asks it for a CognitoUser matching the typed
     * id.
     */
    private CognitoUserPool userPool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);
        tvAreaToast = findViewById(R.id.tv_area_toast);
        tvWelcome = findViewById(R.id.tv_welcome);
        tvLocation = findViewById(R.id.tv_location);
        tvForgotPass = findViewById(R.id.tv_forgot_pass);
        tvRegister = findViewById(R.id.tv_register);
        tvOtherLogin = findViewById(R.id.tv_other_login);
        tvOneClickLogin = findViewById(R.id.tv_one_click_login);

        agreeText = findViewById(R.id.agree_text);

        layoutLogin = findViewById(R.id.layout_login);
        permissionll = findViewById(R.id.permissionll);

        ivEmail = findViewById(R.id.iv_email);
        ivDelete = findViewById(R.id.iv_delete);
        ivHistory = findViewById(R.id.iv_history);
        ivClock = findViewById(R.id.iv_clock);
        chPwdShow = findViewById(R.id.ch_pwd_show);
        checkPermission = findViewById(R.id.check_permission);
        switchLoginImage = findViewById(R.id.switch_login_image);
        ivGoogle = findViewById(R.id.iv_google);
        ivWx = findViewById(R.id.iv_wx);

        loginId = findViewById(R.id.login_id);
        password = findViewById(R.id.password);

        tvLogin = findViewById(R.id.tv_login);

        rvHistory = findViewById(R.id.rv_history);

        // Pool in the US East 1 region with a null client secret, so only the pool and app client
        // ids identify the app.
        userPool = new CognitoUserPool(this, "YOUR_USER_POOL_ID", "YOUR_APP_CLIENT_ID", null ,Regions.US_EAST_1) ;

        setSystemBarColorAndTitleColor(true, Color.WHITE, true);

        // Turns the shared act_login layout into an email-only form by hiding the location,
        // permission agreement, other-login and one-click rows and showing the email icon.
        loginId.setHint(getResources().getString(R.string.please_input_email));
        tvRegister.setText(getResources().getString(R.string.register));

        tvLocation.setVisibility(View.GONE);
        permissionll.setVisibility(View.GONE);
        tvOtherLogin.setVisibility(View.GONE);
        tvOneClickLogin.setVisibility(View.GONE);
        ivEmail.setVisibility(View.VISIBLE);

        // These params replace whatever the layout gave layoutLogin, sizing it to its content with
        // a top margin of 100 pixels.
        LinearLayout.LayoutParams mLayoutParams  = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, // 自适应宽度
                LinearLayout.LayoutParams.WRAP_CONTENT // 自适应高度
        );
        mLayoutParams.setMargins(0, 100, 0, 0);
        layoutLogin.setLayoutParams(mLayoutParams);

        ivHistory.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The history list only opens when saved history exists; each tap flips it, so
                // VISIBLE becomes GONE and GONE becomes VISIBLE.
                if (!SharePreferenceManager.getInstance().getLoginHistory().isEmpty()) {
                    int visibility = rvHistory.getVisibility() != View.GONE ? View.GONE : View.VISIBLE;
                    rvHistory.setVisibility(visibility);
                } else Toast.makeText(LoginAwsActivity.this, R.string.no_history, Toast.LENGTH_SHORT).show();
            }
        });

        List<String> historyList = new ArrayList<>();
        // History is stored as a JSON array of strings and read once here, so entries saved after
        // the screen opens do not show until it is recreated.
        if (!SharePreferenceManager.getInstance().getLoginHistory().isEmpty()) {
            historyList.addAll(JSON.parseArray(SharePreferenceManager.getInstance().getLoginHistory(), String.class));
        }
        rvHistory.setLayoutManager(new LinearLayoutManager(this));
        LoginAccountAdapter historyAdapter = new LoginAccountAdapter(LoginAwsActivity.this, historyList);
        rvHistory.setAdapter(historyAdapter);
        historyAdapter.setOnItemClickListener(new LoginAccountAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String ID, int position) {
                // Choosing an entry fills the id field and closes the list; the password must
                // still be typed.
                loginId.setText(ID);
                rvHistory.setVisibility(View.GONE);
            }
        });

        //chPwdShow
        chPwdShow.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The selected state of the icon is the only record of whether the password is
                // shown, so each tap toggles it first and then picks the input type from it.
                chPwdShow.setSelected(!chPwdShow.isSelected());
                if (chPwdShow.isSelected()) {
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Puts the cursor at the end of the text after the input type changes.
                password.setSelection(password.getText().toString().trim().length());
            }
        });

        password.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Strip any spaces typed into the password
                if (s.toString().contains(" ")) {

                    // Splitting on single spaces and joining the pieces removes every space, so
                    // "ab c" becomes "abc". setText fires this listener again, but the new text
                    // has no spaces, so it stops there.
                    String[] str = s.toString().split(" ");
                    StringBuffer stringBuffer = new StringBuffer();
                    for (int i = 0; i < str.length; i++) {
                        stringBuffer.append(str[i]);
                    }
                    password.setText(stringBuffer.toString());
                    // start is where the edit began, so typing a space at index 2 leaves the
                    // cursor at index 2 once the space is gone.
                    password.setSelection(start);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the look of the button follows the password length; the click handler
                // checks for empty fields itself.
                if (s.length() > 0) {
                    tvLogin.setTextColor(getResources().getColor(R.color.white));
                    tvLogin.setBackgroundResource(R.drawable.shape_blue_bg);
                }else{
                    tvLogin.setTextColor(Color.parseColor("#B0B0B0"));
                    tvLogin.setBackgroundResource(R.drawable.shape_search_bg);
                }
            }
        });


        // A CognitoUser is created per screen, but each tap signs in a CognitoUser for the typed id.
        // The credentials actually sent are read from the fields inside getAuthenticationDetails.
        CognitoUser user = userPool.getUser("username");
        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both checks run before any network call, and each shows a prompt and returns on
                // the first empty field.
                if (loginId.getText().toString().isEmpty())  {
                    T.show(getResources().getString(R.string.please_input_email));
                    return;
                }
                if (password.getText().toString().isEmpty()) {
                    T.show(getResources().getString(R.string.please_input_pwd));
                    return;
                }

                AuthenticationHandler handler = new AuthenticationHandler() {
                    @Override
                    public void onSuccess(CognitoUserSession userSession, CognitoDevice newDevice) {

                        // The JWT access token is kept in the static AppConfig field and saved
                        // through MMKVUtils before the exchange begins. A failed exchange
                        // therefore still leaves the Cognito token stored.
                        AppConfig.AccessToken = userSession.getAccessToken().getJWTToken();


                        MMKVUtils.setAccessToken(AppConfig.AccessToken);

                        // ExchangeToken
                        ExchangeToken(loginId.getText().toString());
                    }

                    @Override
                    public void getAuthenticationDetails(AuthenticationContinuation authenticationContinuation, String userId) {
                        // The credentials come from the fields when the SDK asks for them, with no
                        // extra validation data.
                        AuthenticationDetails authenticationDetails = new AuthenticationDetails(loginId.getText().toString(), password.getText().toString(),null);
                        authenticationContinuation.setAuthenticationDetails(authenticationDetails);
                        authenticationContinuation.continueTask();
                    }

                    @Override
                    public void getMFACode(MultiFactorAuthenticationContinuation continuation) {
                        // MFA and custom challenge requests are only logged; no continuation is
                        // resumed, so sign-in goes no further on these paths.
                        Log.e(TAG,"登录失败 = "+continuation.toString());
                    }

                    @Override
                    public void authenticationChallenge(ChallengeContinuation continuation) {
                        Log.e(TAG,"登录失败 = "+continuation.toString());
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        // Failures are logged and the exception text is shown to the user as a
                        // toast.
                        Log.e(TAG,"登录失败 = "+exception.toString());
                        showToast(exception.toString());
                    }
                };

                // The SDK calls back into the handler below. Any cached session for the typed id is
                // cleared first, so getAuthenticationDetails is always asked and the typed password
                // is checked.
                CognitoUser signInUser = userPool.getUser(loginId.getText().toString());
                signInUser.signOut();
                signInUser.getSessionInBackground(handler);
            }
        });
    }

    /**
     * Sends a GET to the Tencent token service with the URL-encoded user name and a fixed picture
     * URL. The callback parses the reply and, when code is 0, stores the results and moves on to
     * MainActivity. An IOException is logged and shown as a toast.
     */
    private void ExchangeToken(String username) {
        HTTPHelper
                .getCognitoTencentToken()
                .async("/v1/token?&name="+Uri.encode(username)+"&picture=https://avatar.example/default/132")
                .setOnResponse(new OnCallback<HttpResult>() {
                    @Override
                    public void on(HttpResult result) {
                        // A null result ends silently. An unsuccessful HTTP status shows the body
                        // text and stops before any parsing.
                        if (null == result) return;
                        if (!result.isSuccessful()) {

                            showToast(result.getBody().toString());
                            return;
                        }
                        if (result.getBody() == null) {
                            return;
                        }
                        String jsonString = result.getBody().toString();
                        if (jsonString != null && !jsonString.isEmpty()) {
                            JSONObject jsonResult = JSON.parseObject(jsonString);
                            // The top-level reply holds an integer code and a data value. Any code
                            // other than 0 ends without a message, and a missing code fails the
                            // int cast.
                            int code = (int)jsonResult.get("code");
                            String dataStr = jsonResult.getString("data");
                            if (code == 0) {

                                // The token sits three layers deep, as data, then Data, then
                                // Token, UserID and ExpireAt. fastjson getString returns JSON text
                                // for a nested object, so each layer parses whether it came as an
                                // object or as a string.
                                JSONObject dataJSON = JSON.parseObject(dataStr);
                                String data = dataJSON.getString("Data");

                                JSONObject result1 = JSON.parseObject(data);


                                String Token = result1.getString("Token");

                                String UserID = result1.getString("UserID");
                                // ExpireAt is read as an int and then saved through saveLong, so
                                // it is stored widened to a long under the config preferences.
                                int ExpireAt = result1.getInteger("ExpireAt");



                                // The token is written to three places: MMKV, the static AppConfig
                                // field and the config shared preferences next to ExpireAt.
                                MMKVUtils.setTencentToken(Token);
                                MMKVUtils.setUserID(UserID);

                                AppConfig.TencentToken = Token;

                                SharePreferenceUtil.saveLong(LoginAwsActivity.this, "config", "ExpireAt", ExpireAt);

                                SharePreferenceUtil.saveString(LoginAwsActivity.this, "config", "Token", Token);

                                Intent intent = new Intent(LoginAwsActivity.this, MainActivity.class);

                                LoginAwsActivity.this.startActivity(intent);

                                // Finishing after starting MainActivity takes the login screen off
                                // the back stack, so Back does not return to it.
                                finish();
                            }
                        }
                    }
                })
                .setOnException(new OnCallback<IOException>() {
                    @Override
                    public void on(IOException e) {

                        Log.e(TAG, e.toString());
                        showToast(e.toString());
                    }
                }).get();
    }
}
