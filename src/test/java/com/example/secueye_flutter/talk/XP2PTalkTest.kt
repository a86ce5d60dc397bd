package com.example.secueye_flutter.talk

import android.Manifest
import com.example.secueye_flutter.plugin.XP2PEngine
import com.tencent.iot.explorer.link.StandIn
import com.tencent.xnet.StandInCamera
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord

@RunWith(RobolectricTestRunner::class)
class XP2PTalkTest {
    /** The microphone's audio reaches the camera over the device's P2P session. */
    @Test
    fun talkAudioReachesTheCamera() {
        val app = RuntimeEnvironment.getApplication()
        StandIn.start()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        ShadowAudioRecord.setSourceProvider {
            object : ShadowAudioRecord.AudioRecordSource {
                override fun readInByteArray(audioData: ByteArray, offset: Int, size: Int, blocking: Boolean): Int {
                    audioData.fill(7, offset, offset + size)
                    return size
                }
            }
        }
        XP2PEngine.startApp(app, "P5", "cam5", "xp2p-info%2.4.49")

        assertTrue(XP2PTalk.start(app, "P5", "cam5"))
        StandIn.await { (StandInCamera.talk("P5/cam5")?.size ?: 0) > 0 }
        XP2PTalk.stop()

        assertTrue(StandInCamera.talk("P5/cam5")!!.all { it == 7.toByte() })
    }
}
