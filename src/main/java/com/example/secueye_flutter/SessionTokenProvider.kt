/*
 * Resets the manager's verifySuccess flag, then asks TokenActionFactory for a token and hands it
 * to the given completion.
 */
package com.example.secueye_flutter

import android.app.Activity

/** Fetches a fresh fusion token through [TokenActionFactory] (async callback). */
internal class SessionTokenProvider(
    private val currentActivity: Activity,
) : ((String) -> Unit) -> Unit {
    override fun invoke(complete: (String) -> Unit) {
        // Cleared first so SdkReadyPoller waits for authentication with the new token instead of
        // seeing an earlier success.
        LoginFusionManager.verifySuccess = false
        TokenActionFactory.getToken(currentActivity) { token ->
            complete(token)
        }
    }
}
