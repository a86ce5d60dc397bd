/*
 * Caches a token and refreshes it in the background: refresh runs fetch through dispatch, and the
 * fetch callback stores the result and clears the in-flight flag. After invalidate, pending
 * callbacks are ignored.
 */
package com.example.secueye_flutter

/**
 * Holds a token and refreshes it by running [fetch] through [dispatch].
 *
 * After [invalidate], late fetch results are dropped and no longer reach the callback.
 */
class FusionTokenSession(
    private val dispatch: (() -> Unit) -> Unit,
    private val fetch: ((String) -> Unit) -> Unit,
) {
    @Volatile private var active = true
    @Volatile private var token: String = ""
    @Volatile private var refreshing = false

    fun getActive(): Boolean = active

    fun getToken(): String = token

    fun getRefreshing(): Boolean = refreshing

    /**
     * Returns the current token immediately to the SDK and refreshes in the background.
     */
    fun tokenForSdk(onComplete: (String) -> Unit): String {
        // This is read before refresh starts, so the caller gets the token held before the
        // refresh, which is empty on first use.
        val cached = token
        refresh(onComplete)
        return cached
    }

    @Synchronized
    fun refresh(onComplete: (String) -> Unit) {
        // Only one refresh runs at a time; calls made during one, or after invalidate, return
        // without ever calling onComplete.
        if (!active || refreshing) return
        refreshing = true
        dispatch {
            if (!active) return@dispatch
            fetch { t ->
                if (!active) return@fetch
                // An empty result keeps the old token, but onComplete still receives the empty
                // string.
                if (t.isNotEmpty()) token = t
                refreshing = false
                onComplete(t)
            }
        }
    }

    @Synchronized
    fun invalidate() {
        active = false
        refreshing = false
        token = ""
    }
}
