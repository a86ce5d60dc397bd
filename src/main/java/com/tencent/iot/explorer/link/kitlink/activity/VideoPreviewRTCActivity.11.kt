package com.tencent.iot.explorer.link.kitlink.activity

import android.graphics.Bitmap
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSON
import com.tencent.iot.explorer.link.R
import com.tencent.iot.explorer.link.core.auth.callback.MyCallback
import com.tencent.iot.explorer.link.demo.video.playback.cloudPlayback.event.EventView
import com.tencent.iot.explorer.link.kitlink.util.FileUtil
import com.tencent.iot.explorer.link.kitlink.util.HttpRequest
import com.tencent.iot.explorer.link.kitlink.util.SharePreferenceManager
import com.tencent.iot.explorer.link.kitlink.util.VolumeChangeObserver
import com.tencent.iot.explorer.link.kitlink.util.refreshAccessToken
import com.tencent.iot.explorer.link.mvp.view.MyGlTextureView
import com.tencent.iot.explorer.link.mvp.view.ShadowButton
import com.tencent.iot.explorer.link.retrofit.request.HTTPHelper
import io.agora.rtc2.RtcEngine

import java.io.File
import java.io.IOException
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

class VideoPreviewRTCActivity : BaseActivity(), EventView, CoroutineScope, VolumeChangeObserver.VolumeChangeListener, ViewTreeObserver.OnGlobalLayoutListener {

    internal var deviceId: String? = null
    private var productId: String? = null
    private var deviceName: String? = null
    private val QUALITY_STANDARD = "standard"
    private val channelSessions = ConcurrentHashMap<Int, AgoraLiveChannelSession>()
    private var currentQuality: String? = null
    private var activeTalkSession: AgoraLiveChannelSession? = null
    private var pendingTalkCommand: String? = null
    private var pendingTalkSequence = 0
    private var pendingTalkSession: AgoraLiveChannelSession? = null
    private var talkRequestStartedAt = 0L
    private var talkRetryJob: Job? = null
    private var talkTimeoutJob: Job? = null
    private var idrRetryJob: Job? = null
    private val rtmSequence = AtomicInteger()

    private val encodedFrameRecorders = ConcurrentHashMap<Int, AgoraEncodedFrameRecorder>()
    private var agoraEngine: RtcEngine? = null
    private var encodedFrameObserverReady = false
    private var filePath0: String? = null
    private var filePath1: String? = null
    private var filePath2: String? = null
    private var filePath3: String? = null
    private var timer: Timer? = null
    private var online: Int = 0
    private var isTalking: Boolean = false
    private var time: Int = 0


    /**
     * Reports a failed talk request and, for a start request only, rolls the talk UI and session
     * back to idle; other pending commands leave the talk state alone.
     */
    private fun failTalkRequest(msg: String) {
        // Read before clearPendingTalkRequest(), which nulls pendingTalkCommand and would make
        // this always false.
        val isStartTalking = pendingTalkCommand == "start_talking"
        clearPendingTalkRequest()
        if (isStartTalking) {
            isTalking = false
            activeTalkSession = null
            setTalkButtonState(false)
        }
        show(msg)
    }

    private fun clearPendingTalkRequest() {
        talkRetryJob?.cancel()
        talkTimeoutJob?.cancel()
        talkRetryJob = null
        talkTimeoutJob = null
        pendingTalkCommand = null
        pendingTalkSequence = 0
        pendingTalkSession = null
        talkRequestStartedAt = 0L
    }

    private fun resetTalkState() {
        activeTalkSession?.let {
            // Talk audio is disabled on the old session before the reference to it is dropped
            // below.
            disableTalkAudio(it)
        }
        clearPendingTalkRequest()
        isTalking = false
        activeTalkSession = null
        setTalkButtonState(false)
    }

    private fun setTalkButtonState(checked: Boolean) {
        findViewById<LinearLayout>(R.id.layout_call).isSelected = checked
        findViewById<ShadowButton>(R.id.full_call).isSelected = checked
    }

    /**
     * Ticks every second from zero delay, so the label shows 00:00 at once; the text is posted to
     * the UI thread because TimerTask runs on the Timer's own thread.
     */
    private fun showTimer() {
        if (null == timer) {
            timer = Timer()
        }
        findViewById<TextView>(R.id.tv_timer).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_timer).bringToFront()
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    findViewById<TextView>(R.id.tv_timer).text = transformTime(time)
                }
                time++
            }
        }, 0, 1000)
    }

    private fun hideTimer() {
        timer?.let {
            timer!!.cancel()
            timer = null
            // Reset so the next recording's label starts again from 00:00.
            time = 0
            findViewById<TextView>(R.id.tv_timer).visibility = View.GONE
        }
    }

    /**
     * Formats seconds as MM:SS, e.g. 125 gives "02:05" and 7 gives "00:07"; minutes are not
     * capped, so 6000 gives "100:00".
     */
    private fun transformTime(time: Int): String {
        var result = ""
        if (time >= 60) {
            val minute = time / 60
            val sec = time % 60
            if (minute > 9) result += "${minute}" else result += "0${minute}"
            if (sec > 9) result += ":${sec}" else result += ":0${sec}"
        } else {
            if (time > 9) result += "00:${time}" else result += "00:0${time}"
        }
        return result
    }


    private fun snapshot() {
        if (online == 0) {
            show(resources.getString(R.string.device_offline))
            return
        }
        val bitmapFirst: Bitmap = findViewById<MyGlTextureView>(R.id.v_preview0).bitmap
        scanFile(bitmapFirst)

        // Channel 0 is always captured; each further preview is captured only when the stored
        // channel count covers it.
        if (SharePreferenceManager.getInstance().getChannelNum(deviceId) > 1) {
            val bitmapFirst: Bitmap = findViewById<MyGlTextureView>(R.id.v_preview1).bitmap
            scanFile(bitmapFirst)
        }
        if (SharePreferenceManager.getInstance().getChannelNum(deviceId) > 2) {
            val bitmapFirst: Bitmap = findViewById<MyGlTextureView>(R.id.v_preview2).bitmap
            scanFile(bitmapFirst)
        }
        if (SharePreferenceManager.getInstance().getChannelNum(deviceId) > 3) {
            val bitmapFirst: Bitmap = findViewById<MyGlTextureView>(R.id.v_preview3).bitmap
            scanFile(bitmapFirst)
        }
        Toast.makeText(this@VideoPreviewRTCActivity, getString(R.string.capture_successed), Toast.LENGTH_SHORT).show()

    }

    /**
     * Acts as a toggle: starts recording every ready channel when none is recording, otherwise
     * stops and publishes what was recorded.
     */
    private fun record() {
        if (online == 0) {
            show(resources.getString(R.string.device_offline))
            return
        }
        if (agoraEngine == null) {
            show("引擎未初始化")
            return
        }
        if (!encodedFrameObserverReady) {
            show("编码帧监听未就绪")
            return
        }
        // Blocks a new start while earlier recorders are still finishing their files.
        if (isStoppingRecording) {
            show("正在保存录像")
            return
        }

        if (!isAnyEncodedRecording()) {
            val saveDir = File(FileUtil.getFilesPath(this@VideoPreviewRTCActivity), "video")
            // Fails when the directory cannot be created or the path exists but is not a
            // directory.
            if (!saveDir.exists() && !saveDir.mkdirs() || !saveDir.isDirectory) {
                show("创建录像目录失败")
                resetRecordState()
                return
            }
            // 根据实际通道数确定录制通道
            val numChannels = SharePreferenceManager.getInstance().getChannelNum(deviceId).coerceAtLeast(1)

            // 为每个通道启动录制
            var startedCount = 0
            // One base time for all channels, so the files of a single recording share a close
            // timestamp.
            val now = System.currentTimeMillis()
            for (channel in 0 until numChannels) {
                val session = channelSessions[channel]
                // A channel without a session is skipped; recording still starts on the others.
                if (session == null) {
                    Log.e(getTag(), "通道${channel} 会话未就绪，跳过录像")
                    continue
                }
                // Per-channel offset keeps the file names of one recording apart
                val timeStamp = when(channel) {
                    // E.g. with now = 1000, channel 0 writes 1200.mp4 and channel 3 writes
                    // 1900.mp4; channel 4 would write 2000.mp4.
                    0 -> { now + 200 }
                    1 -> { now + 500 }
                    2 -> { now + 700 }
                    3 -> { now + 900 }
                    else -> { now + 200 + channel * 200L }
                }
                val savePath = File(saveDir, "${timeStamp}.mp4").absolutePath
                // The path is stored before start(), so it is set even when that channel fails to
                // start.
                when (channel) {
                    0 -> filePath0 = savePath
                    1 -> filePath1 = savePath
                    2 -> filePath2 = savePath
                    3 -> filePath3 = savePath
                }

                val recorder = getOrCreateRecorder(channel)
                recorder.prepareSession(session.cname, session.targetUid)
                if (recorder.start(savePath)) {
                    startedCount++
                    Log.e(getTag(), "通道${channel} 开始录像 cname=${session.cname} uid=${session.targetUid} path=${savePath}")
                } else {
                    Log.e(getTag(), "通道${channel} 录像启动失败")
                }
            }

            // The UI switches to recording if at least one channel started; with none, the buttons
            // are reset.
            if (startedCount > 0) {
                findViewById<LinearLayout>(R.id.ll_record).isSelected = true
                findViewById<ShadowButton>(R.id.full_record).isSelected = true
                showTimer()
                forceKeyframeForRecording()
                show(if (startedCount > 1) "开始录像(${startedCount}路)" else "开始录像")
            } else {
                show("录像启动失败")
                resetRecordState()
            }
        } else {
            stopEncodedRecording(true)
        }
    }

    /**
     * Asks for a key frame at once, then retries every 500 ms up to 20 times (about 10 s),
     * stopping early once recording ends or no recorder still waits for a key frame.
     */
    private fun forceKeyframeForRecording() {
        requestDeviceIdrForRecordingChannels()
        // Cancelling the previous loop keeps a single retry job running.
        idrRetryJob?.cancel()
        idrRetryJob = launch {
            repeat(20) {
                delay(500)
                if (!isAnyEncodedRecording()) {
                    return@launch
                }
                if (!isAnyWaitingForKeyFrame()) {
                    return@launch
                }
                Log.e(getTag(), "录像等待关键帧，重试 IDR (${it + 1}/20)")
                requestDeviceIdrForRecordingChannels()
            }
        }
    }

    private fun requestDeviceIdrForRecordingChannels() {
        // In standard quality the main stream is type 0 and the sub stream type 1; otherwise the
        // two are swapped.
        val isHighStreamMode = currentQuality == QUALITY_STANDARD
        val subStreamType = if (isHighStreamMode) 1 else 0
        val mainStreamType = if (isHighStreamMode) 0 else 1
        // Ask for a key frame on both stream types of every recording channel
        encodedFrameRecorders.forEach { (channel, recorder) ->
            if (!recorder.isRecording) {
                return@forEach
            }
            // Recording channels whose session has gone are skipped.
            val session = channelSessions[channel] ?: return@forEach
            sendDeviceIdrRequest(session, mainStreamType)
            sendDeviceIdrRequest(session, subStreamType)
        }
    }

    private fun requestDeviceIdr() {
        requestDeviceIdrForRecordingChannels()
    }

    private fun sendDeviceIdrRequest(session: AgoraLiveChannelSession, streamType: Int) {
        // The same number serves as message_id and seq; the atomic counter keeps it unique across
        // channels and retries, starting at 1.
        val msgId = rtmSequence.incrementAndGet()
        SendMsg("{\"channel\":${session.channel},\"channel_name\":\"${session.cname}\",\"ver\":1,\"rtc_uid\":${session.appUid},\"data\":{\"topic\":\"idr\",\"message_id\":${msgId},\"data\":{\"cmd\":\"request\",\"stream_type\":${streamType}}},\"cmd\":\"custom\",\"type\":\"request\",\"seq\":${msgId}}")
    }

    private fun sendDeviceIdrRequest(streamType: Int) {
        // Targets channel 0 only and does nothing while that session is missing.
        val mainSession = channelSessions[0] ?: return
        sendDeviceIdrRequest(mainSession, streamType)
    }

    private fun resetRecordState() {
        findViewById<LinearLayout>(R.id.ll_record).isSelected = false
        findViewById<ShadowButton>(R.id.full_record).isSelected = false
    }

    private fun stopEncodedRecording(publishToAlbum: Boolean) {
        // Only recorders still recording are stopped and counted.
        val activeRecorders = encodedFrameRecorders.entries.filter { it.value.isRecording }
        if (activeRecorders.isEmpty() || isStoppingRecording) {
            return
        }
        // Set before any stop callback runs, so a second tap or a new record() is ignored until
        // every recorder has reported.
        isStoppingRecording = true
        idrRetryJob?.cancel()
        idrRetryJob = null
        // The buttons and timer are reset at once, while files are still being finished in the
        // background.
        resetRecordState()
        hideTimer()

        // Counts outstanding stop callbacks; they may arrive on other threads, hence the atomic
        // counter and thread-safe list.
        val pendingCount = AtomicInteger(activeRecorders.size)
        val stopResultList = CopyOnWriteArrayList<String>()
        for ((channel, recorder) in activeRecorders) {
            recorder.stop { path ->
                if (path != null) {
                    stopResultList.add(path)
                    Log.e(getTag(), "通道${channel} 录像保存完成 path=$path")
                } else {
                    Log.e(getTag(), "通道${channel} 录像保存失败")
                }
                // Only the last callback clears the stopping flag, on the UI thread.
                if (pendingCount.decrementAndGet() == 0) {
                    runOnUiThread {
                        isStoppingRecording = false
                        // The album is updated only when at least one channel saved a file.
                        if (stopResultList.isEmpty()) {
                            show("录像保存失败")
                        } else if (publishToAlbum) {
                            saveVideo()
                        }
                    }
                }
            }
        }
    }

    internal var isStoppingRecording = false


    /**
     * Looks up a user by phone number, then sends that user a share invite for this device.
     */
    fun findPhoneUser(phone: String) {
        val map = HashMap<String, String>()
        map["phone"] = phone
        map["email"] = ""
        HTTPHelper.getHttpApiToken().async("/secueye/v1/api/user/find")
            .setBodyPara(JSON.toJSONString(map))
            .setOnResponse { result ->
                if (result == null) {
                    return@setOnResponse
                }
                if (!result.isSuccessful) {
                    // A 401 posts a token refresh event; the share is not retried here.
                    if (result.status == 401) {
                        EventBus.getDefault().post(refreshAccessToken())
                    }
                    return@setOnResponse
                }

                if (result.body == null) {
                    return@setOnResponse
                }

                val response = result.body.toString()
                if (response.isNotEmpty()) {
                    val jsonObject = JSON.parseObject(response)
                    val code = jsonObject.get("code") as Int
                    if (code == 200) {
                        val dataStr = jsonObject.getString("data")
                        val dataJson = JSON.parseObject(dataStr)
                        val userId = dataJson.getString("userId")
                        val instance = HttpRequest.getInstance()
                        instance.sendShareInvite(productId, deviceName, userId, object : MyCallback {
                            override fun onSuccess(response: String) {
                                Log.e("分享设备", response)
                                val jsonObject = JSON.parseObject(response)
                                val code = jsonObject.get("code") as Int
                                // Code 0 means the invite was sent, 6016 that the device is
                                // already shared with this user, anything else a generic failure.
                                if (code == 0) {
                                    runOnUiThread {
                                        show(phone + getString(R.string.sharing_success))
                                    }
                                } else if (code == 6016) {
                                    runOnUiThread {
                                        show(phone + getString(R.string.sharing_failed) + ":" + resources.getString(R.string.already_shared))
                                    }
                                } else {
                                    runOnUiThread {
                                        show(phone + getString(R.string.sharing_failed) + ":" + resources.getString(R.string.try_later))
                                    }
                                }
                            }

                            override fun onFailure(e: IOException) {
                                Log.e("分享设备异常", e.toString())
                            }
                        })
                    } else if (code == 1026) {
                        // Code 1026 from the lookup means no user has this phone number.
                        show(resources.getString(R.string.no_find_user))
                    } else {
                        val msg = jsonObject.get("message") as String
                        show(resources.getString(R.string.sharing_failed) + msg)
                    }
                }
            }
            .setOnException { e ->
                Log.e("发送验证码", e.toString())
            }
            .post()
    }

}
