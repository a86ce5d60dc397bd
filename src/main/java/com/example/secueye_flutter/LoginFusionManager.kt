/*
 * The Aliyun fusion one-click login of the Flutter side. initToken (Dart's initToken call) opens a
 * FusionTokenSession whose token comes from the app server (SessionTokenProvider) and answers
 * once that token is in (InitTokenCallback), which starts the SDK with it (initFusionSdk). When
 * the SDK has accepted the token (onSdkAuthReady), a requested login starts scene 100001
 * (tryStartAfterSdkReady, SdkReadyPoller). The scene's half-way token is checked with the account
 * server (FusionAuthCallback, TokenActionFactory.verifyToken, which stores the account tokens) and
 * the scene continued with the outcome (updateBusinessHalfWay); the verified login token ends the
 * login (notifyLoginSuccess). State is read and written on the main thread.
 */
package com.example.secueye_flutter

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.alicom.fusion.auth.AlicomFusionBusiness
import com.alicom.fusion.auth.HalfWayVerifyResult
import com.alicom.fusion.auth.error.AlicomFusionEvent
import com.alicom.fusion.auth.token.AlicomFusionAuthToken
import com.tencent.iot.explorer.link.kitlink.fragment.VerifyTokenResult
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.Executor
import java.util.concurrent.Executors

object LoginFusionManager {
    private const val TAG = "LoginFusionManager"
    private const val TEMPLATE_ID = "100001"
    /** The scheme TokenActionFactory asks the server's token for. */
    private const val SCHEME_CODE = "YOUR_SCHEME_CODE"
    /** Token refusals by the SDK after which the login gives up. */
    private const val MAX_TOKEN_AUTH_FAILURES = 3
    /** 100 ms waits for the account server's answer to a half-way token. */
    private const val VERIFY_WAITS = 50

    val mainHandler = Handler(Looper.getMainLooper())
    val executor: Executor = Executors.newSingleThreadExecutor()
    var tokenSession: FusionTokenSession? = null
    var fusionBusiness: AlicomFusionBusiness? = null
    var activity: Activity? = null
    var pendingInitResult: MethodChannel.Result? = null
    var pendingStartScene = false
    /** The SDK accepted the session's token. */
    @Volatile var verifySuccess = false
    var tokenAuthFailureCount = 0
    var smsRetryCount = 0
    private var startPoll: SdkReadyPoller? = null

    /**
     * Dart's initToken: a new token session replaces the old one; [result] gets true once the SDK
     * has the server's token, false when none came. [startScene] then starts the login.
     */
    fun initToken(activity: Activity, result: MethodChannel.Result, startScene: Boolean) {
        tokenSession?.invalidate()
        cancelPendingStartPoll()
        // The replaced session's answer never comes.
        pendingInitResult?.success(false)
        this.activity = activity
        tokenAuthFailureCount = 0
        val session = FusionTokenSession(MainThreadRunner, SessionTokenProvider(activity))
        tokenSession = session
        pendingInitResult = result
        session.refresh(InitTokenCallback(result, activity, session, startScene))
    }

    fun initFusionSdk(activity: Activity, session: FusionTokenSession) {
        fusionBusiness?.destroy()
        fusionBusiness = AlicomFusionBusiness().apply {
            setAlicomFusionAuthCallBack(FusionAuthCallback(session, activity))
            initWithToken(activity, SCHEME_CODE, authToken(session.getToken()))
        }
    }

    fun onSdkAuthReady(session: FusionTokenSession) {
        if (!isCurrent(session)) return
        tokenAuthFailureCount = 0
        verifySuccess = true
    }

    /** The SDK refused the token: a fresh one is fetched, up to MAX_TOKEN_AUTH_FAILURES times. */
    fun handleTokenAuthFailure(session: FusionTokenSession, event: AlicomFusionEvent?) {
        if (!isCurrent(session)) return
        verifySuccess = false
        if (++tokenAuthFailureCount > MAX_TOKEN_AUTH_FAILURES) {
            notifyError("融合认证 token 鉴权失败(${event?.errorCode})")
            return
        }
        session.refresh(HandleTokenAuthFailureCallback(session))
    }

    fun updateRefreshedToken(session: FusionTokenSession, newToken: String) {
        if (!isCurrent(session) || newToken.isEmpty()) return
        fusionBusiness?.updateToken(authToken(newToken))
    }

    fun tryStartAfterSdkReady() {
        if (!pendingStartScene) return
        cancelPendingStartPoll()
        startPoll = SdkReadyPoller(30).also { mainHandler.post(it) }
    }

    fun cancelPendingStartPoll() {
        startPoll?.let { mainHandler.removeCallbacks(it) }
        startPoll = null
    }

    fun startOneClickLoginInternal() {
        val act = activity
        val business = fusionBusiness
        if (act == null || business == null) {
            notifyError("融合认证 SDK 未初始化")
            return
        }
        business.startSceneWithTemplateId(act, TEMPLATE_ID)
    }

    /** A login token is in: nothing pending may start the scene again. */
    fun cancelPendingStyleJobs() {
        pendingStartScene = false
        cancelPendingStartPoll()
    }

    /**
     * Continues the scene once the account server has answered the half-way token: true as soon as
     * the account tokens are in, false when no success came within the wait.
     */
    fun updateBusinessHalfWay(verifyToken: VerifyTokenResult, halfWayVerifyResult: HalfWayVerifyResult?, nodeName: String?) {
        val session = tokenSession ?: return
        var waits = VERIFY_WAITS
        mainHandler.post(object : Runnable {
            override fun run() {
                if (!isCurrent(session)) return
                if (!verifyToken.isSuccess && waits-- > 0) {
                    mainHandler.postDelayed(this, 100L)
                    return
                }
                Log.d(TAG, "half-way $nodeName $halfWayVerifyResult verified=${verifyToken.isSuccess}")
                fusionBusiness?.continueSceneWithTemplateId(TEMPLATE_ID, verifyToken.isSuccess)
            }
        })
    }

    /** The account tokens were stored by TokenActionFactory.verifyToken; the login is done. */
    fun notifyLoginSuccess(loginToken: String, session: FusionTokenSession) {
        if (!isCurrent(session)) return
        smsRetryCount = 0
        Log.i(TAG, "fusion login verified, login token length=${loginToken.length}")
    }

    fun notifyError(message: String) {
        Log.e(TAG, message)
    }

    private fun isCurrent(session: FusionTokenSession) = session.getActive() && tokenSession === session

    private fun authToken(token: String) = AlicomFusionAuthToken().apply { authToken = token }
}
