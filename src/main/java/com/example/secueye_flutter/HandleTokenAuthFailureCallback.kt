/*
 * Passes a refreshed token string to LoginFusionManager.updateRefreshedToken, bound to the session
 * given at construction.
 */
package com.example.secueye_flutter

/** Stores the token refreshed after an SDK token auth failure. */
internal class HandleTokenAuthFailureCallback(
    private val session: FusionTokenSession,
) : (String) -> Unit {
    override fun invoke(newToken: String) {
        LoginFusionManager.updateRefreshedToken(session, newToken)
    }
}
