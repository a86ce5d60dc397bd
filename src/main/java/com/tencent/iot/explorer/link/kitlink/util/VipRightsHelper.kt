/*
 * Answers entitlement questions from the server rights list in AppConfig.vIPRightsList, where an
 * entry counts only when it is enabled. The ad and positioning checks fall back to the membership
 * level model, or to the stored VIP level, when that list is empty. loadMembershipFeatures fetches
 * the list for a level and reuses it for one hour while the level stays the same. While a request
 * is in flight, callers' callbacks are queued, and they all run when it ends, whether it succeeded
 * or failed. A session version captured per request drops results from an earlier session, and
 * resetForSessionChange clears the list, the cache, the queue and the loading flag.
 */
package com.tencent.iot.explorer.link.kitlink.util

import android.content.Context
import com.alibaba.fastjson.JSON
import com.tencent.iot.explorer.link.AppConfig
import com.tencent.iot.explorer.link.R
import com.tencent.iot.explorer.link.mvp.model.VIPRightsList
import com.tencent.iot.explorer.link.retrofit.request.HTTPHelper
import kotlin.jvm.JvmStatic

/**
 * 会员权益辅助类
 * 根据权益key判断用户是否拥有某个权益并返回启用的权益值
 *
 * featureKey 常量定义：
 * <p>
 * family_member_sharing     - 家庭成员数量 为数字（-1表示无限制）
 * ads                       - 广告投放 为布尔值（true=关闭广告，false=开启广告）
 * event_recording           - 事件录制 为布尔值
 * region_entrance_detection - 区域进入检测 为布尔值
 * base_positioning          - 基础定位 为布尔值
 */
object VipRightsHelper {

    /**
     * A server limit of -1 means family members are not limited.
     */
    private const val UNLIMITED = -1
    /**
     * One hour, i.e. 3,600,000 ms.
     */
    private const val FEATURES_CACHE_TTL_MS = 60 * 60 * 1000L

    /**
     * Time of the last successful parse; 0 makes every cache check miss, since the elapsed time is
     * then at least the TTL.
     */
    private var lastFeaturesFetchTime = 0L
    /**
     * Level of the last successful parse; null never equals the level a caller passes, so the
     * cache misses.
     */
    private var lastFeaturesLevel: String? = null
    /**
     * True while a request is in flight; further loads then only queue their callbacks.
     */
    private var featuresLoading = false
    private val featuresCallbacks = mutableListOf<Runnable>()

    /**
     * featureKey 常量定义
     */
    const val FEATURE_FAMILY_MEMBER_SHARING = "family_member_sharing" // 家庭成员数量
    const val FEATURE_ADS = "ads"                               // 广告投放（true=关闭广告，false=开启广告）
    const val FEATURE_EVENT_RECORDING = "event_recording"                     // 事件录制
    const val FEATURE_REGION_ENTRANCE_DETECTION = "region_entrance_detection" // 区域进入检测
    const val FEATURE_BASE_POSITIONING = "base_positioning"                   // 基础定位

    /**
     * 根据featureKey查找权益列表中是否存在该权益且已启用
     *
     * @param featureKey 权益key
     * @return 找到的VIPRightsList对象，未找到或未启用返回null
     */
    @JvmStatic
    fun findRight(featureKey: String): VIPRightsList? {
        if (AppConfig.vIPRightsList.isNullOrEmpty()) {
            return null
        }
        for (right in AppConfig.vIPRightsList) {
            // The first enabled entry with the key wins; disabled entries are skipped, so a later
            // enabled duplicate can still match.
            if (featureKey == right.featureKey && right.isEnabled) {
                return right
            }
        }
        return null
    }

    /**
     * 根据featureKey查找权益列表中对应的数值类型权益值
     *
     * @param featureKey 权益key
     * @return 权益值（数值类型），未找到则返回null
     */
    @JvmStatic
    fun getIntFeatureValue(featureKey: String): Int? {
        return findRight(featureKey)?.intFeatureValue
    }

    /**
     * 获取家庭成员数量上限，-1表示无限制
     *
     * @return 家庭成员数量上限，默认为0（未加载或无权益时无法添加成员）
     */
    @JvmStatic
    fun getFamilyMemberSharingLimit(): Int {
        // A missing or disabled right gives 0, which canAddFamilyMember treats as no room at all.
        return getIntFeatureValue(FEATURE_FAMILY_MEMBER_SHARING) ?: 0
    }

    /**
     * 家庭成员数量是否无限制
     */
    @JvmStatic
    fun isFamilyMemberSharingUnlimited(): Boolean {
        return getFamilyMemberSharingLimit() == UNLIMITED
    }

    /**
     * 根据featureKey查找权益列表中对应的布尔类型权益值
     *
     * @param featureKey 权益key
     * @return 权益值（布尔类型），未找到则返回null
     */
    @JvmStatic
    fun getBooleanFeatureValue(featureKey: String): Boolean? {
        return findRight(featureKey)?.booleanFeatureValue
    }

    /**
     * 判断用户是否拥有关闭广告权益
     * 依据服务端权益列表；权益列表未加载时按会员等级判断
     *
     * @return true表示已开通会员（关闭广告），false表示免费用户（开启广告）
     */
    @JvmStatic
    fun hasAdRemovalRight(): Boolean {
        if (!AppConfig.vIPRightsList.isNullOrEmpty()) {
            // Once the list is loaded, only the ads right decides, and a missing ads entry means
            // false even for a paid level.
            return getBooleanFeatureValue(FEATURE_ADS) == true
        }
        val level = AppConfig.vipLevelModel
        if (level != null) {
            return level.isPaidLevel
        }
        // With neither a list nor a level model, any stored level above 0 counts as paid.
        return SharePreferenceManager.getInstance().getVIPLevel() > 0
    }

    /**
     * 是否为付费会员。
     * 与 hasAdRemovalRight 类似，但不受权益列表是否已加载影响。
     */
    @JvmStatic
    fun hasPaidMembership(): Boolean {
        val vipLevelModel = AppConfig.vipLevelModel
        if (vipLevelModel != null) {
            return vipLevelModel.isPaidLevel
        }
        return SharePreferenceManager.getInstance().getVIPLevel() > 0
    }

    /**
     * 判断用户是否拥有事件录制权益
     *
     * @return true表示已开通事件录制服务，false表示未开通
     */
    @JvmStatic
    fun hasEventRecordingRight(): Boolean {
        return getBooleanFeatureValue(FEATURE_EVENT_RECORDING) == true
    }

    /**
     * 判断用户是否拥有区域进入检测权益
     *
     * @return true表示已开通区域进入检测服务，false表示未开通
     */
    @JvmStatic
    fun hasRegionEntranceDetectionRight(): Boolean {
        return getBooleanFeatureValue(FEATURE_REGION_ENTRANCE_DETECTION) == true
    }

    /**
     * 判断用户是否拥有基础定位权益
     * 依据服务端权益列表；权益列表未加载时，按会员等级的 features 判断
     *
     * @return true表示已开通基础定位服务，false表示未开通
     */
    @JvmStatic
    fun hasBasePositioningRight(): Boolean {
        if (!AppConfig.vIPRightsList.isNullOrEmpty()) {
            return getBooleanFeatureValue(FEATURE_BASE_POSITIONING) == true
        }
        val level = AppConfig.vipLevelModel
        // The features object must also be present; otherwise the result is false.
        if (level?.features != null) {
            return level.features.isBasePositioning
        }
        return false
    }

    /**
     * 判断当前用户是否可以新增一个家庭成员
     *
     * @param currentMemberCount 当前家庭成员数量
     * @return true表示可以新增，false表示已达上限
     */
    @JvmStatic
    fun canAddFamilyMember(currentMemberCount: Int): Boolean {
        val limit = getFamilyMemberSharingLimit()
        // For example, a limit of 5 allows adding at a count of 4 but not at 5, and a limit of 0
        // never allows adding.
        if (limit == UNLIMITED) {
            return true
        }
        if (limit <= 0) {
            return false
        }
        return currentMemberCount < limit
    }

    /**
     * 格式化展示成员数量文案："当前成员数量/限制数量" 或 "当前成员数量/无限制"
     *
     * @param currentMemberCount 当前家庭成员数量
     * @param context 上下文，用于获取本地化字符串
     * @return 格式化后的文案
     */
    @JvmStatic
    fun formatFamilyMemberSharing(currentMemberCount: Int, context: Context): String {
        val limit = getFamilyMemberSharingLimit()
        // A limit of 0 (nothing loaded) uses the limited text and shows the count over 0.
        return if (limit == UNLIMITED) {
            context.getString(R.string.family_member_sharing_unlimited, currentMemberCount)
        } else {
            context.getString(R.string.family_member_sharing_count, currentMemberCount, limit)
        }
    }

    /**
     * 获取家庭成员共享的超限提示文案
     *
     * @param context 上下文，用于获取本地化字符串
     * @return 提示文案
     */
    @JvmStatic
    fun getFamilyMemberSharingLimitTip(context: Context): String {
        val limit = getFamilyMemberSharingLimit()
        return if (limit == UNLIMITED) {
            context.getString(R.string.family_member_sharing_tip_unlimited)
        } else {
            context.getString(R.string.family_member_sharing_tip_limited, limit)
        }
    }

    /**
     * 会话切换时重置内存中的权益列表与缓存，避免上一账号数据残留。
     */
    @JvmStatic
    fun resetForSessionChange() {
        // Clearing the cache makes the next load refetch even when the level has not changed.
        invalidateFeaturesCache()
        featuresLoading = false
        featuresCallbacks.clear()
        AppConfig.vIPRightsList = mutableListOf()
    }

    /**
     * 加载会员权益列表（带缓存，避免重复请求）
     *
     * @param level 会员等级
     * @param onComplete 加载完成后的回调，回调在权益列表解析完成后执行
     */
    @JvmStatic
    fun loadMembershipFeatures(level: String, onComplete: Runnable? = null) {
        // Captured before the request so the response can tell whether the session changed in the
        // meantime.
        val sessionVersion = MMKVUtils.getSessionVersion()
        val now = System.currentTimeMillis()
        // A hit needs a non-empty list, the same level and an age under the TTL; e.g. a fetch 59
        // minutes ago for the same level is reused and the callback runs synchronously.
        val cached = !AppConfig.vIPRightsList.isNullOrEmpty()
                && level == lastFeaturesLevel
                && now - lastFeaturesFetchTime < FEATURES_CACHE_TTL_MS
        if (cached) {
            onComplete?.run()
            return
        }

        // The callback is queued before the in-flight check, so a caller arriving mid-request is
        // still notified when that request ends.
        onComplete?.let { featuresCallbacks.add(it) }

        if (featuresLoading) {
            return
        }
        featuresLoading = true

        HTTPHelper.getTestApiToken()
            .async("/secueye/v1/api/allow/membership/features?level=$level")
            .setOnResponse { response ->
                if (sessionVersion != MMKVUtils.getSessionVersion()) {
                    // A response from an earlier session changes nothing and does not drain the
                    // queue; resetForSessionChange has already cleared the flag and the queue.
                    return@setOnResponse
                }
                if (response?.isSuccessful == true && response.body != null) {
                    val respStr = response.body.toString()
                    if (!respStr.isNullOrBlank()) {
                        val respJson = JSON.parseObject(respStr)
                        val code = respJson.getIntValue("code")
                        // The body's code of either 0 or 200 counts as success.
                        if (code == 0 || code == 200) {
                            val data = respJson.getString("data")
                            if (!data.isNullOrBlank()) {
                                // The list, fetch time and level are updated together, and the ad
                                // switch is refreshed only after the new list is in place.
                                AppConfig.vIPRightsList =
                                    JSON.parseArray(data, VIPRightsList::class.java)
                                lastFeaturesFetchTime = System.currentTimeMillis()
                                lastFeaturesLevel = level
                                AdHelper.updateAdSwitchForMembership()
                            }
                        }
                    }
                }
                // Runs even when the code or data was rejected, so waiting callers are notified
                // without the cache being updated.
                finishFeaturesLoading(sessionVersion)
            }
            .setOnException {
                // A failed request also releases the loading flag and runs the queued callbacks.
                finishFeaturesLoading(sessionVersion)
            }
            .get()
    }

    private fun finishFeaturesLoading(sessionVersion: Long) {
        if (sessionVersion != MMKVUtils.getSessionVersion()) {
            return
        }
        featuresLoading = false
        // Copying and clearing before running means a callback that calls loadMembershipFeatures
        // again starts a fresh request, and the list is not changed while it is being iterated.
        val callbacks = featuresCallbacks.toList()
        featuresCallbacks.clear()
        callbacks.forEach { it.run() }
    }

    /**
     * 使缓存失效
     */
    @JvmStatic
    fun invalidateFeaturesCache() {
        // The rights list itself is kept; only the cache check is forced to miss.
        lastFeaturesFetchTime = 0L
        lastFeaturesLevel = null
    }
}
