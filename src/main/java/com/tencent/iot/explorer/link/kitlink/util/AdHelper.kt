/*
 * Decides whether ads are shown by layering a local override, a hardcoded test account and the
 * member's ad-removal right over one stored switch, adSwitch. Every public path reads
 * localAdOverride first, and any value other than -1 wins over the other inputs. The membership
 * paths write adSwitch in preferences, and shouldShowAd calls prepareAdSwitch on each query, so
 * asking also writes. Those paths only toggle between 0 and 1, so a 2 written by
 * setAdsEnabledForCurrentInstall stays in place and reads as off.
 */
package com.tencent.iot.explorer.link.kitlink.util

import com.tencent.iot.explorer.link.AppConfig
import com.tencent.iot.explorer.link.mvp.model.VIPLevelModel

/**
 * 广告开关与展示判定
 *
 * 设计约束：
 *  1. ADSwitch: 0=关闭广告，1=允许展示（仍受会员权益约束），2=本地手动关闭。
 *  2. 会员等级写入 SharePreferenceManager.setVIPLevel：0=无，1=Go，2=Pro，3=Plus（见 normalizedLevel）。
 *  3. 未设置本地强制开关时，若 hasAdRemovalRight==true，则不展示广告。
 *  4. 把 SharePreferenceManager.ADSwitch 视为「服务端」开关，另加一层本地强制开关
 *       localAdOverride（-1=跟随服务端，0=关广告，1=开广告）。
 */
object AdHelper {
    /**
     * adSwitch counts as showing only when it equals AD_ON, so AD_OFF and the locally written 2
     * both hide ads.
     */
    private const val AD_OFF = 0
    private const val AD_ON = 1

    @JvmStatic
    fun isTestAccount(): Boolean = TEST_USER_ID == MMKVUtils.getUserID()

    /**
     * 是否为免费档（无去广告权益）。
     */
    @JvmStatic fun isFreeMember(): Boolean = !VipRightsHelper.hasAdRemovalRight()

    @JvmStatic
    fun prepareAdSwitch() {
        val sp = SharePreferenceManager.getInstance()
        // 本地调试开关优先于服务端
        val override = sp.localAdOverride
        if (override != -1) {
            sp.adSwitch = override
            return
        }
        if (isTestAccount()) {
            if (sp.adSwitch != AD_OFF) {
                sp.adSwitch = AD_OFF
            }
            return
        }
        updateAdSwitchForMembership()
    }

    @JvmStatic
    fun shouldShowAd(): Boolean {
        // Outside China this returns false before the override or any stored value is read, and no
        // preference is written.
        if (!AppConfig.isChina) {
            return false
        }
        val sp = SharePreferenceManager.getInstance()
        // ========== 最高优先级：本地强制开关 ==========
        val override = sp.localAdOverride
        if (override != -1) {
            // Returns without writing the override into adSwitch.
            return override == AD_ON
        }
        // 未显式调试时按默认链路：prepareAdSwitch() 拉齐 ADSwitch 与会员等级
        prepareAdSwitch()
        if (isTestAccount()) {
            return false
        }
        // 会员若已具备广告移除权益，则不展示
        if (VipRightsHelper.hasAdRemovalRight()) {
            return false
        }
        return sp.adSwitch == AD_ON
    }

    // ==================== 本地广告开关（调试验证）扩展 ====================

    /**
     * 该设备本地当前是否「应当展示广告」（不考虑会员权益）。
     */
    @JvmStatic
    fun isAdEnabledLocally(): Boolean {
        val sp = SharePreferenceManager.getInstance()
        val override = sp.localAdOverride
        // Ignores region, test account and membership rights, so this can be true where
        // shouldShowAd is false.
        val effective = if (override == -1) sp.adSwitch else override
        return effective == AD_ON
    }

    /**
     * 本地写入广告开 / 关：同时记录 [SharePreferenceManager.adLocallyForcedOff]，关闭时 ADSwitch 写 2。
     */
    @JvmStatic
    fun setAdsEnabledForCurrentInstall(enabled: Boolean) {
        val sp = SharePreferenceManager.getInstance()
        // localAdOverride is not touched, so when it is not -1 the next prepareAdSwitch overwrites
        // this value.
        sp.isAdLocallyForcedOff = !enabled
        sp.adSwitch = if (enabled) AD_ON else 2
    }

    /**
     * 把服务端会员等级写入本地，并据此更新 ADSwitch。
     */
    @JvmStatic
    fun syncMembership(vip: VIPLevelModel?) {
        if (vip == null) {
            return
        }
        // 写入本地等级
        val level: Int = when (vip.normalizedLevel()) {
            "go" -> 1
            "pro" -> 2
            "plus" -> 3
            else -> 0
        }
        SharePreferenceManager.getInstance().setVIPLevel(level)
        updateAdSwitchForMembership()
    }

    /**
     * 根据当前会员等级同步 SP 内广告开关：有去广告权益则强制关闭「服务端允许」标记；
     * 免费档若此前被关掉则恢复为允许。
     * 有调试开关时直接以本地开关值为准。
     */
    @JvmStatic
    fun updateAdSwitchForMembership() {
        val sp = SharePreferenceManager.getInstance()
        // 本地调试开关优先
        val override = sp.localAdOverride
        if (override != -1) {
            sp.adSwitch = override
            return
        }
        if (isTestAccount()) {
            sp.adSwitch = AD_OFF
            return
        }
        val current = sp.adSwitch
        if (VipRightsHelper.hasAdRemovalRight()) {
            // Only the 0/1 pair is flipped, so any other stored value such as 2 is kept.
            if (current == AD_ON) {
                sp.adSwitch = AD_OFF
            }
        } else {
            if (current == AD_OFF) {
                sp.adSwitch = AD_ON
            }
        }
    }

    /**
     * 账号下存在设备时调用：无本地强制开关、非测试账号且无去广告权益时，把关闭（0）的 ADSwitch 恢复为允许展示。
     */
    @JvmStatic
    fun tryEnableAdWhenHasDevices() {
        val sp = SharePreferenceManager.getInstance()
        if (sp.localAdOverride != -1) {
            return
        }
        if (isTestAccount()) {
            return
        }
        if (VipRightsHelper.hasAdRemovalRight()) {
            return
        }
        // Only a value of exactly 0 is raised, so a locally written 2 stays off.
        if (sp.adSwitch == AD_OFF) {
            sp.adSwitch = AD_ON
        }
    }

    private const val TEST_USER_ID = "8202606697764659200"
}
