/*
 * Answers the initToken channel call with false when no token arrived. Otherwise it stores the
 * token, initializes the SDK for the session and answers true.
 */
package com.example.secueye_flutter

import android.app.Activity
import com.tencent.iot.explorer.link.kitlink.fragment.GlobalInfoManager
import io.flutter.plugin.common.MethodChannel

/**
 * Completes initToken once the token arrives: initializes the SDK and reports the outcome.
 */
internal class InitTokenCallback(
    private val result: MethodChannel.Result,
    private val currentActivity: Activity,
    private val session: FusionTokenSession,
    private val startSceneAfterReady: Boolean,
) : (String) -> Unit {
    override fun invoke(token: String) {
        // Cleared on both paths, before the result is answered.
        LoginFusionManager.pendingInitResult = null
        if (token.isEmpty()) {
            LoginFusionManager.notifyError("获取融合认证 token 失败")
            result.success(false)
            return
        }
        GlobalInfoManager.getInstance().token = token
        LoginFusionManager.initFusionSdk(currentActivity, session)
        result.success(true)
        // The scene start is only marked pending here; tryStartAfterSdkReady then decides when it
        // runs.
        if (startSceneAfterReady) {
            LoginFusionManager.pendingStartScene = true
            LoginFusionManager.tryStartAfterSdkReady()
        }
    }
}
