/*
 * Signs the user in through OpenID Connect with AppAuth, then trades the resulting identity for a
 * second service token before opening MainActivity. initView starts an asynchronous discovery
 * fetch from AppConfig.cognitoIssuer, and only a successful fetch enables the login button. A
 * click launches an authorization-code request in the browser, and onActivityResult routes the
 * reply to handleAuthorizationResult. The code is exchanged for tokens, then /oauth2/userInfo is
 * read for the email. ExchangeToken sends that email to /v1/token and stores the returned token,
 * user ID and expiry. The discovered configuration, the AuthorizationService instance and idToken
 * are shared across these steps, so the order is fixed.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ejlchina.okhttps.HttpResult;
import com.ejlchina.okhttps.OnCallback;
import com.tencent.iot.explorer.link.AppConfig;
import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.core.utils.SharePreferenceUtil;
import com.tencent.iot.explorer.link.kitlink.util.DialogUtil;
import com.tencent.iot.explorer.link.kitlink.util.MMKVUtils;
import com.tencent.iot.explorer.link.retrofit.request.HTTPHelper;

import java.io.IOException;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.TokenRequest;
import net.openid.appauth.TokenResponse;

public class LoginWebActivity extends BaseActivity {

    private static final String TAG = "AuthActivity";

    // 配置你的 AWS Cognito 信息
    private static final String CLIENT_ID = "YOUR_COGNITO_CLIENT_ID";
    /**
     * Used as the redirect URI of the authorization request, and reused by the token request that
     * createTokenExchangeRequest builds from the response.
     */
    private static final String REDIRECT_URI = "myapp://auth/callback";
    // The issuer, read from the setting AppConfig.cognitoIssuer whose default this is.
    private static final String USER_POOL_ID = "https://cognito-idp.us-east-1.amazonaws.com/YOUR_USER_POOL_ID";
    /**
     * One element holding a space-separated pair; setScopes joins its arguments with spaces, so
     * the request still sends the scope string "openid email".
     */
    private static final String[] SCOPES = {"openid email"};

    /**
     * Recreated on each authorization attempt and kept alive afterwards, because
     * exchangeAuthorizationCode calls performTokenRequest on this same instance; disposed on the
     * next attempt or in onDestroy.
     */
    private AuthorizationService authService;
    /**
     * Stays null until discovery succeeds; startAuthorization and endSession both return early
     * while it is null.
     */
    private AuthorizationServiceConfiguration cognitoServiceConfig;

    /**
     * Set in handleTokenResponse and cleared by clearTokens; endSession treats null as not logged
     * in.
     */
    private String idToken;

    /**
     * These two codes tell onActivityResult which flow a returning intent belongs to.
     */
    private static final int AUTH_REQUEST_CODE = 100;
    private static final int END_SESSION_REQUEST_CODE = 101;

    private ImageView iv_img;

    private TextView tv_login_en;

    private  Button loginButton;
    private  Button logoutButton;
    private ProgressBar progressBar;
    private RelativeLayout add_timer;
    private Dialog loadingDialog;
    @Override
    public int getContentView() {
        return R.layout.activity_login_web;
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_login_web);
        add_timer = findViewById(R.id.add_timer);
        iv_img = findViewById(R.id.iv_img);
        tv_login_en = findViewById(R.id.tv_login_en);
        loginButton = findViewById(R.id.login_button);
        logoutButton = findViewById(R.id.logout_button);
        progressBar = findViewById(R.id.progress_bar);

        // Discovery runs asynchronously, so the login button can be tapped before it finishes; the
        // selected-state check below ignores those taps.
        initializeAuthService();


        loginButton.setOnClickListener(view -> {
            // The selected flag is set only by a successful discovery callback, so it acts as a
            // ready flag for the configuration.
            if (!loginButton.isSelected()) {
                return;
            }
            startAuthorization();
        });

        findViewById(R.id.logout_button).setOnClickListener(v -> endSession());
    }

    private void initializeAuthService() {

        // fetchFromIssuer appends the well-known openid-configuration path to this issuer URI and
        // parses the endpoints it returns.
        Uri authEndpoint = Uri.parse(AppConfig.cognitoIssuer);

        AuthorizationServiceConfiguration.fetchFromIssuer(
                authEndpoint,
                new AuthorizationServiceConfiguration.RetrieveConfigurationCallback() {
                    @Override
                    public void onFetchConfigurationCompleted(
                            @Nullable AuthorizationServiceConfiguration serviceConfiguration,
                            @Nullable AuthorizationException ex) {
                        // On failure the button is never selected, and nothing retries the fetch,
                        // so login stays disabled while this activity lives.
                        if (ex != null) {
                            Log.e(TAG, "Failed to fetch Cognito service configuration", ex);
                            return;
                        }

                        if (serviceConfiguration != null) {
                            cognitoServiceConfig = serviceConfiguration;
                            Log.i(TAG, "Successfully fetched Cognito service configuration");
                            loginButton.setBackgroundResource(R.drawable.shape_blue_bg);
                            loginButton.setSelected(true);
                        }
                    }
                }
        );
    }

    private void startAuthorization() {
        if (cognitoServiceConfig == null) {
            return;
        }

        // Response type "code" selects the authorization-code flow; the AppAuth builder also
        // generates a PKCE code verifier by default, which the later token request carries.
        AuthorizationRequest.Builder builder = new AuthorizationRequest.Builder(
                cognitoServiceConfig,
                CLIENT_ID,
                "code", // 使用 code 而不是 token
                Uri.parse(REDIRECT_URI)
        );

        builder.setScopes(SCOPES);

        AuthorizationRequest authRequest = builder.build();

        // Repeated clicks each create a new service, so the previous one is disposed first to
        // release its browser connection.
        if (authService != null) {
            authService.dispose();
        }
        authService = new AuthorizationService(this);
        Intent authIntent = authService.getAuthorizationRequestIntent(authRequest);

        // The browser result returns to onActivityResult with AUTH_REQUEST_CODE, which sends it to
        // handleAuthorizationResult.
        startActivityForResult(authIntent, AUTH_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e(TAG,"data="+data.getData());
        if (requestCode == AUTH_REQUEST_CODE) {
            handleAuthorizationResult(data);
            Log.e(TAG,"data="+data.getData());
        } else if (requestCode == END_SESSION_REQUEST_CODE) {
            // 处理注销会话的结果
            Log.e(TAG,"data="+data.getData());
            handleEndSessionResult(data);
        }
    }


    private void handleAuthorizationResult(Intent data) {
        // Each fromIntent call returns null when its extra is absent, so a normal reply holds
        // either a response or an exception.
        AuthorizationResponse resp = AuthorizationResponse.fromIntent(data);
        AuthorizationException ex = AuthorizationException.fromIntent(data);

        if (ex != null) {
            Log.e(TAG, "Authorization failed", ex);
            loginButton.setText("Authorization failed");
            return;
        }

        if (resp != null) {
            exchangeAuthorizationCode(resp);
        }else {
            // Reached when the intent carries neither a response nor an exception.
            loginButton.setText("授权失败，交换授权码异常");
        }
    }

    private void exchangeAuthorizationCode(AuthorizationResponse resp) {

        // Shown before the token exchange; the only dismiss calls in this code are in the
        // IOException handlers of GetUserEmail and ExchangeToken.
        loadingDialog = DialogUtil.showLoadingDiaLog(LoginWebActivity.this, getResources().getString(R.string.loging));
        // The request carries the code, the redirect URI and the code verifier of the original
        // authorization request.
        TokenRequest tokenRequest = resp.createTokenExchangeRequest();

            // Uses the authService created in startAuthorization, which must not be disposed
            // before this callback runs.
            authService.performTokenRequest(
            tokenRequest,
            new AuthorizationService.TokenResponseCallback() {
                @Override
                public void onTokenRequestCompleted(
                        @Nullable TokenResponse response,
                        @Nullable AuthorizationException ex) {
                    if (ex != null) {
                        Log.e(TAG, "Token exchange failed", ex);
                        loginButton.setText("Token exchange failed");
                        return;
                    }

                    if (response != null) {
                        handleTokenResponse(response);
                    }
                }
            }
        );
    }

    private void handleTokenResponse(TokenResponse response) {
        idToken = response.idToken;
        String accessToken = response.accessToken;
        String refreshToken = response.refreshToken;

        Log.e(TAG, "Successfully obtained tokens");
        // The access token is kept both in memory on AppConfig and in MMKV before the userInfo
        // request starts.
        AppConfig.AccessToken = accessToken;
        MMKVUtils.setAccessToken(accessToken);
        GetUserEmail();
    }

    private void GetUserEmail(){
        // The path is resolved against the base URL configured in HTTPHelper.getAppURLToken; the
        // callbacks below run when the call completes.
        HTTPHelper.getAppURLToken().async("/oauth2/userInfo").
                setOnResponse(new OnCallback<HttpResult>() {
                    @Override
                    public void on(HttpResult result) {
                        if (result == null) {
                            return;
                        }
                        if (!result.isSuccessful()) {
                            loginButton.setText("访问/oauth2/userInfo服务异常");
                            return;
                        }

                        if (result.getBody() == null) {
                            return;
                        }
                        String body = result.getBody().toString();
                        if (body == null || body.isEmpty()) {
                            return;
                        }
                        // The userInfo JSON is expected to hold an email field; only email is
                        // passed on to the next step.
                        JSONObject jsonObject = JSON.parseObject(body);
                        String sub = jsonObject.getString("sub");
                        String email = jsonObject.getString("email");
                        ExchangeToken(email);
                    }
                })
                .setOnException(new OnCallback<IOException>() {
                    @Override
                    public void on(IOException e) {
                        Log.e(TAG, e.toString());
                        loadingDialog.dismiss();
                        showMessage("访问/oauth2/userInfo服务异常");
                    }
                }).get();
    }

    private void ExchangeToken(String email){
        HTTPHelper.getCognitoTencentToken().async("/v1/token?&name="+
                Uri.encode(email) + "&picture=https://avatar.example/default/132").
                setOnResponse(new OnCallback<HttpResult>() {
                    @Override
                    public void on(HttpResult result) {
                        if (result == null) {
                            return;
                        }
                        if (!result.isSuccessful()) {
                            loginButton.setText("交换 token 失败" + result.getBody());
                            return;
                        }

                        if (result.getBody() == null) {
                            return;
                        }
                        String body = result.getBody().toString();
                        if (body == null || body.isEmpty()) {
                            return;
                        }
                        JSONObject jsonObject = JSON.parseObject(body);
                        // The body has a numeric code at the top level and a data value that is
                        // parsed again, with an inner Data object holding Token, UserID and
                        // ExpireAt.
                        Integer code = (Integer) jsonObject.get("code");
                        String data = jsonObject.getString("data");

                        //请求成功
                        if (code == 0) {
                            JSONObject jsonObjectTemp = JSON.parseObject(data);
                            JSONObject jsonObjectData = JSON.parseObject(jsonObjectTemp.getString("Data"));
                            String Token = jsonObjectData.getString("Token");
                            String UserID = jsonObjectData.getString("UserID");
                            // ExpireAt arrives as an integer and is widened to long when saved
                            // below.
                            int ExpireAt = jsonObjectData.getInteger("ExpireAt");

                            String successText = getResources().getString(R.string.login_success);
                            showMessage(""+successText);

                            //将腾讯 token 保存在 mmkv 中
                            MMKVUtils.setTencentToken(Token);
                            //将腾讯 的userid 保存在 mmkv 中
                            MMKVUtils.setUserID(UserID);
                            AppConfig.TencentToken = Token;
                            // Both values go into the "config" preference file under the keys
                            // ExpireAt and Token, alongside the MMKV copies.
                            SharePreferenceUtil.saveLong(LoginWebActivity.this, "config", "ExpireAt", ExpireAt);
                            SharePreferenceUtil.saveString(LoginWebActivity.this, "config", "Token", Token);

                            Intent intent = new Intent(LoginWebActivity.this, MainActivity.class);
                            startActivity(intent);
                            // Finishing removes this screen from the back stack, so pressing back
                            // in MainActivity does not return to login.
                            finish();
                        }
                    }
                })
                .setOnException(new OnCallback<IOException>() {
                    @Override
                    public void on(IOException e) {
                        Log.e(TAG, e.toString());
                        loadingDialog.dismiss();
                        showMessage("交换 token 失败");
                    }
                }).get();
    }


    //注销（登出）
    private void endSession() {
        // Logout requires both a discovered configuration and an ID token from a completed login.
        if (cognitoServiceConfig == null || idToken == null) {
            showMessage("未登录或服务未就绪");
            return;
        }
    }

    // 处理注销结果
    private void handleEndSessionResult(Intent data) {
        // Success is inferred only from the absence of an exception extra in the returned intent.
        AuthorizationException ex = AuthorizationException.fromIntent(data);

        if (ex != null) {
            Log.e(TAG, "Logout failed", ex);
            showMessage("注销失败: " + ex.getMessage());
        } else {
            Log.i(TAG, "Logout successful");
            showMessage("注销成功");
            clearTokens();
            updateUIForLoggedOutState();
        }
    }

    // 更新UI为已登录状态
    private void updateUIForLoggedInState() {
        // Posted to the UI thread so it can be called from network callbacks.
        runOnUiThread(() -> {
            findViewById(R.id.login_button).setVisibility(View.GONE);
            findViewById(R.id.logout_button).setVisibility(View.VISIBLE);
        });
    }

    // 更新UI为未登录状态
    private void updateUIForLoggedOutState() {
        runOnUiThread(() -> {
            findViewById(R.id.login_button).setVisibility(View.VISIBLE);
            findViewById(R.id.logout_button).setVisibility(View.GONE);
        });
    }

    // 显示消息
    private void showMessage(String message) {
        // Wrapped in runOnUiThread because the HTTP and AppAuth callbacks call this method.
        runOnUiThread(() ->
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // authService is still null if no authorization was ever started.
        if (authService != null) {
            authService.dispose();
        }
    }

    // 清除所有令牌
    private void clearTokens() {
        // 清除内存中的令牌
        idToken = null;
    }



    // 示例：保存令牌的方法
    private void saveTokens(String idToken, String accessToken, String refreshToken) {
    }

    @Override
    public void setListener() {

    }
}
