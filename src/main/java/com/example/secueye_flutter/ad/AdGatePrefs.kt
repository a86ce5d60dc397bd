/*
 * Stores and evaluates the conditions that decide whether the splash ad appears. save writes a
 * loosely typed map into the private ad_gate preferences, coercing each known key to its stored
 * type. shouldShowAd reads those values back, falls back to keys in the FlutterSharedPreferences
 * file when a local value is missing, and then applies a fixed series of vetoes before requiring
 * adSwitch to equal 1. adAppId and splashSpaceId return the stored AMPS identifiers or their
 * defaults.
 */
package com.example.secueye_flutter.ad

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.example.secueye_flutter.PrivacyConsent

object AdGatePrefs {
    private const val PREFS = "ad_gate"
    private const val TAG = "AdGatePrefs"

    private const val KEY_AD_SWITCH = "adSwitch"
    private const val KEY_HAS_REMOVAL = "hasAdRemoval"
    private const val KEY_VIP_LEVEL = "vipLevel"
    private const val KEY_USER_ID = "userId"
    private const val KEY_IS_CHINA = "isChina"
    private const val KEY_PRIVACY = "privacyAgreed"
    private const val KEY_APP_ID = ""
    private const val KEY_SPACE_ID = "splashSpaceId"
    private const val KEY_SHOULD_SHOW = "shouldShowAd"

    const val DEFAULT_APP_ID = "YOUR_AMPS_APP_ID"
    const val DEFAULT_SPACE_ID = ""

    // 测试用户：跳过广告
    private const val TEST_USER_ID = ""

    /**
     * Only keys that are present and convert to the expected type are written, so an absent key
     * leaves the previous value in place. userId accepts any non-null value via toString; the app
     * and space ids accept only String values.
     */
    fun save(context: Context, map: Map<String, Any?>) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        prefs.edit().apply {
            asBool(map[KEY_SHOULD_SHOW])?.let { putBoolean(KEY_SHOULD_SHOW, it) }
            asInt(map[KEY_AD_SWITCH])?.let { putInt(KEY_AD_SWITCH, it) }
            asBool(map[KEY_HAS_REMOVAL])?.let { putBoolean(KEY_HAS_REMOVAL, it) }
            asInt(map[KEY_VIP_LEVEL])?.let { putInt(KEY_VIP_LEVEL, it) }
            map[KEY_USER_ID]?.let { putString(KEY_USER_ID, it.toString()) }
            asBool(map[KEY_IS_CHINA])?.let { putBoolean(KEY_IS_CHINA, it) }
            asBool(map[KEY_PRIVACY])?.let { putBoolean(KEY_PRIVACY, it) }
            (map[KEY_APP_ID] as? String)?.let { putString(KEY_APP_ID, it) }
            (map[KEY_SPACE_ID] as? String)?.let { putString(KEY_SPACE_ID, it) }
            // apply writes asynchronously; the in-memory preferences already reflect the new
            // values for later reads.
            apply()
        }
        Log.i(
            TAG,
            "save gate adSwitch=${asInt(map[KEY_AD_SWITCH])} removal=${asBool(map[KEY_HAS_REMOVAL])} " +
                "vip=${asInt(map[KEY_VIP_LEVEL])} show=${asBool(map[KEY_SHOULD_SHOW])} uid=${map[KEY_USER_ID]}",
        )
    }

    /** 优先读本地缓存，缺失时回退到 Flutter 偏好，判断是否展示开屏广告 */
    fun shouldShowAd(context: Context): Boolean {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val flutter = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)

        // Each value is resolved in order: the local ad_gate entry if stored, then the Flutter
        // entry, then the default. For example, with no local adSwitch and a Flutter DATA_ADSwitch
        // of 1, adSwitch becomes 1.
        val adSwitch = firstInt(
            prefs.getInt(KEY_AD_SWITCH, -1).takeIf { prefs.contains(KEY_AD_SWITCH) },
            readFlutterInt(flutter, "flutter.DATA_ADSwitch"),
            0,
        )
        val hasRemoval = firstBool(
            prefs.getBoolean(KEY_HAS_REMOVAL, false).takeIf { prefs.contains(KEY_HAS_REMOVAL) },
            readFlutterBool(flutter, "flutter.DATA_HasAdRemoval"),
            false,
        )
        val vipLevel = firstInt(
            prefs.getInt(KEY_VIP_LEVEL, -1).takeIf { prefs.contains(KEY_VIP_LEVEL) },
            readFlutterInt(flutter, "flutter.DATA_VIPLevel"),
            0,
        )
        val userId = prefs.getString(KEY_USER_ID, null)
            ?: flutter.getString("flutter.user_id", null)
            ?: ""
        // isChina has no Flutter fallback and counts as true until save has stored it.
        val isChina = if (prefs.contains(KEY_IS_CHINA)) prefs.getBoolean(KEY_IS_CHINA, true) else true

        // The vetoes run in a fixed order (privacy, region, test user, removal or VIP), and the
        // first match returns false before adSwitch is consulted.
        if (!PrivacyConsent.hasAgreed(context)) {
            Log.w(TAG, "shouldShowAd=false reason=privacyAgreed=false")
            return false
        }
        if (!isChina) {
            Log.w(TAG, "shouldShowAd=false reason=!isChina")
            return false
        }
        val isTest = userId.isNotEmpty() && userId == TEST_USER_ID
        if (isTest) {
            Log.w(TAG, "shouldShowAd=false reason=testUser uid=$userId")
            return false
        }
        // Any positive VIP level suppresses the ad, as does a purchased removal.
        if (hasRemoval || vipLevel > 0) {
            Log.w(TAG, "shouldShowAd=false reason=adRemoval/vip removal=$hasRemoval vip=$vipLevel")
            return false
        }
        // Only the exact value 1 enables the ad; 0, the default and any other number keep it off.
        val show = adSwitch == 1
        Log.i(
            TAG,
            "shouldShowAd=$show adSwitch=$adSwitch uid=$userId vip=$vipLevel removal=$hasRemoval " +
                "cachedShow=${if (prefs.contains(KEY_SHOULD_SHOW)) prefs.getBoolean(KEY_SHOULD_SHOW, false) else ""}",
        )
        return show
    }

    /**
     * The elvis fallback covers a null returned by the platform type even though a default is
     * passed.
     */
    fun adAppId(context: Context): String =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(KEY_APP_ID, DEFAULT_APP_ID) ?: DEFAULT_APP_ID

    fun splashSpaceId(context: Context): String =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(KEY_SPACE_ID, DEFAULT_SPACE_ID) ?: DEFAULT_SPACE_ID

    /**
     * Strings never yield null: "true", "1" or any casing of "true" give true, and any other text
     * gives false. Non-zero numbers are true; other types give null.
     */
    private fun asBool(v: Any?): Boolean? = when (v) {
        null -> null
        is Boolean -> v
        is Number -> v.toInt() != 0
        is String -> v == "true" || v == "1" || v.equals("TRUE", ignoreCase = true)
        else -> null
    }

    /**
     * A string such as " 42 " fails the first parse and succeeds after trimming; true maps to 1
     * and false to 0.
     */
    private fun asInt(v: Any?): Int? = when (v) {
        null -> null
        is Number -> v.toInt()
        is String -> v.toIntOrNull() ?: v.trim().toIntOrNull()
        is Boolean -> if (v) 1 else 0
        else -> null
    }

    /** SharedPreferences 可能用 String 存 int，需容错（Flutter 把 Dart 的 int 存成 Long） */
    private fun readFlutterInt(flutter: SharedPreferences, key: String): Int? {
        // Returns null for an absent key so firstInt can move on to its default.
        if (!flutter.contains(key)) return null
        return try {
            // getLong throws ClassCastException when the value was stored as a String, which sends
            // reading to the string parse.
            flutter.getLong(key, 0).toInt()
        } catch (_: ClassCastException) {
            flutter.getString(key, null)?.trim()?.toIntOrNull()
        }
    }

    private fun readFlutterBool(flutter: SharedPreferences, key: String): Boolean? {
        if (!flutter.contains(key)) return null
        return try {
            flutter.getBoolean(key, false)
        } catch (_: ClassCastException) {
            // Accepts "1", "true", or a quoted "1" as true; any other string gives false.
            flutter.getString(key, null)?.let { s ->
                s == "1" || s == "true" || s == "\"1\""
            }
        }
    }

    private fun firstInt(a: Int?, b: Int?, default: Int): Int {
        // A stored negative local value is treated like a missing one, e.g. a local -1 falls
        // through to the Flutter value.
        if (a != null && a >= 0) return a
        if (b != null) return b
        return default
    }

    private fun firstBool(a: Boolean?, b: Boolean?, default: Boolean): Boolean {
        // Unlike firstInt, any non-null local value wins, including false.
        if (a != null) return a
        if (b != null) return b
        return default
    }
}
