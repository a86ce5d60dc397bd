/*
 * Opens a web subscription page for a chosen device and keeps a cached copy of the user's
 * membership level. The device-less openSubscriptionPage lists distinct devices in a dialog and
 * calls the overload, which puts the device's stored ability bits into the page URL and sets a
 * flag so the next info load skips the cache. loadMembershipInfo answers from cache for up to 30
 * minutes; otherwise it queues the callback and runs at most one request at a time. A result is
 * stored in AppConfig, passed to the ad and rights helpers and posted on EventBus before queued
 * callbacks run, and a session version captured at the start makes late responses from an earlier
 * session do nothing.
 */
package com.tencent.iot.explorer.link.kitlink.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.ejlchina.okhttps.HttpResult
import com.tencent.iot.explorer.link.AppConfig
import com.tencent.iot.explorer.link.R
import com.tencent.iot.explorer.link.kitlink.activity.WebActivity
import com.tencent.iot.explorer.link.mvp.model.VIPLevelModel
import com.tencent.iot.explorer.link.retrofit.request.HTTPHelper

import org.greenrobot.eventbus.EventBus

object MembershipHelper {
    /**
     * Thirty minutes; a model fetched more recently than this satisfies loadMembershipInfo without
     * a request.
     */
    private const val INFO_CACHE_TTL_MS = 30 * 60 * 1000L

    /**
     * A getter, so AppConfig.memberURL is read on every use rather than once.
     */
    private val MEMBERSHIP_URL get() = AppConfig.memberURL
    private const val MEMBERSHIP_TITLE = "会员服务"
    private const val PAGE_ABILITY_SEGMENT_BITS = 31
    /**
     * Low 31 bits, so a segment never carries a sign bit into the packed value.
     */
    private const val PAGE_ABILITY_SEGMENT_MASK = 0x7fffffffL

    private var lastInfoFetchTime = 0L
    /**
     * True while a request is in flight; later callers only add callbacks to infoCallbacks.
     */
    private var infoLoading = false
    /**
     * Set when the subscription page opens so the next load ignores a still-fresh cache, and
     * cleared only by a successful fetch or a session reset.
     */
    private var refreshAfterSubscription = false
    private val infoCallbacks = mutableListOf<Runnable>()

    @JvmStatic
    fun openSubscriptionPage(context: Context) {
        // Keeps devices with both ids and one entry per pair; the NUL separator keeps pairs such
        // as ("ab","c") and ("a","bc") distinct.
        val devices = AppConfig.deviceEntities
            .filter { it.productId.isNotBlank() && it.deviceName.isNotBlank() }
            .distinctBy { "${it.productId}\u0000${it.deviceName}" }
        if (devices.isEmpty()) {
            Toast.makeText(context, R.string.no_dev_to_show_add_now, Toast.LENGTH_SHORT).show()
            return
        }

        // Labels are in the same order as devices, so the tapped index maps straight back to its
        // device.
        val names = devices.map { it.alias as CharSequence }.toTypedArray()
        AlertDialog.Builder(context)
            .setTitle(R.string.select_device)
            .setItems(names) { _, which ->
                val device = devices[which]
                openSubscriptionPage(context, device.productId, device.deviceName)
            }
            .show()
    }

    @JvmStatic
    fun openSubscriptionPage(context: Context, productId: String, deviceName: String) {
        // Blank ids fall back to the device picker instead of opening a page with empty
        // parameters.
        if (productId.isBlank() || deviceName.isBlank()) {
            openSubscriptionPage(context)
            return
        }
        refreshAfterSubscription = true

        val userId = MMKVUtils.getPushSub()
        val ability = getDeviceAbility(productId, deviceName)
        val url = Uri.parse(MEMBERSHIP_URL).buildUpon()
            .appendQueryParameter("userid", userId)
            .appendQueryParameter("pk", productId)
            .appendQueryParameter("dn", deviceName)
            .appendQueryParameter("ability", ability.toString())
            .build()
            .toString()

        val intent = Intent(context, WebActivity::class.java)
        intent.putExtra("title", MEMBERSHIP_TITLE)
        intent.putExtra("text", url)
        intent.putExtra("show_customer_service", true)
        context.startActivity(intent)
    }

    private fun getDeviceAbility(productId: String, deviceName: String): Long {
        val key = productId + deviceName
        val preferences = SharePreferenceManager.getInstance()
        // Base value from the int preference; a stored -1 becomes 0x7fffffff after widening and
        // masking.
        var ability = preferences.getPageAbility(key).toLong() and PAGE_ABILITY_SEGMENT_MASK
        val abilityInfo = preferences.getPageAbilityStr(key)
        // With no array string the masked int is the result.
        if (abilityInfo.isBlank()) {
            return ability
        }
        try {
            // Pack up to two 31-bit ability segments into one value
            val jsonArray = JSON.parseArray(abilityInfo)
            if (!jsonArray.isEmpty()) {
                val segmentCount = minOf(jsonArray.size, 2)
                var packed = 0L
                for (i in 0 until segmentCount) {
                    val value = jsonArray.getLongValue(i) and PAGE_ABILITY_SEGMENT_MASK
                    packed = packed or (value shl (i * PAGE_ABILITY_SEGMENT_BITS))
                }
                // ability is replaced only after the loop ends, so an element that fails to parse
                // leaves the base value. Example: [5, 3] gives 5 or (3 shl 31) = 6442450949;
                // elements after the second are ignored and an empty array keeps the base value.
                ability = packed
            }
        } catch (ignored: Exception) {
        }
        return ability
    }

    @JvmStatic
    fun resetForSessionChange() {
        lastInfoFetchTime = 0L
        // Clearing the flag lets the next load start a request at once; queued callbacks are
        // dropped and never run.
        infoLoading = false
        infoCallbacks.clear()
        refreshAfterSubscription = false
        AppConfig.vipLevelModel = null
        VipRightsHelper.resetForSessionChange()
        SharePreferenceManager.getInstance().setVIPLevel(0)
    }

    @JvmStatic
    fun invalidateMembershipCache() {
        // Only the timestamp is cleared, so readers still see the old model until the next load
        // fetches a new one.
        lastInfoFetchTime = 0L
        VipRightsHelper.invalidateFeaturesCache()
    }

    @JvmStatic
    @JvmOverloads
    fun loadMembershipInfo(forceRefresh: Boolean = false, onComplete: Runnable? = null) {
        // Captured before any work so every later check compares against the session that started
        // this load.
        val sessionVersionAtStart = MMKVUtils.getSessionVersion()
        if (!forceRefresh &&
            !refreshAfterSubscription &&
            AppConfig.vipLevelModel != null &&
            System.currentTimeMillis() - lastInfoFetchTime < INFO_CACHE_TTL_MS
        ) {
            // The cached path runs the callback synchronously and sends no request.
            onComplete?.run()
            return
        }
        if (onComplete != null) {
            // Callers that arrive during a request join it and run when it finishes.
            infoCallbacks.add(onComplete)
        }
        if (infoLoading) {
            return
        }

        infoLoading = true
        HTTPHelper.getTestApiToken()
            .async("/secueye/v1/api/allow/membership/info")
            .setOnResponse { response: HttpResult? ->
                // Ignore responses that arrive after the session changed
                if (sessionVersionAtStart != MMKVUtils.getSessionVersion()) {
                    return@setOnResponse
                }
                try {
                // Success needs an HTTP success, a non-blank body, code 0 or 200 and non-blank
                // data; any other outcome, including a parse exception, falls through to
                // finishInfoLoading below.
                if (response != null && response.isSuccessful && response.body != null) {
                    val body = response.body.toString()
                    if (body.isNotBlank()) {
                        val json: JSONObject = JSON.parseObject(body)
                        val code = json.getIntValue("code")
                        if (code == 0 || code == 200) {
                            val data = json.getString("data")
                            if (!data.isNullOrBlank()) {
                                val dataJson: JSONObject = JSON.parseObject(data)
                                AppConfig.vipLevelModel = JSON.parseObject(dataJson.toString(), VIPLevelModel::class.java)
                                // The timestamp and flag change only on success, so failed loads
                                // keep forcing a refresh.
                                lastInfoFetchTime = System.currentTimeMillis()
                                refreshAfterSubscription = false
                                AdHelper.syncMembership(AppConfig.vipLevelModel)
                                val model = AppConfig.vipLevelModel
                                if (model != null) {
                                    // Callbacks wait until rights for the normalized level are
                                    // loaded; the return below skips the final finishInfoLoading,
                                    // which then runs from this callback unless the session
                                    // changed.
                                    VipRightsHelper.loadMembershipFeatures(model.normalizedLevel()) {
                                        if (sessionVersionAtStart != MMKVUtils.getSessionVersion()) return@loadMembershipFeatures
                                        EventBus.getDefault().post(getVIPLevel())
                                        finishInfoLoading(sessionVersionAtStart)
                                    }
                                    return@setOnResponse
                                }
                            }
                        }
                    }
                }
                } catch (ignored: Exception) {
                }
                finishInfoLoading(sessionVersionAtStart)
            }
            .setOnException { finishInfoLoading(sessionVersionAtStart) }
            .get()
    }

    private fun finishInfoLoading(sessionVersionAtStart: Long) {
        if (sessionVersionAtStart != MMKVUtils.getSessionVersion()) {
            return
        }
        // The flag is cleared and the list copied and emptied before callbacks run, so a callback
        // that calls loadMembershipInfo again starts a new request instead of joining a finished
        // one.
        infoLoading = false
        val callbacks = infoCallbacks.toList()
        infoCallbacks.clear()
        callbacks.forEach { it.run() }
    }
}
