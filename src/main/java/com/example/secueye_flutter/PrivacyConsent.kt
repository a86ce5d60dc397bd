/*
 * Records the user's privacy consent in private SharedPreferences and initializes the push SDK
 * only once that consent is present. Consent counts only when the agreed flag is set and the
 * stored disclosure version matches the current one. Push setup runs preInit, turns off a set of
 * data-collection and push options, and calls initialize only if every option was accepted. A
 * successful setup is remembered, so later calls return early.
 */
package com.example.secueye_flutter

import android.content.Context
import android.util.Log
import com.igexin.sdk.PushManager

internal object PrivacyConsent {
    /**
     * Raising this value makes hasAgreed return false for every earlier consent until agree is
     * called again.
     */
    private const val DISCLOSURE_VERSION = 2

    private const val PREFS = "privacy_consent"
    private const val KEY_AGREED = "agreed"
    private const val KEY_DISCLOSURE_VERSION = "disclosureVersion"

    /**
     * Set only after initialize, so a rejected configuration lets a later call retry from preInit.
     */
    private var pushInitialized = false

    fun hasAgreed(context: Context): Boolean {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        return prefs.getBoolean(KEY_AGREED, false) &&
            prefs.getInt(KEY_DISCLOSURE_VERSION, 0) == DISCLOSURE_VERSION
    }

    /**
     * Writes consent synchronously before continuing startup. [apply] returns before disk commit,
     * so a process exit immediately afterwards could otherwise lose consent.
     */
    fun agree(context: Context): Boolean {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val persisted = prefs.edit()
            .putBoolean(KEY_AGREED, true)
            .putInt(KEY_DISCLOSURE_VERSION, DISCLOSURE_VERSION)
            .commit()
        if (!persisted) {
            // Avoid writing partial consent state if disk persistence failed.
            prefs.edit().putBoolean(KEY_AGREED, false).apply()
        }
        return persisted
    }

    /**
     * Synchronized on the object so concurrent calls cannot both pass the pushInitialized check
     * and initialize twice.
     */
    @Synchronized
    fun initializePushIfConsented(context: Context): Boolean {
        if (!hasAgreed(context)) return false
        if (pushInitialized) return true

        val applicationContext = context.applicationContext
        val push = PushManager.getInstance()
        push.preInit(applicationContext)

        val collectionConfigured = configureCollection(push, applicationContext)
        // All configuration writes precede CID registration.
        if (!collectionConfigured) return false
        push.initialize(applicationContext)
        push.setDebugLogger(applicationContext) { message -> Log.i("PUSH_LOG", message) }
        pushInitialized = true
        return true
    }

    private fun configureCollection(push: PushManager, context: Context): Boolean {
        // Every setter runs while the list is built, so all options are attempted even when an
        // earlier one returns false.
        val operations = listOf(
            "imei" to push.setImeiEnable(context, false),
            "imsi" to push.setImsiEnable(context, false),
            "mac" to push.setMacEnable(context, false),
            "iccid" to push.setIccIdEnable(context, false),
            "serial" to push.setSerialNumberEnable(context, false),
            "advertisingId" to push.setAdvertisingIdEnable(context, false),
            "cellInfo" to push.setCellInfoEnable(context, false),
            "ip" to push.setIpEnable(context, false),
            "scene" to push.setScenePush(context, false),
            "individuation" to push.setIndividuationPush(context, false),
            "emergency" to push.setEmergencyPush(context, false),
        )
        val rejected = operations.filterNot { it.second }.map { it.first }
        if (rejected.isNotEmpty()) {
            Log.w(
                "PushPrivacy",
                "Collection settings rejected; CID registration skipped: $rejected",
            )
            return false
        }
        // A false result here is only logged and does not block initialization.
        if (!push.setLinkMerge(context, false)) {
            Log.w("PushPrivacy", "Link-merge switch saved; service command deferred")
        }
        return true
    }
}
