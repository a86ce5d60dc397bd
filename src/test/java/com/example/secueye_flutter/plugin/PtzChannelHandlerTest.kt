/*
 * Acts as Dart on MainActivity's Flutter engine against the StandIn server, with a fresh app
 * opened before each test. It covers the P2P session set up and released over the ptz channel, PTZ
 * and user-defined commands answered as JSON, and recorded and synthesized voice clips returned as
 * WAV files and played. It also covers platform views created by type, and the scan view that
 * answers QR text to Dart and switches the torch. Most calls go through send, which returns a
 * waiting function, or call, which waits at once.
 */
package com.example.secueye_flutter.plugin

import android.Manifest
import android.media.AudioFormat
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.view.ViewGroup
import com.example.secueye_flutter.MainActivity
import com.example.secueye_flutter.callFromDart
import com.example.secueye_flutter.openApp
import com.example.secueye_flutter.sendFromDart
import com.huawei.hms.hmsscankit.RemoteView
import com.tencent.iot.explorer.link.StandIn
import com.tencent.iot.explorer.link.kitlink.activity.ScanActivityTest
import io.flutter.plugin.common.StandardMethodCodec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration
import java.util.Locale

/** Acts as Dart on MainActivity's engine: the com.secueye/ptz channel and the platform views. */
@RunWith(RobolectricTestRunner::class)
class PtzChannelHandlerTest {
    /**
     * The controller is kept next to the activity so the scan tests can drive the lifecycle with
     * pause, resume and restart.
     */
    private lateinit var app: ActivityController<MainActivity>
    private lateinit var activity: MainActivity
    private val device = mapOf("ProductId" to "P9", "DeviceName" to "cam9")

    @Before
    fun setUp() {
        StandIn.start()
        app = openApp()
        activity = app.get()
    }

    /**
     * send does not block; it returns a function that waits for the answer, so a test can act in
     * between, as the TTS test does. The default args are the device map.
     */
    private fun send(method: String, args: Map<String, Any> = device) = activity.sendFromDart("com.secueye/ptz", method, args)

    private fun call(method: String, args: Map<String, Any> = device) = send(method, args)()

    @Test
    fun p2pSessionCarriesPtzAndUserDefineCommands() {
        // Without xp2p_info the init answers false; with it the session comes up and the engine
        // reports link mode 0 for P9/cam9.
        assertEquals(false, call("initIotVideo"))
        assertEquals(true, call("initIotVideo", device + ("xp2p_info" to "xp2p-info%2.4.49")))
        assertEquals(0, XP2PEngine.streamLinkMode("P9", "cam9"))

        val left = call("ptzControl", device + ("cmd" to "left")) as String
        assertTrue(left, left.startsWith("{\"topic\":\"ptz\",\"message_id\":0,\"code\":0,\"data\":{\"cmd\":\"ptz_left_press\",\"pan\":"))
        val zoom = call("ptzControl", device + mapOf("cmd" to "zoom_in", "topic" to "ezoom", "streamType" to 1)) as String
        assertTrue(zoom, zoom.matches(Regex("\\{\"topic\":\"ezoom\".*\"code\":0.*\"stream_type\":1}}")))
        // An unknown cmd is not sent to the camera and answers "ignored".
        assertEquals("ignored", call("ptzControl", device + ("cmd" to "spin")))
        // The answer keeps the sent topic and message_id and adds code 0, so user commands are
        // matched to their replies by these fields.
        val user = call("sendUserDefineCmd", device + ("cmd" to "{\"topic\":\"focus\",\"message_id\":5,\"data\":{\"cmd\":\"closer\"}}")) as String
        assertTrue(user, user.startsWith("{\"topic\":\"focus\",\"message_id\":5,\"code\":0,\"data\":{\"cmd\":\"closer\",\"focus\":"))

        assertEquals(true, call("releaseIotVideo"))
        // Idling the main looper for a second lets the release complete, after which the engine
        // reports -1 for the device.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(-1, XP2PEngine.streamLinkMode("P9", "cam9"))
    }

    /** A recorded and a synthesized clip come back as 16 kHz WAV files; a clip plays and stops. */
    @Test
    fun alarmVoiceClipsAreWavFilesThatPlay() {
        // Without RECORD_AUDIO the call answers "no_permission" instead of failing; granting it
        // makes the same call answer "ok".
        assertEquals("no_permission", call("startVoiceRecord"))
        shadowOf(activity.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        assertEquals("ok", call("startVoiceRecord"))
        val captured = File(activity.cacheDir, "alarm_voice")
        // Waits until a capture file has data, so the stop has sound to turn into a WAV.
        StandIn.await { captured.listFiles()!!.any { it.length() > 0 } } // some sound before the stop
        assertWav(call("stopVoiceRecord") as Map<*, *>)

        // The test is the TTS engine: one second of 22.05 kHz speech.
        ShadowTextToSpeech.addLanguageAvailability(Locale.SIMPLIFIED_CHINESE)
        // send rather than call, because the answer only comes after the shadow TTS engine below
        // reports init and synthesis.
        val tts = send("ttsToFile", mapOf("text" to "请离开", "speechRate" to 1.2))
        val engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        engine.onInitListener.onInit(TextToSpeech.SUCCESS)
        engine.utteranceProgressListener.run {
            // 44100 bytes of 16-bit mono at 22050 Hz is 22050 samples, one second. At 16 kHz
            // 16-bit mono that becomes 32000 bytes, plus the 44-byte WAV header, which gives the
            // 32044 checked below.
            onBeginSynthesis("u", 22050, AudioFormat.ENCODING_PCM_16BIT, 1)
            onAudioAvailable("u", ByteArray(44100))
            onDone("u")
        }
        val clip = tts() as Map<*, *>
        assertWav(clip)
        assertEquals(44 + 32000, clip["bytes"])

        // Robolectric's ShadowMediaPlayer needs media info registered for the data source, here
        // 1000 ms long with no preparation delay, before playback can be prepared.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip["path"] as String), ShadowMediaPlayer.MediaInfo(1000, 0))
        assertEquals(true, call("playVoiceFile", mapOf("path" to clip["path"]!!)))
        assertEquals(true, call("stopVoiceFile", emptyMap()))
    }

    /**
     * Checks that the reported byte count matches the file, that the file starts with the RIFF
     * tag, and the little-endian sample rate at header bytes 24 and 25. For example, 16000 is
     * 0x3E80, stored as 0x80 then 0x3E.
     */
    private fun assertWav(clip: Map<*, *>) {
        val bytes = File(clip["path"] as String).readBytes()
        assertEquals(bytes.size, clip["bytes"])
        assertEquals("RIFF", String(bytes, 0, 4))
        assertEquals(16000, (bytes[24].toInt() and 0xFF) or ((bytes[25].toInt() and 0xFF) shl 8))
    }

    @Test
    fun bothPlatformViewsAreCreatedByType() {
        val views = activity.flutterEngine.platformViewsController
        // The view type string selects the factory: the live type yields a LiveView and the replay
        // type a ReplayView, and both sit in the same parent container.
        val live = views.createView(1, "com.seculink/customView", device)
        val replay = views.createView(2, "tencent_replay_player_view", device + mapOf("StartTime" to 1700000000, "EndTime" to 1700000600))
        assertTrue(live is LiveView)
        assertTrue(replay is ReplayView)
        assertSame(live.view.parent, replay.view.parent)
    }

    /**
     * The scan view reads a QR frame while the activity is in front and answers its text to Dart;
     * it then waits for Dart to resume scanning. Dart switches the torch.
     */
    @Test
    fun scanViewAnswersAQrFrameToDart() {
        val scanned = mutableListOf<Any?>()
        activity.flutterEngine.dartExecutor.setMessageHandlerInDart("com.secueye/scan") { message, _ ->
            scanned.add(StandardMethodCodec.INSTANCE.decodeMethodCall(message).let { it.method to it.arguments })
        }
        // The scan view takes no creation params; its first child is the camera view that
        // decodeFrame feeds in this test.
        val scan = activity.flutterEngine.platformViewsController.createView(3, "com.secueye/scanView", null)
        val camera = (scan.view as ViewGroup).getChildAt(0) as RemoteView
        val frame = ScanActivityTest.qr("https://l.example/?pk=P&dn=cam")

        // While paused a frame is not decoded. After one result, further frames are ignored until
        // Dart sends resumeContinuouslyScan.
        app.pause()
        assertFalse(camera.decodeFrame(frame))
        app.resume()
        assertTrue(camera.decodeFrame(frame))
        assertEquals(listOf("onScanResult" to "https://l.example/?pk=P&dn=cam"), scanned)
        assertFalse(camera.decodeFrame(frame))
        activity.callFromDart("com.secueye/scan", "resumeContinuouslyScan")
        assertTrue(camera.decodeFrame(frame))

        assertEquals(true, activity.callFromDart("com.secueye/scan", "toggleTorch"))
    }

    /** Leaving the app releases the camera and its light, so the torch is off once it is back. */
    @Test
    fun scanTorchIsOffAfterTheAppCameBack() {
        activity.flutterEngine.platformViewsController.createView(3, "com.secueye/scanView", null)
        assertEquals(true, activity.callFromDart("com.secueye/scan", "toggleTorch"))
        // A full leave-and-return cycle releases the camera, so isTorchOn answers false although
        // the torch was switched on before.
        app.pause().stop().restart().start().resume()
        assertEquals(false, activity.callFromDart("com.secueye/scan", "isTorchOn"))
    }
}
