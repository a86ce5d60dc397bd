/*
 * Runs two-way talk with one device at a time: start asks XP2PEngine to begin talk, then starts a
 * microphone recorder keyed by the engine's combined id. Both stop and a failed start end in
 * teardown. The three fields are shared state, guarded by the synchronized start and stop.
 */
package com.example.secueye_flutter.talk

import android.content.Context
import android.media.AudioFormat
import android.util.Log

import com.example.secueye_flutter.plugin.XP2PEngine
import com.tencent.iot.video.link.util.audio.AudioRecordUtil

/**
 * 双向对讲：由 [AudioRecordUtil] 采集麦克风 PCM 并发送给设备。
 *
 * 本对象只持有采集器、转发启停，不处理逐帧 PCM。
 * 停止时先停 AudioRecordUtil，再通知 [XP2PEngine] 停止对讲。
 */
object XP2PTalk {

    private const val TAG = "XP2PTalk"

    // PCM 16kHz / 16-bit / 单声道。
    private const val SAMPLE_RATE = 16000
    private const val CHANNEL = AudioFormat.CHANNEL_IN_MONO
    private const val BIT_DEPTH = AudioFormat.ENCODING_PCM_16BIT

    private var recorder: AudioRecordUtil? = null
    /**
     * Kept after a session so teardown knows which device to stop; an empty id means stopTalk is
     * skipped.
     */
    private var productId: String = ""
    private var deviceName: String = ""

    /**
     * 开启对讲。返回是否成功；失败时已清理采集器与对讲状态。
     */
    @Synchronized
    fun start(context: Context, productId: String, deviceName: String): Boolean {
        // Calling start during a live session ends the old one first, so only one recorder exists.
        if (recorder != null) stop()
        // Empty ids return false before any engine call.
        if (productId.isEmpty() || deviceName.isEmpty()) return false
        this.productId = productId
        this.deviceName = deviceName
        return try {
            // 先通知引擎开启对讲，再起采集。
            XP2PEngine.startTalk(productId, deviceName)
            val rec = AudioRecordUtil(
                context.applicationContext,
                XP2PEngine.combinedId(productId, deviceName),
                SAMPLE_RATE,
                CHANNEL,
                BIT_DEPTH,
            )
            recorder = rec
            rec.start()
            Log.i(TAG, "对讲已开启 $productId/$deviceName")
            true
        } catch (t: Throwable) {
            Log.e(TAG, "对讲启动失败: ${t.message}")
            // Also reached if startTalk itself throws, so stopTalk still runs for the ids just
            // stored.
            teardown()
            false
        }
    }

    /** 关闭对讲：先停采集，再通知引擎停止对讲。 */
    @Synchronized
    fun stop() {
        if (recorder == null) return
        teardown()
        Log.i(TAG, "对讲已关闭")
    }

    private fun teardown() {
        runCatching { recorder?.stop() }
            .onFailure { Log.e(TAG, "AudioRecordUtil.stop 异常: ${it.message}") }
        recorder = null
        // 采集停止后再停止对讲。
        if (productId.isNotEmpty()) XP2PEngine.stopTalk(productId, deviceName)
    }
}
