package com.tencent.iot.explorer.link

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.example.secueye_flutter.SecueyeApplication
import com.tencent.iot.explorer.link.core.auth.IoTAuth
import com.tencent.iot.explorer.link.core.auth.entity.FamilyEntity
import com.tencent.iot.explorer.link.core.auth.entity.RoomEntity
import com.tencent.iot.explorer.link.core.utils.SharePreferenceUtil
import com.tencent.iot.explorer.link.kitlink.entity.AccessInfo
import com.tencent.iot.explorer.link.kitlink.util.MMKVUtils
import com.tencent.iot.explorer.link.kitlink.util.SharePreferenceManager
import com.tencent.iot.explorer.link.kitlink.util.TokenRefreshHelper
import org.greenrobot.eventbus.EventBus

/**
 * The application (SecueyeApplication's process start opens the key-value store): tells the
 * screens when the app comes to the foreground or goes to the background (AppVisibilityChanged),
 * and holds the signed-in session's data.
 */
class App : SecueyeApplication() {

    override fun onCreate() {
        super.onCreate()
        T.setContext(this)
        registerActivityLifecycleCallbacks(VisibilityTracker())
    }

    /**
     * Starts what needs the user's consent (StartActivity calls it once consent is given): the
     * settings cache, and the stored session's tokens.
     */
    fun initSDK() {
        SharePreferenceManager.getInstance().init(this)
        AppConfig.AccessToken = MMKVUtils.getAccessToken()
        AppConfig.TencentToken = MMKVUtils.getTencentToken()
        IoTAuth.user.token = AppConfig.TencentToken
        IoTAuth.user.expireAt = SharePreferenceUtil.getLong(this, "config", "ExpireAt")
    }

    /** The current family and room, the access of the device being played, the list's refresh need. */
    class AppData {
        private var currentFamily = FamilyEntity()
        private val currentRoom = RoomEntity()
        var accessInfo: AccessInfo? = null
        /** Set by the screens that changed the device list (2: a device was bound). */
        var refreshLevel = 0

        fun getCurrentFamily(): FamilyEntity = currentFamily

        fun setCurrentFamily(family: FamilyEntity) {
            currentFamily = family
        }

        fun getCurrentRoom(): RoomEntity = currentRoom
    }

    private class VisibilityTracker : ActivityLifecycleCallbacks {
        private var started = 0

        override fun onActivityStarted(activity: Activity) {
            if (started++ == 0) EventBus.getDefault().post(AppVisibilityChanged(true))
        }

        override fun onActivityStopped(activity: Activity) {
            if (--started == 0) EventBus.getDefault().post(AppVisibilityChanged(false))
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    companion object {
        val data = AppData()

        /**
         * A session the screens can use at once: an access token not about to expire and an IoT
         * cloud token good for more than the renewal margin (see TokenRefreshHelper).
         */
        fun hasValidTencentSession(): Boolean =
            !TokenRefreshHelper.needsAccessTokenRefresh() && !TokenRefreshHelper.needsTencentTokenRefresh()

        /**
         * Ends the session (its login can no longer be restored) and starts the app over at the
         * start screen, which, with no tokens, opens the login screen.
         */
        fun toLogin() {
            MMKVUtils.clearSession()
            AppConfig.AccessToken = ""
            AppConfig.TencentToken = ""
            IoTAuth.user.token = ""
            IoTAuth.user.expireAt = 0
            val context = T.getContext()
            SharePreferenceUtil.saveLong(context, "config", "ExpireAt", 0)
            context.startActivity(Intent().setClassName(context, START_ACTIVITY)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        }

        private const val START_ACTIVITY = "com.tencent.iot.explorer.link.kitlink.activity.StartActivity"
    }
}
