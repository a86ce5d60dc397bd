package com.example.secueye_flutter.talk

import android.Manifest
import com.example.secueye_flutter.callFromDart
import com.example.secueye_flutter.openApp
import com.tencent.iot.explorer.link.StandIn
import com.tencent.xnet.StandInCamera
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord

@RunWith(RobolectricTestRunner::class)
class XP2PTalkTest {
    /** Started by Dart, the microphone's audio reaches the camera over the device's P2P session. */
    @Test
    fun talkAudioReachesTheCamera() {
        val app = RuntimeEnvironment.getApplication()
        StandIn.start()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // Every read fills the requested range with 7 and reports it full, so any other byte at
        // the camera would come from elsewhere.
        ShadowAudioRecord.setSourceProvider {
            object : ShadowAudioRecord.AudioRecordSource {
                override fun readInByteArray(audioData: ByteArray, offset: Int, size: Int, blocking: Boolean): Int {
                    audioData.fill(7, offset, offset + size)
                    return size
                }
            }
        }
        val main = openApp().get()
        val device = mapOf("ProductId" to "P5", "DeviceName" to "cam5")
        // Talk needs the P2P session first, and initIotVideo only succeeds when xp2p_info is
        // given.
        main.callFromDart("com.secueye/ptz", "initIotVideo", device + ("xp2p_info" to "xp2p-info%2.4.49"))

        assertEquals(true, main.callFromDart("com.secueye/talk", "start", device))
        StandIn.await { (StandInCamera.talk("P5/cam5")?.size ?: 0) > 0 }
        main.callFromDart("com.secueye/talk", "stop")

        assertTrue(StandInCamera.talk("P5/cam5")!!.all { it == 7.toByte() })
    }
}
