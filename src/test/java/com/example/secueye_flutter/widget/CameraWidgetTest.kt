/*
 * Tests the home-screen camera widgets with Robolectric's widget host shadowed by LauncherWidgets
 * and the StandIn server. setUp signs in a fresh user and exchanges the access token for an IoT
 * token at /v1/api/token. It stores both tokens where Dart's shared preferences keep them, opens
 * the app, gives consent and adds one camera with tracking off and one alarm sound. Each test
 * binds the camera to a widget through the widget channel, then taps tiles and waits for the
 * feedback text. The server's records of each action are then checked.
 */
package com.example.secueye_flutter.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.example.secueye_flutter.MainActivity
import com.example.secueye_flutter.R
import com.example.secueye_flutter.callFromDart
import com.example.secueye_flutter.openApp
import com.tencent.iot.explorer.link.StandIn
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import standin.server.AccountRoutes
import standin.server.IotCloudRoutes
import standin.server.WidgetRoutes
import java.util.Base64

/** The four widget sizes on a launcher (Robolectric's widget host) and the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LauncherWidgets::class])
class CameraWidgetTest {
    private val app = RuntimeEnvironment.getApplication()
    private val launcher get() = Shadow.extract<LauncherWidgets>(AppWidgetManager.getInstance(app))
    private lateinit var device: IotCloudRoutes.Device
    private lateinit var main: MainActivity

    /** A signed-in user (tokens where Dart keeps them) with consent given in the app and one camera. */
    @Before
    fun setUp() {
        val base = StandIn.start().baseUrl()
        // nanoTime keeps user and device names unique, so server state left by other tests cannot
        // match.
        val user = "u-" + System.nanoTime()
        val session = AccountRoutes.signIn(user)
        val exchange = OkHttpClient().newCall(Request.Builder().url("$base/v1/api/token")
            .header("Authorization", "Bearer ${session.accessToken}").build()).execute().body!!.string()
        // The reply nests JSON as strings twice: data holds a string whose parsed Data is again a
        // string holding Token and ExpireAt.
        val iot = JSONObject(JSONObject(JSONObject(exchange).getString("data")).getString("Data"))
        // Keys carry the "flutter." prefix used in FlutterSharedPreferences, and ExpireAt is
        // stored as a string.
        app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
            .putString("flutter.DATA_accessToken", session.accessToken)
            .putString("flutter.DATA_iotToken", iot.getString("Token"))
            .putString("flutter.DATA_iotTokenExpireAt", iot.getLong("ExpireAt").toString())
            .commit()
        main = openApp().get()
        main.callFromDart("com.secueye/privacy", "agree")
        device = IotCloudRoutes.addDevice(user, "P1", "cam" + System.nanoTime(), "Door")
        // Tracking starts at 0 so the track tap can be seen to set it to 1.
        device.set("IntelligentTracking", 0)
        // alarm_list is Base64 of JSON listing one sound, siren, which the drive tap later plays
        // as siren.711.
        device.set("alarm_list", Base64.getEncoder().encodeToString("""{"alarm_audio_list":[{"name":"siren"}]}""".toByteArray()))
    }

    /** Adds a widget of the size and binds the camera to it through Dart, which redraws it. */
    private fun bound(provider: Class<out AppWidgetProvider>, layout: Int): Int {
        // The widget id goes to Dart as a string formId, which the pick test later expects back in
        // the same form.
        val id = launcher.createWidget(provider, layout)
        main.callFromDart("com.secueye/widget", "bindForm", mapOf("formId" to id.toString(),
            "productId" to device.productId, "deviceName" to device.deviceName, "aliasName" to "Door", "online" to "1"))
        return id
    }

    private fun text(id: Int, view: Int) = launcher.getViewFor(id).findViewById<TextView>(view).text.toString()

    private fun tap(id: Int, view: Int) {
        launcher.getViewFor(id).findViewById<View>(view).performClick()
        // Idling runs the click handlers and the partial updates LauncherWidgets posts to the main
        // looper.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * A tap's outcome arrives asynchronously, so the test waits on the feedback text instead of
     * reading it at once.
     */
    private fun awaitFeedback(id: Int, feedback: String) = StandIn.await { text(id, R.id.widget_action_feedback) == feedback }

    @Test
    fun eachSizeShowsItsBoundCamera() {
        // An unbound widget shows a prompt title, and its id is still recorded in
        // CameraWidgetStore.
        val unbound = launcher.createWidget(CameraWidgetProvider::class.java, R.layout.camera_widget)
        assertEquals("点击选择摄像机", text(unbound, R.id.widget_title))
        assertEquals(listOf(unbound.toString()), CameraWidgetStore.loadFormIds(app))

        // Each provider is paired with its layout and the expected online text; the compact and
        // large layouts prefix a dot.
        mapOf(
            CameraWidgetProvider::class.java to (R.layout.camera_widget to "在线"),
            CameraWidgetCompactProvider::class.java to (R.layout.camera_widget_compact to "● 在线"),
            CameraWidgetControlsProvider::class.java to (R.layout.camera_widget_controls to "在线"),
            CameraWidgetLargeProvider::class.java to (R.layout.camera_widget_large to "● 在线"),
        ).forEach { (provider, shown) ->
            val id = bound(provider, shown.first)
            assertEquals("Door", text(id, R.id.widget_title))
            assertEquals(shown.second, text(id, R.id.widget_online_pill))
        }
    }

    @Test
    fun driveTrackAndPushReachTheServerAndShowOnTheWidget() {
        val id = bound(CameraWidgetControlsProvider::class.java, R.layout.camera_widget_controls)

        tap(id, R.id.widget_drive_tile)
        awaitFeedback(id, "驱赶已触发")
        // The server records the played file, so an empty list in the logout test shows nothing
        // reached the camera.
        assertEquals(listOf("siren.711"), WidgetRoutes.played(device))

        tap(id, R.id.widget_track_tile)
        awaitFeedback(id, "人形已开启")
        // The property is read on the server, so this checks the cloud value, and the next line
        // checks the widget label.
        assertEquals(1, device.properties["IntelligentTracking"]!!.get("Value"))
        assertEquals("人形 · 开", text(id, R.id.widget_track))

        tap(id, R.id.widget_push_tile)
        awaitFeedback(id, "推送已开启")
        assertEquals("推送 · 开", text(id, R.id.widget_push))
    }

    @Test
    fun replayAndPickOpenTheAppWhichKeepsTheTap() {
        val id = bound(CameraWidgetLargeProvider::class.java, R.layout.camera_widget_large)

        tap(id, R.id.widget_replay_tile)
        // The tap starts MainActivity with an intent; building the activity from that intent lets
        // Dart take the pending navigation.
        val replay = Robolectric.buildActivity(MainActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertEquals("replay", (replay.callFromDart("com.secueye/widget", "takePendingNav") as Map<*, *>)["widgetAction"])

        tap(id, R.id.widget_status)
        val pick = Robolectric.buildActivity(MainActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertEquals(mapOf("formId" to id.toString()), pick.callFromDart("com.secueye/widget", "takePendingPick"))
    }

    /** After a logout the widget refuses to act and asks for the app; nothing reaches the camera. */
    @Test
    fun loggedOutWidgetAsksForTheApp() {
        val id = bound(CameraWidgetControlsProvider::class.java, R.layout.camera_widget_controls)
        // Dropping the widget's session makes the drive tap answer with the login prompt instead
        // of calling the server.
        WidgetRepelReceiver.invalidateSession(app)

        tap(id, R.id.widget_drive_tile)
        awaitFeedback(id, "请先登录应用")
        assertEquals(emptyList<String>(), WidgetRoutes.played(device))
    }
}
