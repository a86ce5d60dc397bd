package com.example.secueye_flutter

import android.content.Context
import com.example.secueye_flutter.ad.AdGatePrefs
import com.tencent.iot.explorer.link.StandIn
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import xyz.calretra.amps.AMPSSDK

/** The Flutter app as a user starts it: the splash screen, then the MainActivity it opens. */
fun openApp(): ActivityController<MainActivity> {
    val splash = Robolectric.buildActivity(SplashAdActivity::class.java).setup().get()
    return Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup()
}

/** Calls [method] on [channel] as Dart does; the returned function waits for its answer. */
fun MainActivity.sendFromDart(channel: String, method: String, args: Any? = null): () -> Any? {
    var answer: Any? = null
    var answered = false
    flutterEngine.dartExecutor.invokeMethodFromDart(channel, method, args, object : MethodChannel.Result {
        override fun success(result: Any?) { answer = result; answered = true }
        override fun error(code: String, message: String?, details: Any?) = throw AssertionError(message)
        override fun notImplemented() = throw AssertionError("$channel $method")
    })
    return { StandIn.await { answered }; answer }
}

fun MainActivity.callFromDart(channel: String, method: String, args: Any? = null) = sendFromDart(channel, method, args)()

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

    /**
     * Dart records consent and turns the ad on: at the next start AMPS starts with the default app
     * id, has no ad, and the splash goes on.
     */
    @Test
    fun splashWithNoAdFillGoesOnToMainActivity() {
        val main = openApp().get()
        assertEquals(true, main.callFromDart("com.secueye/privacy", "agree"))
        main.callFromDart("com.secueye/ad", "save", mapOf("adSwitch" to 1))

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
