package com.example.secueye_flutter

import android.content.Context
import com.example.secueye_flutter.ad.AdGatePrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import xyz.calretra.amps.AMPSSDK

@RunWith(RobolectricTestRunner::class)
class SplashAdActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Consent given and Dart's ad settings, ints stored as Long as Flutter does. */
    private fun gate(vararg flutterInts: Pair<String, Long>) {
        PrivacyConsent.agree(app)
        val flutter = app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
        flutterInts.forEach { (key, value) -> flutter.putLong("flutter.$key", value) }
        flutter.commit()
    }

    /** The ad is on: AMPS starts with the default app id, has no ad, and the splash goes on. */
    @Test
    fun splashWithNoAdFillGoesOnToMainActivity() {
        gate("DATA_ADSwitch" to 1)

        val splash = Robolectric.buildActivity(SplashAdActivity::class.java).setup().get()

        assertEquals(AdGatePrefs.DEFAULT_APP_ID, AMPSSDK.getAppId())
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun vipKeepsTheAdOff() {
        gate("DATA_ADSwitch" to 1, "DATA_VIPLevel" to 2)
        assertFalse(AdGatePrefs.shouldShowAd(app))
    }
}
