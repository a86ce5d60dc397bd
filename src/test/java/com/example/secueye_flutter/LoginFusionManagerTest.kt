package com.example.secueye_flutter

import com.tencent.iot.explorer.link.AppConfig
import com.tencent.iot.explorer.link.StandIn
import com.tencent.iot.explorer.link.kitlink.fragment.GlobalInfoManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import standin.server.AccountRoutes
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LoginFusionManagerTest {

    /**
     * Dart's initToken gets the SDK's token from the app server and answers true; the login it
     * starts verifies the user's number and ends with that user's account session.
     */
    @Test
    fun initTokenCompletesAndTheLoginSignsTheNumberIn() {
        StandIn.start()
        AppConfig.AccessToken = ""
        val activity = openApp().get()
        GlobalInfoManager.getInstance().setContext(activity)
        GlobalInfoManager.getInstance().setUserInfo("13800138000")

        val answer = activity.sendFromDart("com.secueye/fusion", "initToken", mapOf("startScene" to true))

        val end = System.currentTimeMillis() + 10_000
        while (AccountRoutes.userOfAccessToken(AppConfig.AccessToken) == null && System.currentTimeMillis() < end) {
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
        assertEquals(true, answer())
        assertEquals("13800138000", AccountRoutes.userOfAccessToken(AppConfig.AccessToken))
    }
}
