/*
 * Forwards a token delivered for an SDK token-update request to
 * LoginFusionManager.updateRefreshedToken for its bound session.
 */
package com.example.secueye_flutter

/** Stores a token refreshed while the SDK requested one in onSDKTokenUpdate. */
internal class SdkTokenUpdateCallback(
    private val session: FusionTokenSession,
) : (String) -> Unit {
    override fun invoke(newToken: String) {
        LoginFusionManager.updateRefreshedToken(session, newToken)
    }
}
