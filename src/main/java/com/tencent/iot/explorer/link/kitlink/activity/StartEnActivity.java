/*
 * Signs a user up or in and turns the result into a backend token before opening MainActivity. Two
 * paths lead to ExchangeToken. The email panel checks its fields and calls Cognito sign-up or
 * Login; sign-up first passes through the code panel and confirmSignUp. The hosted button only
 * works once the OIDC configuration loads; it runs AppAuth's code flow, swaps the code for tokens
 * and reads the email from /oauth2/userInfo. Both paths share the loading dialog, and setListener
 * uses views that initView finds, so initView must run first.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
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
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserAttributes;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.VerificationHandler;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.cognitoidentityprovider.model.SignUpResult;
import com.ejlchina.okhttps.HttpResult;
import com.ejlchina.okhttps.OnCallback;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.tencent.iot.explorer.link.AppConfig;
import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.core.utils.SharePreferenceUtil;
import com.tencent.iot.explorer.link.kitlink.util.DialogUtil;
import com.tencent.iot.explorer.link.kitlink.util.MMKVUtils;
import com.tencent.iot.explorer.link.kitlink.util.OnMultiClickListener;
import com.tencent.iot.explorer.link.retrofit.request.HTTPHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.ResponseTypeValues;
import net.openid.appauth.TokenRequest;
import net.openid.appauth.TokenResponse;

public class StartEnActivity extends BaseActivity {
    /**
     * Taken from the runtime class, so a subclass would log under its own simple name.
     */
    protected final String TAG = this.getClass().getSimpleName();


    private LinearLayout bottomContainer, layoutGoogle;
    private CardView cardViewRegister;
    private LinearLayout layoutEmailRegister, layoutPasswordRegister, inputEmailRegister;
    private EditText etLoginEmailRegister, etLoginPassRegister,etInputEmailRegisterCode ;
    private AppCompatButton register, btContinueRegister,btnForgot,btnContinueCodeRegister,btnResendRegister;
    private AppCompatButton login ;
    private ImageView ivCloseRegister, ivPassCloseRegister,chPwdShowRegister,ivPassBackRegister,ivLogoRegister;
    private TextView tvTitle,tvTitleRegister, tvCodeInfo,tv_title_register,tvGoogle;
    /**
     * Second page of the sliding card. switchToCodeLayout slides it in, and showRegisterLayout
     * hides it again and resets its offset.
     */
    ConstraintLayout layoutPassRegister;
    private View viewRegister;
    private ImageButton ivCloseRegisterBtn, ivPassCloseRegisterBtn,ivPassBackRegisterBtn;
    private RelativeLayout layoutRegister;
    /**
     * Built in initView, but exchangeAuthorizationCode replaces it with a dialog from DialogUtil.
     * Every later show or dismiss acts on whichever dialog was assigned last.
     */
    Dialog dialog;
    /**
     * The login button sets this to true and the register button sets it to false.
     * showRegisterLayout reads it to pick the title, and the continue button reads it to choose
     * between Login and signUpInBackground.
     */
    private boolean isLogin = false;
    /**
     * Null until startAuthorization creates it. exchangeAuthorizationCode performs the token
     * request through this same instance, so the code exchange depends on the service that started
     * the authorization.
     */
    private AuthorizationService authService;

    /**
     * Stays null until the discovery fetch in initializeAuthService succeeds; startAuthorization
     * returns early while it is null.
     */
    private AuthorizationServiceConfiguration cognitoServiceConfig;
    //requestCode
    public static int CODE_SIGN_IN = 10010;
    /**
     * Used twice: as the requested ID-token audience in the sign-in options, and inside the
     * audience scope string built in handleSignInResult.
     */
    public static String GOOGLE_CLIENT_ID =
            "YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com";
    GoogleSignInClient mGoogleSignInClient;
    /**
     * Client id shared by the CognitoUserPool and the AppAuth authorization request.
     */
    private static final String CLIENT_ID = "YOUR_COGNITO_APP_CLIENT_ID";
    /**
     * The pool's OIDC issuer, the default of the setting AppConfig.cognitoIssuer that the
     * discovery uses. AppAuth fetches the discovery document from the issuer's well-known path.
     */
    private static final String USER_POOL_ID = "https://cognito-idp.us-east-1.amazonaws.com/YOUR_USER_POOL_ID";
    /**
     * Passed both as the pool id of CognitoUserPool and as the pool id of the caching credentials
     * provider.
     */
    private static final String COGNITO_IDENTITY_POOL_ID = "YOUR_USER_POOL_ID";
    /**
     * A single array element whose text holds both scope words separated by a space; setScopes
     * receives the array as it is.
     */
    private static final String[] SCOPES = {"openid email"};
    private static final int AUTH_REQUEST_CODE = 100;
    /**
     * Sent as the redirect URI of the authorization request. The result then comes back through
     * onActivityResult under AUTH_REQUEST_CODE.
     */
    private static final String REDIRECT_URI = "myapp://auth/callback";
    private static final int END_SESSION_REQUEST_CODE = 101;
    /**
     * Set in handleTokenResponse; endSession uses it to tell whether a hosted sign-in has
     * completed.
     */
    private String idToken;

    /**
     * Built once in initView and used by sign-up, confirmation, resend and Login to look up users
     * by the typed email.
     */
    private CognitoUserPool userPool;
    CognitoUser user;
    /**
     * Only the Google path uses it. It holds the logins map and fetches the identity id and
     * temporary credentials on refresh.
     */
    private CognitoCachingCredentialsProvider credentialsProvider;



    @Override
    public void initView() {

        // Uses the same layout that getContentView returns. Every findViewById below depends on
        // this call coming first.
        setContentView(R.layout.act_start_en);
        bottomContainer = findViewById(R.id.bottomContainer);
        layoutGoogle = findViewById(R.id.layout_google);
        tvGoogle = findViewById(R.id.tv_google);
        register = findViewById(R.id.register);
        login = findViewById(R.id.login);
        layoutRegister = findViewById(R.id.layout_register);
        viewRegister = findViewById(R.id.view_register);

        cardViewRegister = findViewById(R.id.card_view_register);
        layoutEmailRegister = findViewById(R.id.layout_email_register);
        ivCloseRegister = findViewById(R.id.iv_close_register);
        tvTitle = findViewById(R.id.tv_title);
        etLoginEmailRegister = findViewById(R.id.et_login_email_register);
        layoutPasswordRegister = findViewById(R.id.layout_password_register);
        etLoginPassRegister = findViewById(R.id.et_login_pass_register);
        chPwdShowRegister = findViewById(R.id.ch_pwd_show_register);
        btContinueRegister = findViewById(R.id.bt_continue_register);

        btnForgot = findViewById(R.id.btn_forgot);

        layoutPassRegister = findViewById(R.id.layout_pass_register);

        ivPassCloseRegister = findViewById(R.id.iv_pass_close_register);
        ivPassBackRegister = findViewById(R.id.iv_pass_back_register);
        ivLogoRegister = findViewById(R.id.iv_logo_register);
        tvTitleRegister = findViewById(R.id.tv_title_register);
        tvCodeInfo = findViewById(R.id.tv_code_info);
        inputEmailRegister = findViewById(R.id.input_email_register);
        etInputEmailRegisterCode = findViewById(R.id.et_input_email_register_code);
        btnContinueCodeRegister = findViewById(R.id.btn_continue_code_register);
        btnResendRegister = findViewById(R.id.btn_resend_register);


        // The fourth argument is the client secret, which is null here, so the pool is treated as
        // having none; the pool is bound to US_EAST_1.
        userPool = new CognitoUserPool(this, COGNITO_IDENTITY_POOL_ID, CLIENT_ID, null, Regions.US_EAST_1);
        // Login() replaces this with the user for the typed email and clears its cached session
        // before starting one. The email and password only reach Cognito later, in
        // getAuthenticationDetails.
        user = userPool.getUser("username");
        credentialsProvider = new CognitoCachingCredentialsProvider(getApplicationContext(), COGNITO_IDENTITY_POOL_ID, Regions.US_EAST_1);


        // The options request the id, profile, email and an ID token for GOOGLE_CLIENT_ID. The
        // client built from them is kept in mGoogleSignInClient.
        GoogleSignInOptions signInOptions;
        //默认配置
        signInOptions = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestId()
                .requestProfile()
                .requestIdToken(GOOGLE_CLIENT_ID)
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, signInOptions);

        // Inflated with no parent because the AlertDialog supplies its own container once setView
        // attaches it.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_loading, null);
        TextView tv_text = view.findViewById(R.id.tv_content);
        tv_text.setText(getResources().getString(R.string.loading));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        dialog = builder.create();
        // Touching outside the dialog cannot cancel it, so it stays up until a callback dismisses
        // it.
        dialog.setCanceledOnTouchOutside(false);
        // getWindow can return null, so the transparent background and centring are guarded.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().setGravity(Gravity.CENTER);
        }

        // Starts the asynchronous discovery fetch. The hosted-sign-in button stays inert until
        // that fetch succeeds.
        initializeAuthService();

    }

    @Override
    public int getContentView() {
        return R.layout.act_start_en;
    }

    @Override
    protected void onDestroy() {
        // authService is null unless startAuthorization ran, so the dispose call is guarded.
        if (authService != null) {
            authService.dispose();
        }
        super.onDestroy();
    }

    /**
     * Fetches the OIDC discovery document for AppConfig.cognitoIssuer asynchronously. On success
     * it stores the configuration and marks layoutGoogle as selected, which is the flag its click
     * listener checks. On failure it only logs, leaves the button unselected and does not retry.
     */
    private void initializeAuthService() {
        // 获取OpenID Connect配置
        AuthorizationServiceConfiguration.fetchFromIssuer(
                Uri.parse(AppConfig.cognitoIssuer),
                new AuthorizationServiceConfiguration.RetrieveConfigurationCallback() {
                    @Override
                    public void onFetchConfigurationCompleted(
                            @Nullable AuthorizationServiceConfiguration configuration,
                            @Nullable AuthorizationException ex) {
                        if (ex != null) {
                            Log.e(TAG, "Failed to fetch Cognito service configuration", ex);
                            return;
                        }

                        // If the callback returns neither an error nor a configuration, nothing
                        // changes and the button stays disabled.
                        if (configuration != null) {
                            cognitoServiceConfig = configuration;
                            Log.i(TAG, "Successfully fetched Cognito service configuration");
                            layoutGoogle.setBackgroundResource(R.drawable.shape_blue_bg);
                            // This selected state is what lets a tap on layoutGoogle reach
                            // startAuthorization.
                            layoutGoogle.setSelected(true);
                        }
                    }
                });
    }

    /**
     * Builds an authorization-code request for CLIENT_ID, REDIRECT_URI and SCOPES against the
     * fetched configuration, then launches AppAuth's browser intent. The code comes back through
     * onActivityResult and handleAuthorizationResult.
     */
    private void startAuthorization() {

        // A second guard behind the selected check in the click listener; both depend on the
        // discovery fetch having succeeded.
        if (cognitoServiceConfig == null) {
            return;
        }

        // 创建授权请求
        AuthorizationRequest.Builder builder = new AuthorizationRequest.Builder(
                cognitoServiceConfig,
                CLIENT_ID,
                ResponseTypeValues.CODE,
                Uri.parse(REDIRECT_URI));

        builder.setScopes(SCOPES);

        AuthorizationRequest request = builder.build();

        // 执行授权请求
        if (authService != null) {
            authService.dispose();
        }
        authService = new AuthorizationService(this);
        Intent authIntent = authService.getAuthorizationRequestIntent(request);
        // The result is delivered to onActivityResult with AUTH_REQUEST_CODE, which passes it to
        // handleAuthorizationResult.
        startActivityForResult(authIntent, AUTH_REQUEST_CODE);
    }
    /**
     * Reads both the response and the error from the same result intent. An error wins and shows
     * an English failure text. A missing response with no error shows a different fixed text. Only
     * a response goes on to the code exchange.
     */
    private void handleAuthorizationResult(Intent data) {
        AuthorizationResponse response = AuthorizationResponse.fromIntent(data);
        AuthorizationException error = AuthorizationException.fromIntent(data);

        if (error != null) {
            Log.e(TAG, "Authorization failed", error);
            tvGoogle.setText("Authorization failed");
            return;
        }

        if (response != null) {
            exchangeAuthorizationCode(response);
        } else {
            tvGoogle.setText("\u6388\u6743\u5931\u8d25\uff0c\u4ea4\u6362\u6388\u6743\u7801\u5f02\u5e38");
        }
    }
    /**
     * Shows a new loading dialog and stores it in the dialog field, then sends the token request
     * through the authService that started the flow. An error dismisses the dialog. A token
     * response goes to handleTokenResponse. If the callback brings neither, nothing else happens.
     */
    private void exchangeAuthorizationCode(AuthorizationResponse response) {
        dialog = DialogUtil.showLoadingDiaLog(this,getResources().getString(R.string.loging));
        TokenRequest tokenRequest = response.createTokenExchangeRequest();
        authService.performTokenRequest(tokenRequest, new AuthorizationService.TokenResponseCallback() {
            @Override
            public void onTokenRequestCompleted(@Nullable TokenResponse tokenResponse,
                                                @Nullable AuthorizationException ex) {
                if (ex != null) {
                    Log.e(TAG, "Token exchange failed", ex);
                    dialog.dismiss();
                    tvGoogle.setText("Token exchange failed");
                    return;
                }

                if (tokenResponse != null) {
                    handleTokenResponse(tokenResponse);
                }
            }
        });
    }
    /**
     * Keeps the ID token for endSession and stores the access token in AppConfig and MMKV before
     * the userInfo request starts. The dialog stays open for GetUserEmail and ExchangeToken to
     * close.
     */
    private void handleTokenResponse(TokenResponse tokenResponse) {
        // 保存ID Token
        idToken = tokenResponse.idToken;
        String mAccessToken = tokenResponse.accessToken;
        String mRefreshToken = tokenResponse.refreshToken;

        Log.e(TAG, "Successfully obtained tokens");
        AppConfig.AccessToken = mAccessToken;
        MMKVUtils.setAccessToken(mAccessToken);
        GetUserEmail();
    }
    /**
     * Reads the "email" field from /oauth2/userInfo and passes it to ExchangeToken. A null result,
     * empty body or empty text only closes the loading dialog.
     */
    private void GetUserEmail(){

        HTTPHelper.getAppURLToken().async("/oauth2/userInfo")
                .setOnResponse(new OnCallback<HttpResult>() {
                    @Override
                    public void on(HttpResult result) {
                        if (null == result) {dialog.dismiss();return;}
                        // Besides closing the dialog, a non-success status writes a fixed text
                        // into tvGoogle.
                        if (!result.isSuccessful()) {dialog.dismiss();tvGoogle.setText("\u8bbf\u95ee/oauth2/userInfo\u670d\u52a1\u5f02\u5e38"); return;}
                        if (null == result.getBody()) {dialog.dismiss();return;}
                        // 获取响应的主体信息
                        String res = result.getBody().toString();
                        if (res == null || res.isEmpty()) {dialog.dismiss(); return; }

                        // The body must be a JSON object with an "email" field. "sub" is read too,
                        // but only the email goes on.
                        JSONObject jsonObject = JSON.parseObject(res);
                        String userID = jsonObject.getString("sub");
                        String email = jsonObject.getString("email");
                        // The loading dialog stays up here; ExchangeToken dismisses it on each
                        // outcome it handles.
                        ExchangeToken(email);
                    }
                }).setOnException(new OnCallback<IOException>() {
            // A network failure closes the dialog and shows the generic retry message.
            @Override
            public void on(IOException e) {
                Log.e(TAG, e.toString());
                dialog.dismiss();
                show(getResources().getString(R.string.play_failed_retry));
            }
        })
    .get();
    }

    /**
     * Shows a fixed message and returns when no discovery configuration has loaded or no hosted
     * sign-in has produced an ID token.
     */
    private void endSession() {
        if (cognitoServiceConfig == null || idToken == null) {
            show("\u672a\u767b\u5f55\u6216\u670d\u52a1\u672a\u5c31\u7eea");
            return;
        }
    }

    /**
     * Called from onActivityResult with END_SESSION_REQUEST_CODE. An error shows a fixed prefix
     * followed by the exception's message; otherwise a fixed success text is shown.
     */
    private void handleEndSessionResult(Intent data) {
        AuthorizationException error = AuthorizationException.fromIntent(data);

        if (error != null) {
            Log.e(TAG, "Logout failed", error);
            show("\u6ce8\u9500\u5931\u8d25: " + error.getMessage());
        } else {
            Log.i(TAG, "Logout successful");
            show("\u6ce8\u9500\u6210\u529f");
        }
    }
    /**
     * Returns true only if the password has a digit, an ASCII letter, one character from the
     * listed symbol set and at least six characters in total. For example, "abc123!" passes: it
     * has a digit, letters, '!' and length 7. "abc123" fails for lack of a symbol, and "a1!" fails
     * the length check. Null returns false.
     */
    public static boolean isPasswordValid(String password) {
        if (password == null) return false;

        // 正则表达式：至少6位，包含字母、数字和特殊字符
        String regex = "^(?=.*[0-9])"         // 至少一个数字
                + "(?=.*[a-zA-Z])"      // 至少一个大小写字母
                + "(?=.*[~!@#$%^&*()_+|<>,.?/:;\\[\\]{}\\x22\\x27])" // 特殊字符
                + ".{6,}$";               // 至少6位

        // The pattern is compiled on every call. \x22 and \x27 in the symbol class are the double
        // and single quote characters.
        Pattern pattern = Pattern.compile(regex);
        return pattern.matcher(password).matches();
    }


    @Override
    public void setListener() {

        // Opens the forgot-password screen, then hides the panel after 1000 ms so the new screen
        // appears before the panel slides away.
        btnForgot.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK);
                startActivity(new Intent(StartEnActivity.this, ForgotPassEnActivity.class));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideRegisterLayout();
                    }
                }, 1000);
            }
        });

        // Taps do nothing until initializeAuthService has marked the button selected.
        layoutGoogle.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (layoutGoogle.isSelected()) {
                    startAuthorization(); // 开始授权流程
                }
            }
        });
        // Register and login open the same panel. Only isLogin differs, and it changes the panel
        // title and what the continue button does.
        register.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                isLogin = false;
                v.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK );
                showRegisterLayout();
            }
        });
        login.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                isLogin = true;
                v.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK );
                showRegisterLayout();
            }
        });
        // This close icon, the one on the code page and viewRegister all run the same slide-down
        // hide.
        ivCloseRegister.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK );
                hideRegisterLayout();
            }
        });
        ivPassCloseRegister.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK );
                hideRegisterLayout();
            }
        });
        viewRegister.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK );
                hideRegisterLayout();
            }
        });

        // Keeps spaces out of the email field. When the new text contains a space, it is split on
        // spaces and rejoined, and the field is set to the result. That setText fires the watcher
        // again, but the new text has no space, so it stops there.
        etLoginEmailRegister.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(" ")) {//禁止输入空格
                    String[] str = s.toString().split(" ");
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < str.length; i++) {
                        sb.append(str[i]);
                    }
                    etLoginEmailRegister.setText(sb.toString());// 输入空格从新赋值
                    // The caret goes to the edit's start offset. For example, typing a space after
                    // "ab" gives s = "ab " with start 2; the text becomes "ab" and the caret sits
                    // at 2.
                    etLoginEmailRegister.setSelection(start); // 定位光标
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only changes the look of the buttons; the continue click handler checks the
                // fields again itself. The email background is reset here, which clears a red
                // error state once both fields have text.
                if (s.length() > 0 && etLoginPassRegister.getText().toString().length() > 0) {
                    etLoginEmailRegister.setBackgroundResource(R.drawable.edittext_bg);
                    btContinueRegister.setBackgroundResource(R.drawable.btn_black_pill);
                } else {
                    btContinueRegister.setBackgroundResource(R.drawable.bg_pill_gray_disabled);
                }

            }
        });

        // Same space stripping as the email field, with the same two-field check for the continue
        // button's look.
        etLoginPassRegister.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(" ")) {//禁止输入空格
                    String[] str = s.toString().split(" ");
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < str.length; i++) {
                        sb.append(str[i]);
                    }
                    etLoginPassRegister.setText(sb.toString());// 输入空格从新赋值
                    etLoginPassRegister.setSelection(start); // 定位光标
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0 && etLoginEmailRegister.getText().toString().length() > 0) {
                    etLoginEmailRegister.setBackgroundResource(R.drawable.edittext_bg);
                    btContinueRegister.setBackgroundResource(R.drawable.btn_black_pill);
                } else {
                    btContinueRegister.setBackgroundResource(R.drawable.bg_pill_gray_disabled);
                }
            }
        });

        // Strips spaces from the verification code and greys its continue button whenever the
        // field is empty.
        etInputEmailRegisterCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(" ")) {//禁止输入空格
                    String[] str = s.toString().split(" ");
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < str.length; i++) {
                        sb.append(str[i]);
                    }
                    etInputEmailRegisterCode.setText(sb.toString());// 输入空格从新赋值
                    etInputEmailRegisterCode.setSelection(start); // 定位光标
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    btnContinueCodeRegister.setBackgroundResource(R.drawable.btn_black_pill);
                } else {
                    btnContinueCodeRegister.setBackgroundResource(R.drawable.bg_pill_gray_disabled);
                }
            }
        });

        //设置密码框hint的字体大小
        String pass_tips1 = getResources().getString(R.string.pass_tips1);
        // The 13sp size span covers the whole hint, because a plain hint would take the field's
        // text size.
        SpannableString newHint = new SpannableString(pass_tips1);
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);//字体大小13,true表示单位是sp
        newHint.setSpan(ass, 0, newHint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        etLoginPassRegister.setHint(new SpannableString(newHint));


        // Toggles between visible and masked password input. setInputType can move the caret, so
        // it is put back at the end. The watcher keeps spaces out, so the trimmed length equals
        // the full length.
        chPwdShowRegister.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK );
                chPwdShowRegister.setSelected(!chPwdShowRegister.isSelected());
                if (chPwdShowRegister.isSelected()) {
                    etLoginPassRegister.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    etLoginPassRegister.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                etLoginPassRegister.setSelection(etLoginPassRegister.getText().toString().trim().length());
            }
        });


        // Checks run in order and stop at the first failure: the email must be non-empty and
        // contain '@', the password must be non-empty, and then it must pass isPasswordValid. For
        // example, "user@x" with "abc123" gets past the first two checks and stops at the third.
        // Each failure marks the field red, shakes it and shows a message.
        btContinueRegister.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK );
                final String etEmail = etLoginEmailRegister.getText().toString();
                if (etEmail.isEmpty() || !etEmail.contains("@")) {
                    etLoginEmailRegister.setBackgroundResource(R.drawable.bg_edittext_error);
                    Animation shakeAnimation = AnimationUtils.loadAnimation(StartEnActivity.this, R.anim.shake);
                    etLoginEmailRegister.startAnimation(shakeAnimation);
                    show("" + getResources().getString(R.string.email_null));
                    return;
                }

                String etPass = etLoginPassRegister.getText().toString();
                if (etPass.isEmpty()) {
                    layoutPasswordRegister.setBackgroundResource(R.drawable.bg_edittext_error);
                    Animation shakeAnimation = AnimationUtils.loadAnimation(StartEnActivity.this, R.anim.shake);
                    layoutPasswordRegister.startAnimation(shakeAnimation);
                    show("" + getResources().getString(R.string.please_enter_pwd));
                    return;
                }

                if (!isPasswordValid(etPass)) {
                    layoutPasswordRegister.setBackgroundResource(R.drawable.bg_edittext_error);
                    Animation shakeAnimation = AnimationUtils.loadAnimation(StartEnActivity.this, R.anim.shake);
                    layoutPasswordRegister.startAnimation(shakeAnimation);
                    show("" + getResources().getString(R.string.pass_tips1));
                    return;
                }

                String codeTips = getResources().getString(R.string.code_tips1);
                // The code page's email line is filled in before the request, so it is ready if
                // switchToCodeLayout runs.
                tvCodeInfo.setText(codeTips + etEmail);
                // Shown here for both branches. Login shows it again only if it is not already
                // showing.
                dialog.show();

                // 实现登录逻辑
                if (isLogin) {
                    Login(etEmail, etPass);
                } else {
                    // The email is used both as the username and as the "email" attribute. The
                    // validation data argument is null.
                    CognitoUserAttributes userAttributes = new CognitoUserAttributes();
                    userAttributes.addAttribute("email", etEmail);

                    SignUpHandler signUpHandler = new SignUpHandler() {
                        @Override
                        public void onSuccess(CognitoUser user, SignUpResult signUpResult) {
                            dialog.dismiss();
                            // Moves to the code page after any successful sign-up; the confirmed
                            // flag only changes which message is logged.
                            switchToCodeLayout();
                            if (!signUpResult.getUserConfirmed()) {
                                Log.d("Cognito", "\u6ce8\u518c\u6210\u529f\uff0c\u9a8c\u8bc1\u7801\u5df2\u53d1\u9001\u81f3: " +
                                        signUpResult.getCodeDeliveryDetails().getDestination());
                            } else {
                                Log.d("Cognito", "\u6ce8\u518c\u6210\u529f\u5e76\u5df2\u81ea\u52a8\u786e\u8ba4");
                            }

                        }

                        @Override
                        public void onFailure(Exception exception) {
                            dialog.dismiss();
                            show("" + exception.getLocalizedMessage());
                            Log.e("Cognito", "\u6ce8\u518c\u5931\u8d25: " + exception.getLocalizedMessage());
                        }
                    };
                    userPool.signUpInBackground(etEmail, etPass, userAttributes, null, signUpHandler);
                }
            }
        });


        // Confirms the sign-up for the user named by the current email field, so that field must
        // still hold the address used to sign up. On success it logs in with both fields' current
        // text. The false argument tells Cognito not to force an alias. An empty code marks the
        // code field red and shows the pass_tips1 text.
        btnContinueCodeRegister.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK );
                String verificationCode = etInputEmailRegisterCode.getText().toString();
                if (verificationCode.isEmpty()) {
                    inputEmailRegister.setBackgroundResource(R.drawable.bg_edittext_error);
                    Animation shakeAnimation = AnimationUtils.loadAnimation(StartEnActivity.this, R.anim.shake);
                    inputEmailRegister.startAnimation(shakeAnimation);
                    show("" + getResources().getString(R.string.pass_tips1));
                    return;
                }

                CognitoUser user = userPool.getUser(etLoginEmailRegister.getText().toString());
                user.confirmSignUpInBackground(verificationCode, false, new GenericHandler() {
                    @Override
                    public void onSuccess() {
                        // 验证成功，用户账户已激活
                        Log.e(TAG, "\u9a8c\u8bc1\u6210\u529f = ");
                        final String etEmail = etLoginEmailRegister.getText().toString();
                        String etPass = etLoginPassRegister.getText().toString();
                        Login(etEmail, etPass);
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        show("" + exception.getLocalizedMessage());
                        Log.e(TAG, "\u9a8c\u8bc1\u5931\u8d25 = " + exception.toString());
                    }
                });

            }
        });

        // Requests a new code for the user named by the email field. Success shows a toast;
        // failure is only logged.
        btnResendRegister.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK );
                String username = etLoginEmailRegister.getText().toString();

                userPool.getUser(username).resendConfirmationCodeInBackground(new VerificationHandler() {
                    @Override
                    public void onSuccess(CognitoUserCodeDeliveryDetails cognitoUserCodeDeliveryDetails) {
                        show(getResources().getString(R.string.get_email_code_sent));
                    }
                    @Override
                    public void onFailure(Exception exception) {
                        Log.e("Cognito", "\u91cd\u53d1\u5931\u8d25: " + exception.getLocalizedMessage());
                    }
                });

            }
        });
    }

    /**
     * CODE_SIGN_IN is checked on its own, separately from the AUTH_REQUEST_CODE and
     * END_SESSION_REQUEST_CODE chain, and each code routes to its handler.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CODE_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }

        if (requestCode == AUTH_REQUEST_CODE) {
            handleAuthorizationResult(data);
            Log.e(TAG, "data=" + data.getData());
        } else if (requestCode == END_SESSION_REQUEST_CODE) {
            Log.e(TAG, "data=" + data.getData());

            handleEndSessionResult(data);
        }
    }
    /**
     * Google获取token
     */
    private void handleSignInResult(Task<GoogleSignInAccount> task) {
        // Runs on a background thread because GoogleAuthUtil.getToken and the provider refresh
        // make blocking network calls. getResult throws ApiException when sign-in failed, and
        // every exception ends in the catch, which only logs.
        AsyncTask.execute(() -> {
            try {

                GoogleSignInAccount account = task.getResult(ApiException.class);
                Log.e("google login","idToken received: " + (account.getIdToken() != null));

                GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
                // 获取Google账户
                AccountManager accountManager = AccountManager.get(this);
                Account[] accounts = accountManager.getAccountsByType("com.google");

                // 获取ID Token
                String scope = "audience:server:client_id:" + GOOGLE_CLIENT_ID;
                // Takes the token for the first "com.google" account on the device, not
                // necessarily the one that signed in. With no such account, accounts[0] throws and
                // the catch logs it.
                String token = GoogleAuthUtil.getToken(getApplicationContext(), accounts[0].name, scope);

                // 设置登录提供商
                final Map<String, String> logins = new HashMap<>();
                logins.put("accounts.google.com", token);
                // The Google token is registered under the "accounts.google.com" key. refresh then
                // fetches the identity id and the temporary credentials.
                credentialsProvider.setLogins(logins);

                // 刷新凭证以获取Identity ID
                credentialsProvider.refresh();

                // 获取临时AWS凭证
                String accessKeyId = credentialsProvider.getCredentials().getAWSAccessKeyId();
                String secretKey = credentialsProvider.getCredentials().getAWSSecretKey();
                String sessionToken = credentialsProvider.getCredentials().getSessionToken();

                // 获取Cognito Identity ID
                String identityId = credentialsProvider.getIdentityId();

                // After the refresh, the Google ID token, not the Cognito credentials, becomes
                // AppConfig.AccessToken.
                AppConfig.AccessToken = account.getIdToken();

                exchangeTokensWithCognito("accounts.google.com", identityId);

            } catch (Exception e) {
                Log.e("google login","" + e.toString());
            }
        });
    }
    /**
     * Adds the first argument as a key and the second as its value to the provider's logins map,
     * then refreshes, all on a background thread. getLogins may return null, in which case a fresh
     * map is used. Failures are only logged.
     */
    private void exchangeTokensWithCognito(String googleToken, String identityId) {
        AsyncTask.execute(() -> {
            try {
                Map<String, String> logins = credentialsProvider.getLogins();
                if (logins == null) {
                    logins = new HashMap<>();
                }
                logins.put(googleToken, identityId);
                credentialsProvider.setLogins(logins);
                credentialsProvider.refresh();

                Log.d("AWS", "\u6210\u529f\u6362\u53d6 Identity ID: " + credentialsProvider.getIdentityId());
            } catch (Exception e) {
                Log.e("AWS", "\u4ea4\u6362\u5931\u8d25: " + e.getMessage());
            }
        });
    }
    /**
     * Signs in with Cognito and, on success, stores the session's access JWT and moves on to
     * ExchangeToken, which closes the dialog. signOut clears any cached session for this user
     * first, so getSessionInBackground has to ask for credentials through
     * getAuthenticationDetails.
     */
    private void Login(String etEmail,String etPass) {
        if (!dialog.isShowing()) {
            dialog.show();
        }
        user = userPool.getUser(etEmail);
        user.signOut();
        user.getSessionInBackground(new AuthenticationHandler() {
            @Override
            public void onSuccess(CognitoUserSession userSession, CognitoDevice newDevice) {
                AppConfig.AccessToken = userSession.getAccessToken().getJWTToken();
                MMKVUtils.setAccessToken(AppConfig.AccessToken);
                ExchangeToken(etEmail);
            }
            // 当需要用户凭证时调用
            @Override
            public void getAuthenticationDetails(AuthenticationContinuation continuation, String userId) {
                AuthenticationDetails authenticationDetails = new AuthenticationDetails(etEmail, etPass, null);
                continuation.setAuthenticationDetails(authenticationDetails);
                continuation.continueTask();
            }

            @Override
            public void getMFACode(MultiFactorAuthenticationContinuation continuation) {
                Log.e(TAG, "\u767b\u5f55\u5931\u8d251 = " + continuation.toString());
            }


            @Override
            public void authenticationChallenge(ChallengeContinuation continuation) {
                Log.e(TAG, "\u767b\u5f55\u5931\u8d252 = " + continuation.toString());
            }

            @Override
            public void onFailure(Exception exception) {
                dialog.dismiss();
                Log.e(TAG, "\u767b\u5f55\u5931\u8d253 = " + exception.toString());
                // An unconfirmed account goes to the code page; confirming there runs Login again.
                // Any other failure shows the exception's localized message.
                if (exception.getMessage().contains("User is not confirmed")) {
                    switchToCodeLayout();
                } else {
                    show("" + exception.getLocalizedMessage());
                }

            }
        });
    }
    private void ExchangeToken(String email) {
        MMKVUtils.setPhone(email);
        String mUrl = "/v1/token?&name=" + Uri.encode(email) +"&picture=https://avatar.example/default/132";
        HTTPHelper.getCognitoTencentToken().async(mUrl)
                .setOnResponse(new OnCallback<HttpResult>() {
                    @Override
                    public void on(HttpResult result) {
                        if (null == result) {dialog.dismiss();return;}
                        if (!result.isSuccessful()) {dialog.dismiss();show(getResources().getString(R.string.play_failed_retry));return;}
                        if (null == result.getBody()) {dialog.dismiss();return;}

                        // 获取响应的主体信息
                        String res = result.getBody().toString();
                        if (res == null || res.isEmpty()) {dialog.dismiss(); return; }

                        JSONObject jsonObject = JSON.parseObject(res);
                        // The response nests JSON inside strings. "data" holds a JSON string whose
                        // "Data" field is itself a JSON string, and that inner object carries
                        // Token, UserID and ExpireAt. A non-zero "code" shows the retry message.
                        int code = (int) jsonObject.get("code");
                        String data = jsonObject.getString("data");
                        if (code == 0) {
                            JSONObject dataJson = JSONObject.parseObject(data);
                            JSONObject dataObj = JSONObject.parseObject(dataJson.getString("Data"));
                            String Token = dataObj.getString("Token");
                            String UserID = dataObj.getString("UserID");
                            int ExpireAt = dataObj.getInteger("ExpireAt");

                            // The token is written to MMKV, AppConfig and the "config"
                            // preferences. ExpireAt is read as an int and widened to long for
                            // storage.
                            MMKVUtils.setTencentToken(Token);
                            MMKVUtils.setUserID(UserID);
                            AppConfig.TencentToken = Token;
                            SharePreferenceUtil.saveLong(StartEnActivity.this,"config", "ExpireAt", (long) ExpireAt);
                            SharePreferenceUtil.saveString(StartEnActivity.this,"config", "Token", Token);

                            dialog.dismiss();
                            startActivity(new Intent(StartEnActivity.this, MainActivity.class));
                            // finish removes this screen, so going back from MainActivity does not
                            // return here.
                            finish();
                        } else {
                            dialog.dismiss();
                            show(getResources().getString(R.string.play_failed_retry));
                        }
                    }
                }).setOnException(new OnCallback<IOException>() {
                    @Override
                    public void on(IOException e) {
                        Log.e(TAG, e.toString());
                        dialog.dismiss();
                        show(getResources().getString(R.string.play_failed_retry));
                    }
                })
                .get();
    }
    /**
     * Resets the panel each time: it sets the title from isLogin, shows the email page, clears all
     * three fields (which turns the buttons grey through the watchers), removes red backgrounds
     * and undoes horizontal offsets left by switchToCodeLayout. The slide-up only runs when the
     * panel was not already visible.
     */
    private void showRegisterLayout() {
        if (isLogin) {
            tvTitle.setText(getResources().getString(R.string.login));
        } else {
            tvTitle.setText(getResources().getString(R.string.register));
        }


        layoutEmailRegister.setVisibility(View.VISIBLE);
        layoutPassRegister.setVisibility(View.GONE);
        etLoginEmailRegister.setText("");
        etLoginPassRegister.setText("");
        etInputEmailRegisterCode.setText("");

        etLoginEmailRegister.setBackgroundResource(R.drawable.edittext_bg);
        layoutPasswordRegister.setBackgroundResource(R.drawable.edittext_bg);

        layoutEmailRegister.setTranslationX(0);
        layoutPassRegister.setTranslationX(0);

        if (layoutRegister.getVisibility() == View.VISIBLE) return;
        layoutRegister.setVisibility(View.VISIBLE);
        // Posted so the height is read after the panel has been laid out. A panel that was GONE
        // has no height yet, so reading it earlier would give 0 and no slide.
        layoutRegister.post(() -> {
            float screenHeight = layoutRegister.getHeight();

            layoutRegister.setTranslationY(screenHeight);
            // The animation starts one panel height below and slides to 0 over 400 ms.
            // setListener(null) clears the hide listener that hideRegisterLayout left on this
            // view's animator; otherwise the end of this slide-up would set the panel to GONE.
            layoutRegister.animate()
                    .translationY(0f)
                    .setDuration(400)
                    .setInterpolator(new DecelerateInterpolator())
                    .setListener(null)
                    .start();
        });
    }

    /**
     * Calls closeInputManager2, then slides the panel down by its own height over 300 ms. The
     * panel is set to GONE only when the animation ends.
     */
    private void hideRegisterLayout() {
        closeInputManager2();
        float screenHeight = layoutRegister.getHeight();

        layoutRegister.animate()
                .translationY(screenHeight)
                .setDuration(300)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        layoutRegister.setVisibility(View.GONE);
                    }
                })
                .start();
    }

    /**
     * Slides both pages left by the card's width over 400 ms. For a width of 1000, the code page
     * moves from +1000 to 0 while the email page moves from 0 to -1000. The email page is hidden
     * when the slide ends, and showRegisterLayout later restores both offsets.
     */
    private void switchToCodeLayout() {
        inputEmailRegister.setBackgroundResource(R.drawable.edittext_bg);
        int layoutWidth = cardViewRegister.getWidth();

        // Making the panel visible here lets this also run from a Login failure path.
        layoutRegister.setVisibility(View.VISIBLE);
        layoutPassRegister.setVisibility(View.VISIBLE);

        layoutPassRegister.setTranslationX(layoutWidth); // 初始偏移量
        layoutEmailRegister.animate()
                .translationX(-layoutWidth)
                .setDuration(400)
                .start();

        layoutPassRegister.animate()
                .translationX(0f)
                .setDuration(400).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        layoutEmailRegister.setVisibility(View.GONE);
                    }
                })
                .start();
    }
}
