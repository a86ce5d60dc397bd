/*
 * Runs a TXIoTMonitorSession through its life and checks the listener calls it makes, in order, as
 * engine enums. The session fails a view started too early, then connects, plays, and fails a
 * recording stopped too soon. A listener appends each call it cares about to events as text, and
 * one list comparison then checks the whole order.
 */
package com.tencent.liteav.iot

import android.graphics.Bitmap
import com.tencent.liteav.iot.TXIoTEngineDef.TXIoTErrorCode
import com.tencent.rtmp.ui.TXCloudVideoView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class IoTMonitorSessionTest {
    /**
     * Play states go in as their enum names, errors and record results as a prefix plus the code.
     */
    private val events = mutableListOf<String>()

    /** Native codes reach the listener as the engine's enums (IoTEnumConvertor). */
    @Test
    fun monitorSessionReportsNativeCodesAsEnums() {
        val app = RuntimeEnvironment.getApplication()
        // The engine loads the native side; sessions come after it.
        TXIoTEngine.getInstance(app)
        val id = TXIoTDevice.TXIoTDeviceId().apply { productId = "p1"; deviceName = "cam1" }
        val session = TXIoTMonitorSession.getInstance(id)
        session.addListener(object : TXIoTMonitorSession.TXIoTMonitorSessionListener {
            override fun onSessionEstablished() { events += "established" }
            override fun onSessionReconnecting() {}
            override fun onSessionRecovery() {}
            override fun onError(ch: Int, code: TXIoTErrorCode, msg: String) { events += "error $code" }
            override fun onPlayStateChanged(ch: Int, state: TXIoTMonitorSession.TXIoTPlayState) { events += "$state" }
            override fun onRenderFirstFrame(ch: Int) { events += "first frame" }
            override fun onSnapshotComplete(ch: Int, image: Bitmap?, code: TXIoTErrorCode) {}
            override fun onLocalRecordBegin(ch: Int, code: TXIoTErrorCode, path: String) { events += "begin $code" }
            override fun onLocalRecording(ch: Int, duration: Long, path: String) {}
            override fun onLocalRecordComplete(ch: Int, code: TXIoTErrorCode, path: String) { events += "complete $code" }
            override fun onRemoteStreamAvailable(ch: Int, available: Boolean) {}
        })
        val view = TXCloudVideoView(app)
        // A view started before the session is expected to give "error ERR_FAILED".
        session.startRemoteView(0, TXIoTMonitorSession.TXIoTStreamType.SD, view)
        session.startSession()
        // Once established, starting the view again brings LOADING, the first frame and PLAYING.
        session.startRemoteView(0, TXIoTMonitorSession.TXIoTStreamType.SD, view)
        val file = File(app.cacheDir, "clip.mp4")
        session.startLocalRecording(0, TXIoTMonitorSession.TXIoTLocalRecordingParams().apply { filePath = file.path })
        // Stopping right after starting is expected to end with ERR_RECORD_DURATION_TOO_SHORT.
        session.stopLocalRecording(0)

        // The list is compared right after the calls, with no looper run in between.
        assertEquals(
            listOf("error ERR_FAILED", "established", "LOADING", "first frame", "PLAYING",
                "begin ERR_SUCCESS", "complete ERR_RECORD_DURATION_TOO_SHORT"),
            events
        )
        // The too-short recording leaves no file behind.
        assertFalse(file.exists())
    }
}
