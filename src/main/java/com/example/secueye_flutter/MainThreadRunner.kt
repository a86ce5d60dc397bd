/*
 * Posts each action to LoginFusionManager.mainHandler, so it always runs later rather than inline.
 */
package com.example.secueye_flutter

/** Runs session actions on the main thread. */
internal object MainThreadRunner : (() -> Unit) -> Unit {
    override fun invoke(run: () -> Unit) {
        LoginFusionManager.mainHandler.post { run() }
    }
}
