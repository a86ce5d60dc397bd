/*
 * Shows a splash ad before handing off to MainActivity, or goes straight there when
 * AdGatePrefs.shouldShowAd says no ad should appear. onCreate inflates the layout and checks that
 * gate. loadAmpsAd then initialises the AMPS SDK, builds a request from the stored app and space
 * ids, and shows the loaded ad inside containerFl. Init failure, load failure and the ad's
 * dismissal all lead to jumpToMain. The canJumpImmediately flag, set by onResume and cleared by
 * onPause, holds back the dismissal jump until this activity is in the foreground again.
 */
package com.example.secueye_flutter

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.example.secueye_flutter.ad.AdGatePrefs
import xyz.calretra.amps.AMPSSDK
import xyz.calretra.amps.ad.splash.AMPSSplashAd
import xyz.calretra.amps.ad.splash.AMPSSplashLoadEventListener
import xyz.calretra.amps.common.AMPSError
import xyz.calretra.amps.config.AMPSPrivacyConfig
import xyz.calretra.amps.config.AMPSRequestParameters
import xyz.calretra.amps.init.AMPSInitConfig
import xyz.calretra.amps.init.inter.IAMPSInitCallback
import xyz.calretra.amps.tool.util.AMPSScreenUtil

class SplashAdActivity : Activity() {
    var containerFl: RelativeLayout? = null
    var layout: LinearLayout? = null
    var ivImg: ImageView? = null

    /**
     * True while the activity is resumed, and also set by a dismissal that happens while paused,
     * so the next onResume performs the jump.
     */
    var canJumpImmediately = false
    private var splashAd: AMPSSplashAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window flags are set before setContentView so the layout is drawn fullscreen from the
        // start.
        hideStatusBar()
        setContentView(R.layout.act_splash_ad)
        containerFl = findViewById(R.id.containerFl)
        layout = findViewById(R.id.layout)
        ivImg = findViewById(R.id.iv_img)

        // When the gate says no, the SDK is never initialised and this screen finishes at once.
        if (!AdGatePrefs.shouldShowAd(this)) {
            Log.w(TAG, "skip splash: shouldShowAd=false → MainActivity")
            jumpToMain()
            return
        }

        Log.i(TAG, "load AMPS splash appId=${AdGatePrefs.adAppId(this)} space=${AdGatePrefs.splashSpaceId(this)}")
        loadAmpsAd()
    }

    private fun loadAmpsAd() {
        val appId = AdGatePrefs.adAppId(this)
        val spaceId = AdGatePrefs.splashSpaceId(this)
        // The ad request is built only inside successCallback, because loading needs an
        // initialised SDK; failCallback abandons the ad and goes to MainActivity.
        AMPSSDK.init(
            this,
            AMPSInitConfig.Builder()
                .setAppId(appId)
                .setAppName("SecueyePro")
                .setAMPSPrivacyConfig(object : AMPSPrivacyConfig() {})
                .build(),
            object : IAMPSInitCallback {
                override fun successCallback() {
                    Log.i("AMPS_LOG_TAG", "initAMPSSDK successCallback")
                    // The ad is sized to the full screen width and 65% of the height, e.g. a 1080
                    // x 2400 screen gives a 1080 x 1560 request.
                    val request = AMPSRequestParameters.Builder()
                        .setSpaceId(spaceId)
                        .setTimeOut(1000)
                        .setWidth(AMPSScreenUtil.getScreenWidth(this@SplashAdActivity))
                        .setHeight((AMPSScreenUtil.getScreenHeight(this@SplashAdActivity) * 0.65).toInt())
                        .build()
                    splashAd = AMPSSplashAd(this@SplashAdActivity, request, object : AMPSSplashLoadEventListener {
                        override fun onAmpsAdLoaded() {
                            Log.e("amps_log_tag", "SplashAdActivity onAdLoad")
                            // splashAd is the field assigned just below, so this callback works
                            // only after that assignment; the placeholder image is hidden and the
                            // ad container shown before show draws into containerFl.
                            splashAd?.let { splash ->
                                ivImg?.visibility = View.GONE
                                layout?.visibility = View.VISIBLE
                                splash.show(containerFl)
                            }
                        }

                        override fun onAmpsAdFailed(ampsError: AMPSError) {
                            Log.e("amps_log_tag", "SplashAdActivity onAdError code:${ampsError.code}; message:${ampsError.message}")
                            jumpToMain()
                        }

                        override fun onAmpsAdShow() {
                            Log.e("amps_log_tag", "SplashAdActivity onAmpsAdShow")
                        }

                        override fun onAmpsAdClicked() {
                            Log.e("amps_log_tag", "SplashAdActivity onAmpsAdClicked")
                        }

                        // Dismissal does not jump directly; jumpWhenCanClick decides based on
                        // whether the activity is currently resumed.
                        override fun onAmpsAdDismiss() {
                            Log.e("amps_log_tag", "SplashAdActivity onAmpsAdDismiss")
                            jumpWhenCanClick()
                        }
                    })
                    splashAd?.loadAd()
                }

                override fun failCallback(error: AMPSError) {
                    Log.i("AMPS_LOG_TAG", "initAMPSSDK failCallback: $error")
                    jumpToMain()
                }
            },
        )
    }

    /**
     * If the activity is resumed, go now; otherwise record that the ad is done, so onResume sees
     * the flag set and jumps.
     */
    private fun jumpWhenCanClick() {
        if (canJumpImmediately) {
            jumpToMain()
        } else {
            canJumpImmediately = true
        }
    }

    private fun jumpToMain() {
        // Guards against starting MainActivity twice when more than one path reaches here, e.g. a
        // failure callback and a dismissal.
        if (isFinishing) return
        startActivity(Intent(this, MainActivity::class.java))
        finish()
        // Zero animations make the switch to MainActivity happen without a transition.
        overridePendingTransition(0, 0)
    }

    /**
     * On the first resume the flag is still false, so nothing happens and it becomes true. After a
     * pause, it is true only if the ad was dismissed while paused, and then the jump happens here.
     */
    override fun onResume() {
        super.onResume()
        if (canJumpImmediately) {
            jumpWhenCanClick()
        }
        canJumpImmediately = true
    }

    override fun onPause() {
        super.onPause()
        // Cleared so a dismissal arriving while another screen is in front waits for onResume
        // instead of jumping.
        canJumpImmediately = false
    }

    override fun onDestroy() {
        // Releases the ad and drops the reference so no callback can reach it through splashAd
        // after this.
        splashAd?.destroy()
        splashAd = null
        super.onDestroy()
    }

    companion object {
        private const val TAG = "SplashAdActivity"
    }

    /**
     * On API 28+ content may extend into the display cutout; on API 21+ the status bar is hidden,
     * the layout goes fullscreen and the bar background is transparent.
     */
    private fun hideStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = getWindow()
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_FULLSCREEN)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        }
    }
}
