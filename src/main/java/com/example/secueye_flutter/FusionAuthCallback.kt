/*
 * Receives the fusion SDK's callbacks for one FusionTokenSession and routes them into
 * LoginFusionManager. Most handlers first check that the session is still active and is the
 * manager's current tokenSession, compared by identity, so events from a replaced session are
 * dropped. Work on the scene is posted to mainHandler, and that check is repeated inside the
 * posted block because the session can change before the block runs. The half-way verify token is
 * fetched on the manager's executor and applied back on the main thread.
 */
package com.example.secueye_flutter

import android.app.Activity
import android.util.Log
import com.alicom.fusion.auth.AlicomFusionAuthCallBack
import com.alicom.fusion.auth.HalfWayVerifyResult
import com.alicom.fusion.auth.error.AlicomFusionEvent
import com.alicom.fusion.auth.token.AlicomFusionAuthToken
import com.tencent.iot.explorer.link.kitlink.fragment.GlobalInfoManager

/** Fusion SDK callbacks for one token session; guarded by [LoginFusionManager.tokenSession]. */
internal class FusionAuthCallback(
    private val session: FusionTokenSession,
    private val currentActivity: Activity,
) : AlicomFusionAuthCallBack {

    override fun onSDKTokenUpdate(): AlicomFusionAuthToken {
        // The SdkTokenUpdateCallback is passed so that a token refreshed for this request reaches
        // updateRefreshedToken for this session.
        val token = session.tokenForSdk(SdkTokenUpdateCallback(session))
        return AlicomFusionAuthToken().apply { setAuthToken(token) }
    }

    override fun onSDKTokenAuthSuccess() {
        // Posted so onSdkAuthReady runs on the main thread whatever thread the SDK calls back on.
        LoginFusionManager.mainHandler.post { LoginFusionManager.onSdkAuthReady(session) }
    }

    override fun onSDKTokenAuthFailure(
        token: AlicomFusionAuthToken?,
        alicomFusionEvent: AlicomFusionEvent?,
    ) {
        // A failure reported while the session is refreshing is ignored. Otherwise it goes to
        // handleTokenAuthFailure on the main thread.
        if (session.getRefreshing()) {
            return
        }
        LoginFusionManager.mainHandler.post {
            LoginFusionManager.handleTokenAuthFailure(session, alicomFusionEvent)
        }
    }

    override fun onVerifySuccess(
        token: String?,
        detail: String?,
        alicomFusionEvent: AlicomFusionEvent?,
    ) {
        if (!session.getActive() || LoginFusionManager.tokenSession !== session) {
            return
        }
        // Spaces are stripped and null becomes an empty string. For example, "ab cd" becomes
        // "abcd".
        val loginToken = token?.replace(" ", "").orEmpty()
        // Cancel pending style jobs before reporting the login token.
        LoginFusionManager.cancelPendingStyleJobs()
        LoginFusionManager.notifyLoginSuccess(loginToken, session)
        LoginFusionManager.mainHandler.post {
            if (!session.getActive() || LoginFusionManager.tokenSession !== session) {
                return@post
            }
            try {
                // Errors from stopping the scene are only logged, so the login success already
                // reported stands.
                LoginFusionManager.fusionBusiness?.stopSceneWithTemplateId("100001")
            } catch (error: Exception) {
                Log.w(
                    "LoginFusionManager",
                    "stopScene after verifySuccess failed: ${error.message}"
                )
            }
        }
    }

    override fun onHalfWayVerifySuccess(
        nodeName: String?,
        maskToken: String?,
        alicomFusionEvent: AlicomFusionEvent?,
        halfWayVerifyResult: HalfWayVerifyResult?,
    ) {
        if (!session.getActive() || LoginFusionManager.tokenSession !== session) {
            return
        }
        val manager = LoginFusionManager
        manager.executor.execute {
            // Runs on the executor, off the main thread. A null maskToken is passed as an empty
            // string.
            val verifyToken = TokenActionFactory.verifyToken(currentActivity, maskToken.orEmpty())
            manager.mainHandler.post {
                if (!session.getActive() || LoginFusionManager.tokenSession !== session) {
                    return@post
                }
                manager.updateBusinessHalfWay(verifyToken, halfWayVerifyResult, nodeName)
            }
        }
    }

    override fun onVerifyFailed(alicomFusionEvent: AlicomFusionEvent?, message: String?) {
        if (!session.getActive() || LoginFusionManager.tokenSession !== session) {
            return
        }
        LoginFusionManager.fusionBusiness?.continueSceneWithTemplateId("100001", false)
    }

    override fun onGetPhoneNumberForVerification(
        phoneNumber: String?,
        alicomFusionEvent: AlicomFusionEvent?,
    ): String {
        // Returns the stored userInfo, or an empty string when it is null. The phoneNumber the SDK
        // passes is not used.
        return GlobalInfoManager.getInstance().userInfo.orEmpty()
    }

    override fun onVerifyInterrupt(alicomFusionEvent: AlicomFusionEvent?) {
        Log.d("LoginFusionManager", "onVerifyInterrupt")
    }

    override fun onAuthEvent(alicomFusionEvent: AlicomFusionEvent?) {
        Log.d("LoginFusionManager", "onAuthEvent ${alicomFusionEvent?.errorCode}")
    }

    override fun onTemplateFinish(alicomFusionEvent: AlicomFusionEvent?) {
        if (!session.getActive() || LoginFusionManager.tokenSession !== session) {
            return
        }
        // Reset the SMS retry count for the next run.
        LoginFusionManager.smsRetryCount = 0
        LoginFusionManager.fusionBusiness?.stopSceneWithTemplateId("100001")
    }
}
