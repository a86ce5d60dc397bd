/*
 * Polls LoginFusionManager.verifySuccess by reposting this same instance to mainHandler and
 * decrementing left before each repost.
 */
package com.example.secueye_flutter

import android.util.Log
import android.widget.Toast

/**
 * Runs on the main thread every 100 ms until SDK auth succeeds, then starts the login scene;
 * reports a timeout once no attempts are left.
 */
internal class SdkReadyPoller(var left: Int) : Runnable {
    override fun run() {
        // Success is checked before the timeout, so a success seen on the last run still starts
        // the scene.
        if (LoginFusionManager.verifySuccess) {
            LoginFusionManager.pendingStartScene = false
            LoginFusionManager.cancelPendingStartPoll()
            LoginFusionManager.startOneClickLoginInternal()
            return
        }
        if (left <= 0) {
            Log.e(
                "LoginFusionManager",
                "SDK auth timeout, verifySuccess=false, failures=${LoginFusionManager.tokenAuthFailureCount}",
            )
            LoginFusionManager.pendingStartScene = false
            LoginFusionManager.cancelPendingStartPoll()
            // The toast needs an activity and is skipped when none is set, but notifyError is
            // still sent.
            LoginFusionManager.activity?.let { act ->
                Toast.makeText(
                    act,
                    "融合认证失败，请检查网络与阿里云方案配置",
                    Toast.LENGTH_SHORT,
                ).show()
            }
            LoginFusionManager.notifyError("融合认证 SDK 鉴权超时(300006)")
            return
        }
        // With left = 30 the poller runs up to 31 times, with 30 delays of 100 ms, about three
        // seconds before the timeout branch.
        left--
        LoginFusionManager.mainHandler.postDelayed(this, 100L)
    }
}
