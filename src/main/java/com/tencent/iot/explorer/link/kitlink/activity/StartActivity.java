/*
 * Runs the launch screen. On the first run it shows a consent dialog and keeps the answer in the
 * "FirstRun" preferences; on later runs it initializes the app SDK and then waits on a timer,
 * loads a splash ad, or moves on at once. Each path other than refusing the dialog leads to
 * jump(). jump() opens MainActivity when a session is already valid, restores one from stored
 * tokens, or sends the user to sign-in. onResume, onPause and the ad's dismiss callback share the
 * canJumpImmediately flag, so an ad dismissed while the screen is paused only leaves once the user
 * returns.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import com.smarx.notchlib.NotchScreenManager;
import com.tencent.iot.explorer.link.App;
import com.tencent.iot.explorer.link.AppConfig;
import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.kitlink.util.AdHelper;
import com.tencent.iot.explorer.link.kitlink.util.DialogUtil;
import com.tencent.iot.explorer.link.kitlink.util.MMKVUtils;
import com.tencent.iot.explorer.link.kitlink.util.TokenRefreshHelper;

import xyz.calretra.amps.AMPSSDK;
import xyz.calretra.amps.ad.splash.AMPSSplashAd;
import xyz.calretra.amps.ad.splash.AMPSSplashLoadEventListener;
import xyz.calretra.amps.common.AMPSError;
import xyz.calretra.amps.config.AMPSPrivacyConfig;
import xyz.calretra.amps.config.AMPSRequestParameters;
import xyz.calretra.amps.init.AMPSInitConfig;
import xyz.calretra.amps.init.inter.IAMPSInitCallback;
import xyz.calretra.amps.tool.util.AMPSScreenUtil;

public class StartActivity extends Base2Activity {
    private static final String TAG = "StartActivity";
    private ImageView iv_img;
    private LinearLayout layout;
    private RelativeLayout containerFl;
    private SharedPreferences sharedPreferences;
    private CountDownTimer countDownTimer;
    private Handler uiHandler = new Handler(Looper.myLooper());

    private AMPSSplashAd mSplashAd;
    /**
     * Passed unchanged as the space id of every splash ad request built in loadAMPSAd.
     */
    private String mSpaceId = "150745";
    /**
     * Set just before a token restore starts and cleared only by the retry button of the failure
     * dialog. Later jump() calls from the timer, ad callbacks or onResume return early instead of
     * starting a second restore.
     */
    private boolean restoringSession;

    /**
     * True only while resumed (set at the end of onResume, cleared in onPause) or after an ad
     * dismissal arrived while paused. In that second case onResume sees true and performs the
     * deferred jump.
     */
    public boolean canJumpImmediately = false;//判断是否可以直接跳转

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideStatusBar();
        setContentView(R.layout.act_start);
        containerFl = findViewById(R.id.containerFl);
        iv_img = findViewById(R.id.iv_img);
        layout = findViewById(R.id.layout);
        // Runs after the three views are looked up, because the ad callbacks started from here use
        // iv_img, layout and containerFl.
        FirstOpen();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from a stopped state runs the whole start flow again, unless the consent
        // dialog (left for the agreement web pages) or a splash ad (left for its page) still shows.
        if (mSplashAd == null && !sharedPreferences.getBoolean("First", true)) {
            FirstOpen();
        }
    }

    /**
     * Pins fontScale to 1.0 so the system font size setting does not scale this screen. For
     * example, a scale of 1.3 is reset to 1.0 and the configuration is written back before
     * returning. On any exception the unmodified resources are returned.
     */
    @Override
    public Resources getResources() {
        try {
            Resources resources = super.getResources();
            Configuration configuration = resources.getConfiguration();
            if (configuration != null&&configuration.fontScale != 1.0f) {
                configuration.fontScale=1.0f ;
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            }
            return resources;
        } catch (Exception e) {
            e.printStackTrace();
            return super.getResources();
        }

    }

    private void FirstOpen() {
        // A new timer is built on every call: 15 s when AppConfig.isChina, 2 s otherwise, with
        // one-second ticks that do nothing. Within this class start() is only called in the
        // non-China branch below, so only the 2 s length is ever counted down.
        countDownTimer = new CountDownTimer(AppConfig.isChina ? 15 * 1000 : 2 * 1000, 1 * 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Skips the jump if the screen is already closing, for example after the user
                // refused the consent dialog.
                if (!isFinishing())
                    jump();
            }
        };
        // The "First" key defaults to true, so a fresh install shows the consent dialog. Only
        // onAgree writes false.
        sharedPreferences = getSharedPreferences("FirstRun", MODE_PRIVATE);
        boolean isFirst = sharedPreferences.getBoolean("First", true);
        if (isFirst) {
            DialogUtil.showStartDiaLog(this, new DialogUtil.OnStartListener() {
                @Override
                public void onAgree() {
                    // Recorded before initializing and jumping so the dialog never shows again;
                    // apply() writes in the background.
                    sharedPreferences.edit().putBoolean("First", false).apply();
                    initSDK();
                    // After first-run consent the flow jumps straight on, with no ad and no timer.
                    jump();
                }

                @Override
                public void onRefuse() {
                    StartActivity.this.finish();
                }

                @Override
                public void onUserAgreement() {
                    Intent intent = new Intent(StartActivity.this, WebActivity.class);
                    intent.putExtra("title", getString(R.string.register_agree_2));
                    intent.putExtra("text", AppConfig.UserAgreementURL);
                    startActivity(intent);
                }

                @Override
                public void onPrivacyPolicy() {
                    Intent intent = new Intent(StartActivity.this, WebActivity.class);
                    intent.putExtra("title", getString(R.string.register_agree_4));
                    intent.putExtra("text", AppConfig.PrivacyPolicyURL);
                    startActivity(intent);
                }
            });
        } else {
            // On later runs the SDK is initialized before any branch, so sign-in and ad paths both
            // see it ready.
            initSDK();
            // Outside China there is no ad: the 2 s timer runs and its onFinish calls jump().
            if (!AppConfig.isChina) {
                countDownTimer.start();
                return;
            }
            // In China, AdHelper.shouldShowAd() chooses between loading a splash ad and leaving at
            // once.
            if (AdHelper.shouldShowAd())
                loadAMPSAd();
            else
                jump();
        }
    }

    /**
     * 开屏广告加载发起请求逻辑
     */
    private void loadAMPSAd() {
        //点拨广告初始化
        AMPSSDK.init(this, new AMPSInitConfig.Builder()
                .setAppId(AppConfig.AD_APP_ID)
                .setAppName("testAppName")
                .setAMPSPrivacyConfig(new AMPSPrivacyConfig() {
                    @Override
                    public boolean isCanUsePhoneState() {
                        return super.isCanUsePhoneState();
                    }
                })
                .build(), new IAMPSInitCallback() {
            @Override
            public void successCallback() {
                Log.i("AMPS_LOG_TAG", "initAMPSSDK successCallback");
                // SDK initialization is asynchronous; the ad request is only built once it
                // succeeds. A failed init goes to jump() in failCallback, so the user is not left
                // on this screen.
                Log.e("打开耗时","请求广告前"+(System.currentTimeMillis()- AppConfig.time));
                AMPSRequestParameters adRequest = new AMPSRequestParameters.Builder()
                        .setSpaceId(mSpaceId)
                        .setTimeOut(1000)   //接口请求超时时间
                        .setWidth(AMPSScreenUtil.getScreenWidth(StartActivity.this))
                        .setHeight((int) (AMPSScreenUtil.getScreenHeight(StartActivity.this) * 0.65))
                        .build();

                // Assigned before loadAd(). Because mSplashAd is non-null, onRestart does not
                // rerun the start flow after the ad opens another page, and onDestroy releases the
                // ad.
                mSplashAd = new AMPSSplashAd(StartActivity.this, adRequest, new AMPSSplashLoadEventListener() {
                    @Override
                    public void onAmpsAdLoaded() {

                        Log.e("打开耗时","请求广告成功"+(System.currentTimeMillis()- AppConfig.time));
                        Log.e("amps_log_tag", "StartActivity onAdLoad");
                        if (mSplashAd != null) {
                            // The static image is hidden and the ad layout shown before the ad
                            // renders into containerFl.
                            iv_img.setVisibility(View.GONE);
                            layout.setVisibility(View.VISIBLE);
                            mSplashAd.show(containerFl);
                            Log.e("打开耗时","请求广告显示"+(System.currentTimeMillis()- AppConfig.time));
                        }
                    }

                    @Override
                    public void onAmpsAdFailed(AMPSError ampsError) {
                        Log.e("amps_log_tag", "StartActivity onAdError code:" + ampsError.getCode() + "; message:" + ampsError.getMessage());
                        // A failed ad load falls back to an immediate jump.
                        jump();
                    }

                    @Override
                    public void onAmpsAdShow() {
                        Log.e("amps_log_tag", "StartActivity onAmpsAdShow");
                    }

                    @Override
                    public void onAmpsAdClicked() {
                        Log.e("amps_log_tag", "StartActivity onAmpsAdClicked");

                    }

                    @Override
                    public void onAmpsAdDismiss() {
                        Log.e("amps_log_tag", "StartActivity onAmpsAdDismiss");
                        // Goes through jumpWhenCanClick rather than jump(): if the screen is
                        // paused (for example, behind a clicked ad's page), the jump waits for
                        // onResume.
                        jumpWhenCanClick();
                    }
                });
                mSplashAd.loadAd();
                Log.e("打开耗时","请求广告中"+(System.currentTimeMillis()- AppConfig.time));
            }

            @Override
            public void failCallback(AMPSError ampsError) {
                Log.i("AMPS_LOG_TAG", "initAMPSSDK failCallback ampsError : " + ampsError.toString());
                jump();
            }
        });

    }

    /**
     * 设置一个变量来控制当前开屏页面是否可以跳转，当开屏广告为点拨广告时需要在onResume中调用；
     * 这里是尽可能保证在开屏广告展示结束后再跳转到主页面，不需要调用的可以直接跳转。
     */
    private void jumpWhenCanClick() {
        Log.d("amps_log_tag", "jumpWhenCanClick canJumpImmediately== " + canJumpImmediately);
        // Resumed: leave now. Paused: mark the jump as pending so the next onResume carries it
        // out.
        if (canJumpImmediately) {
            jump();
        } else {
            canJumpImmediately = true;
        }
    }

    private void initSDK() {
        Application app = getApplication();
        // Nothing is initialized when the Application is not an App instance.
        if (app instanceof App) {
            ((App) app).initSDK();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("amps_log_tag", "onResume canJumpImmediately== " + canJumpImmediately);
        // On the first resume after onCreate the flag is still false, so nothing happens here. It
        // is only true on entry after an ad dismissal arrived during a pause.
        if (canJumpImmediately) {
            jumpWhenCanClick();
        }
        canJumpImmediately = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("amps_log_tag", "onPause canJumpImmediately== " + canJumpImmediately);
        canJumpImmediately = false;
    }

    private void jump() {
        // Returns early while a restore is pending, so overlapping triggers start only one
        // navigation.
        if (isFinishing() || isDestroyed() || restoringSession) {
            return;
        }
        // A session that is already valid opens the main screen directly.
        // overridePendingTransition(0, 0) after finish() removes the switch animation.
        if (App.Companion.hasValidTencentSession()) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            overridePendingTransition(0, 0);
            return;
        }
        String refreshToken = MMKVUtils.getRefreshToken();
        String accessToken = MMKVUtils.getAccessToken();
        // With neither token stored there is nothing to restore, so the user goes straight to
        // sign-in. Either token alone is enough to try a restore.
        if (TextUtils.isEmpty(refreshToken) && TextUtils.isEmpty(accessToken)) {
            startLogin();
            return;
        }
        restoringSession = true;
        TokenRefreshHelper.restoreSession(false, "cold_start", error -> {
            // The callback may arrive after the screen closed, so it rechecks before navigating.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            if (error == null) {
                startActivity(new Intent(this, MainActivity.class));
                finish();
                overridePendingTransition(0, 0);
            } else if (TokenRefreshHelper.isSessionExpired(error)) {
                startLogin();
            } else {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.session_restore_failed)
                        .setPositiveButton(R.string.try_again, (dialog, which) -> {
                            // Clears the guard first; otherwise the repeated jump() would return
                            // at the restoringSession check.
                            restoringSession = false;
                            jump();
                        })
                        .setNegativeButton(R.string.cancel, (dialog, which) -> finish())
                        .setCancelable(false)
                        .show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelled so onFinish cannot call jump() on a destroyed screen.
        if (countDownTimer != null)
            countDownTimer.cancel();
        countDownTimer = null;
        if (mSplashAd != null) {
            // Releases the ad, including one still loading or showing.
            mSplashAd.destroy();
        }
        mSplashAd = null;
        super.onDestroy();
    }


    /**
     * 隐藏状态栏
     */
    private void hideStatusBar() {
        // Lets the layout extend into the notch area. The flags then draw content under a
        // transparent status bar and hide it.
        NotchScreenManager.getInstance().setDisplayInNotch(this);
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    private void startLogin() {
        // finish keeps the back button from returning to this screen. In China the sign-in is by
        // SMS code (RegisterActivity with the sign-in template).
        if (AppConfig.isChina) {
            startActivity(new Intent(this, RegisterActivity.class).putExtra("templateType", "register"));
            finish();
        } else {
            startActivity(new Intent(this, StartEnActivity.class));
            finish();
        }
    }
}
