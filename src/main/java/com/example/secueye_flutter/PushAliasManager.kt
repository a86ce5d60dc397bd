/*
 * Keeps one push alias bound to this device across logins and logouts. It drives the push SDK
 * through a retry loop posted on a main-looper handler. login and logout store the wanted alias,
 * plus a set of aliases to unbind, in SharedPreferences, then schedule attempt. attempt unbinds
 * one cleanup alias at a time before binding the wanted one, and tags each request with a random
 * serial. onResult matches SDK replies to those serials, updates the stored state and schedules
 * the next step. onReady restarts the loop once a client id exists, and every entry point except
 * logout's bookkeeping returns early without push consent.
 */
package com.example.secueye_flutter

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.igexin.sdk.PushManager
import com.igexin.sdk.message.BindAliasCmdMessage
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.UnBindAliasCmdMessage
import java.util.UUID
import kotlin.jvm.JvmStatic

object PushAliasManager {
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Maps each serial to the operation sent with it, kept in insertion order so the oldest
     * entries can be evicted. onResult removes an entry when its reply arrives, so each reply is
     * acted on at most once.
     */
    private val requests = LinkedHashMap<String, Operation>()

    private lateinit var context: Context
    private var cid = ""
    /**
     * Serial of the request whose reply is awaited, or null when nothing is in flight.
     */
    private var activeSn: String? = null
    /**
     * The single queued Runnable. schedule always cancels it before posting another, so at most
     * one attempt is ever pending.
     */
    private var pending: Runnable? = null
    private var attempts = 0
    /**
     * The alias whose binding the SDK confirmed for the current client id. reset clears it.
     */
    private var confirmed: String? = null

    @JvmStatic
    fun login(ctx: Context, alias: String) {
        if (!PrivacyConsent.initializePushIfConsented(ctx)) return
        context = ctx.applicationContext
        val previous = desired
        // Skips repeated calls when the same alias is already confirmed, in flight or queued.
        if (previous == alias && (confirmed == alias || activeSn != null || pending != null)) return
        reset()
        val cleanup = cleanup()
        // The replaced alias is queued for unbinding. The new alias is removed from that queue so
        // it is not unbound right after being bound.
        if (previous.isNotEmpty() && previous != alias) cleanup.add(previous)
        cleanup.remove(alias)
        saveCleanup(cleanup)
        prefs.edit().putString(DESIRED, alias).apply()
        sdk.turnOnPush(context)
        sdk.unBindAlias(context, alias, false)
        schedule(ATTEMPT_DELAY_MS)
    }

    @JvmStatic
    fun logout(ctx: Context, previousAlias: String?) {
        context = ctx.applicationContext
        val cleanup = cleanup()
        // Both aliases enter the cleanup set before consent is checked. They are then unbound by
        // the first attempt that runs with consent.
        if (desired.isNotEmpty()) cleanup.add(desired)
        if (!previousAlias.isNullOrEmpty()) cleanup.add(previousAlias)
        reset()
        prefs.edit().putString(DESIRED, "").apply()
        saveCleanup(cleanup)
        if (!PrivacyConsent.hasAgreed(context)) return
        sdk.turnOffPush(context)
        schedule(0)
    }

    @JvmStatic
    fun onReady(ctx: Context) {
        if (!PrivacyConsent.initializePushIfConsented(ctx)) return
        context = ctx.applicationContext
        val clientId = sdk.getClientid(context).orEmpty()
        if (clientId.isEmpty()) return
        // A new client id invalidates the confirmation and any in-flight serial, since both belong
        // to the old id.
        if (cid != clientId) {
            cid = clientId
            reset()
        }
        if (desired.isEmpty()) sdk.turnOffPush(context)
        // Restarts only when idle, and zeroes attempts so a loop that stopped at MAX_ATTEMPTS can
        // run again.
        if (activeSn == null && pending == null) {
            attempts = 0
            schedule(ATTEMPT_DELAY_MS)
        }
    }

    private fun schedule(delay: Long) {
        pending?.let { handler.removeCallbacks(it) }
        val task = Runnable { pending = null; attempt() }
        pending = task
        handler.postDelayed(task, delay)
    }

    private fun attempt() {
        if (!PrivacyConsent.initializePushIfConsented(context)) {
            reset()
            return
        }
        // Reaching this line with a serial still active means its reply missed the scheduled
        // timeout, so that request is abandoned. A late reply then takes the stale path in
        // onResult.
        activeSn = null
        val local = cleanup().firstOrNull()
        val current = desired
        // Nothing is left to do when the cleanup set is empty and the wanted alias is empty or
        // already confirmed.
        if (local == null && (current.isEmpty() || confirmed == current)) return
        // With MAX_ATTEMPTS at 4, the fifth call stops here until login or onReady resets the
        // count.
        if (attempts >= MAX_ATTEMPTS) {
            Log.w(TAG, "Alias operation deferred until SDK reconnect or next login")
            return
        }
        attempts++
        val clientId = sdk.getClientid(context)
        if (clientId.isNullOrEmpty()) {
            // The wait grows with attempts: 3000 ms on the first try and 6000 ms on the second.
            schedule(RETRY_DELAY_MS * attempts)
            return
        }
        // Cleanup comes first, so a bind is sent only after the cleanup set is empty.
        val operation = if (local != null) Operation(local, bind = false) else Operation(current, bind = true)
        val sn = UUID.randomUUID().toString()
        requests[sn] = operation
        // Keeps at most 32 serials by evicting the oldest. A reply for an evicted serial is
        // ignored.
        while (requests.size > 32) requests.remove(requests.keys.first())
        activeSn = sn
        try {
            val accepted = if (operation.bind) sdk.bindAlias(context, operation.alias, sn)
            else sdk.unBindAlias(context, operation.alias, true, sn)
            if (!accepted) {
                activeSn = null
                Log.w(TAG, "SDK rejected alias request")
            }
        } catch (error: Exception) {
            activeSn = null
            Log.w(TAG, "Alias request failed", error)
        }
        // This delay is both the acknowledgement timeout and the retry after a rejected request.
        // It is 3000 + 10000 = 13000 ms on the first try and 22000 ms on the fourth.
        schedule(RETRY_DELAY_MS * attempts + ACK_TIMEOUT_MS)
    }

    @JvmStatic
    fun onResult(ctx: Context, message: GTCmdMessage) {
        if (!PrivacyConsent.initializePushIfConsented(ctx)) return
        context = ctx.applicationContext
        val sn: String?
        val code: String?
        when (message) {
            is BindAliasCmdMessage -> { sn = message.sn; code = message.code }
            is UnBindAliasCmdMessage -> { sn = message.sn; code = message.code }
            else -> return
        }
        if (sn == null || code == null) return
        val operation = requests.remove(sn) ?: return
        // Handles a reply for an abandoned request. If it unbound the alias now wanted, state is
        // reset and binding restarts. If it bound an alias no longer wanted, that alias is queued
        // for unbinding.
        if (sn != activeSn) {
            if (code == RESULT_OK && !operation.bind && operation.alias == desired) { reset(); schedule(ATTEMPT_DELAY_MS); return }
            if (code == RESULT_OK && operation.bind && operation.alias != desired) {
                val cleanup = cleanup(); cleanup.add(operation.alias); saveCleanup(cleanup)
                if (activeSn == null) { attempts = 0; schedule(ATTEMPT_DELAY_MS) }
            }
            return
        }
        activeSn = null
        // The matching reply cancels the timeout run that attempt scheduled.
        pending?.let { handler.removeCallbacks(it) }
        pending = null
        if (code == RESULT_OK) {
            Log.i(TAG, if (operation.bind) "Alias binding confirmed" else "Local alias unbinding confirmed")
            if (operation.bind) confirmed = operation.alias
            else { val cleanup = cleanup(); cleanup.remove(operation.alias); saveCleanup(cleanup) }
            attempts = 0
            schedule(ATTEMPT_DELAY_MS)
        } else {
            Log.w(TAG, "Alias acknowledgement failed: code=$code")
            // A failed reply retries without resetting attempts, so MAX_ATTEMPTS still bounds the
            // loop.
            schedule(RETRY_DELAY_MS * attempts)
        }
    }

    private val sdk: PushManager get() = PushManager.getInstance()
    private val prefs: SharedPreferences get() = context.getSharedPreferences("push_alias", Context.MODE_PRIVATE)
    private val desired: String get() = prefs.getString(DESIRED, "").orEmpty()
    /**
     * Returns a copy, so edits never touch the set instance held by SharedPreferences. saveCleanup
     * writes the copy back.
     */
    private fun cleanup(): MutableSet<String> = prefs.getStringSet(CLEANUP, emptySet())!!.toMutableSet()
    private fun saveCleanup(aliases: Set<String>) { prefs.edit().putStringSet(CLEANUP, aliases).apply() }
    /**
     * Clears in-memory progress only. The wanted alias and the cleanup set stay in preferences.
     */
    private fun reset() {
        pending?.let { handler.removeCallbacks(it) }
        pending = null
        activeSn = null
        confirmed = null
        attempts = 0
    }

    private data class Operation(val alias: String, val bind: Boolean)

    private const val TAG = "PushAlias"
    private const val DESIRED = "desired"
    private const val CLEANUP = "cleanup"
    private const val ATTEMPT_DELAY_MS = 2_000L
    private const val RETRY_DELAY_MS = 3_000L
    private const val ACK_TIMEOUT_MS = 10_000L
    private const val MAX_ATTEMPTS = 4
    private const val RESULT_OK = "0"
}
