/*
 * Records one remote user's already-encoded H.264 or H.265 video from the Agora encoded-frame
 * callback into an MP4 file, optionally with an AAC track encoded from PCM that the caller pushes
 * in. Public calls (prepareSession, start, onPcmAudio, stop, release) and the frame callback take
 * stateLock only to check and update flags. Every call hands its muxer and encoder work to one
 * single-thread executor, so MP4 writes run one at a time and in the order the calls were made.
 * The muxer is opened lazily on the first key frame after start, once the parameter sets needed
 * for codec-specific data are cached. PCM that arrives before the first video sample is buffered
 * and flushed right after it.
 */
package com.tencent.iot.explorer.link.kitlink.activity

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaMuxer
import android.util.Log
import io.agora.rtc2.video.EncodedVideoFrameInfo
import io.agora.rtc2.video.IVideoEncodedFrameObserver
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.util.concurrent.Executors

/**
 * 声网底层编码视频帧录制：收到关键帧后才开始写入 MP4。
 */
class AgoraEncodedFrameRecorder(
    private val logTag: String
) : IVideoEncodedFrameObserver {

    /**
     * Codec and frame type values are compared against fields of EncodedVideoFrameInfo. The audio
     * values are defaults that are used until onPcmAudio reports the real rate and channel count.
     */
    companion object {
        private const val CODEC_TYPE_H264 = 2
        private const val CODEC_TYPE_H265 = 3
        private const val CODEC_TYPE_GENERIC_H264 = 7

        private const val FRAME_TYPE_KEY = 3
        private const val AUDIO_BIT_RATE = 64_000
        /**
         * Caps buffered PCM bytes. With 16 kHz mono 16-bit audio (32,000 bytes per second) this is
         * two seconds of sound.
         */
        private const val MAX_PENDING_PCM_BYTES = 64_000

        const val AUDIO_SAMPLE_RATE = 16_000
        const val AUDIO_CHANNEL_COUNT = 1
        const val AUDIO_SAMPLES_PER_CALL = 1_024

        /**
         * Four-byte Annex B start code. It is put before each NAL unit in samples and in
         * codec-specific data.
         */
        private val START_CODE = byteArrayOf(0, 0, 0, 1)
    }

    /**
     * A snapshot of EncodedVideoFrameInfo taken on the callback thread, so the worker thread never
     * reads the SDK object after the callback returns.
     */
    private data class FrameMeta(
        val codecType: Int,
        val width: Int,
        val height: Int,
        val framesPerSecond: Int,
        val frameType: Int,
        val rotation: Int,
        val captureTimeMs: Long,
        val streamType: Int,
        val trackId: Int
    )

    /**
     * Guards the flags and counters that the public calls and the frame callback read and write.
     * Muxer and encoder fields are touched only on the executor thread.
     */
    private val stateLock = Any()
    /**
     * A single worker thread, so muxer, encoder, caches and timing fields need no lock as long as
     * only queued tasks touch them.
     */
    private val executor = Executors.newSingleThreadExecutor()

    @Volatile
    private var expectedChannel: String? = null
    @Volatile
    private var configuredTargetUid: Long = 0
    /**
     * Zero means unlocked. The first uid that passes the channel and target filters is locked, and
     * frames from any other uid are dropped until prepareSession clears it.
     */
    @Volatile
    private var lockedVideoUid: Int = 0
    @Volatile
    private var isRecording = false
    /**
     * Once true it is never cleared, because release also shuts the executor down and later
     * execute calls would be rejected.
     */
    private var released = false

    private var outputFile: File? = null
    private var mediaMuxer: MediaMuxer? = null
    private var audioEncoder: MediaCodec? = null
    @Volatile
    private var muxerStarted = false
    private var videoTrackIndex = -1
    private var audioTrackIndex = -1
    /**
     * Set after the first video sample is written. finishMuxer leaves it as it is so stop can read
     * it after finishing. Only resetMuxerTiming clears it, when the next start or session begins.
     */
    private var hasWrittenFrames = false
    /**
     * PCM received before video writing begins, kept oldest first together with its render time.
     */
    private val pendingPcmChunks = ArrayDeque<PcmChunk>()
    private var pendingPcmBytes = 0
    private var firstAudioRenderTimeMs = -1L
    private var lastAudioPtsUs = -1L
    private var audioBytesEncoded = 0L
    private var audioSampleRate = AUDIO_SAMPLE_RATE
    private var audioChannelCount = AUDIO_CHANNEL_COUNT

    private data class PcmChunk(
        val data: ByteArray,
        val renderTimeMs: Long
    )

    /**
     * The latest parameter sets seen, kept without start codes. They survive across recordings
     * within a session, so a new start can open the muxer on the first IDR.
     */
    private var cachedVps: ByteArray? = null
    private var cachedSps: ByteArray? = null
    private var cachedPps: ByteArray? = null

    /**
     * The capture time of the first written frame. Video timestamps are made relative to it, so
     * the file starts at zero.
     */
    private var firstCaptureTimeMs = -1L
    private var lastPresentationTimeUs = -1L

    private var receivedFrameCount = 0L
    private var recordingStartFrameCount = 0L
    private var parsedKeyFrameCount = 0L
    /**
     * The last "waiting" reason that was logged, so the same reason is logged only once per
     * recording.
     */
    private var waitingReasonLogged: String? = null

    // 诊断
    private var lastFrameType = -1
    private var lastStreamType = -1
    private var lastTrackId = -1
    private var lastNalTypes = ""

    private enum class Codec { H264, H265, UNSUPPORTED }

    /**
     * Retargets filtering to a new channel and uid and unlocks the video uid. The queued task
     * closes any open file and drops cached parameter sets, so the next recording must see fresh
     * VPS, SPS and PPS.
     */
    fun prepareSession(channelName: String?, targetUid: Long) {
        synchronized(stateLock) {
            expectedChannel = channelName
            configuredTargetUid = targetUid
            lockedVideoUid = 0
            receivedFrameCount = 0
            parsedKeyFrameCount = 0
            if (!released) {
                executor.execute {
                    finishMuxer()
                    resetStreamParameters()
                    outputFile = null
                }
            }
        }
    }

    /**
     * Returns false if the recorder is released or already recording. Otherwise it queues the file
     * setup and returns at once. The file itself is opened later by handleFrame on a key frame.
     */
    fun start(filePath: String): Boolean {
        synchronized(stateLock) {
            if (released || isRecording) {
                return false
            }
            // Marks the frame count at start, so the stop diagnostics can report how many frames
            // arrived during this recording.
            recordingStartFrameCount = receivedFrameCount
            // This task is queued before any frame task submitted after start returns, so a frame
            // can never reach a half-reset muxer.
            executor.execute {
                finishMuxer()
                val file = File(filePath)
                if (file.exists() && !file.delete()) {
                    Log.e(logTag, "无法删除旧录像文件: ${file.absolutePath}")
                }
                outputFile = file
                resetMuxerTiming()
                waitingReasonLogged = null
            }
            // Set after the task is queued, under the lock. Frames that were queued earlier keep
            // shouldWrite false because each one captured the flag when it was submitted.
            isRecording = true
            Log.e(logTag, "等待关键帧开始录像: $filePath")
        }
        return true
    }

    /**
     * 将 PCM 入队到录制线程（与视频帧共用同一工作线程，避免并发写 MP4）。
     */
    fun onPcmAudio(
        pcm: ByteArray,
        samplesPerChannel: Int,
        channels: Int,
        samplesPerSec: Int,
        renderTimeMs: Long
    ) {
        synchronized(stateLock) {
            if (released || !isRecording || pcm.isEmpty()) return
            // Copied because the task runs later on the worker thread, and the caller may reuse
            // its array.
            val copy = pcm.copyOf()
            executor.execute {
                handlePcm(copy, samplesPerChannel, channels, samplesPerSec, renderTimeMs)
            }
        }
    }

    /**
     * When nothing is recording, completion runs at once on the caller's thread and only reports
     * whatever file is left over. Otherwise it runs on the worker thread after the MP4 is
     * finalised, so callers must not assume which thread they are on.
     */
    fun stop(completion: (EncodedRecordingResult) -> Unit) {
        synchronized(stateLock) {
            if (released || !isRecording) {
                val file = outputFile
                val fileSize = if (file != null) file.takeIf { it.isFile }?.length() ?: 0L else 0L
                completion(EncodedRecordingResult(file, fileSize > 0, fileSize))
                return
            }
            isRecording = false
            executor.execute {
                val muxOk = finishMuxer()
                val file = outputFile
                val fileSize = file?.takeIf { it.isFile }?.length() ?: 0L
                // Success needs a clean finish, at least one video sample and a non-empty file. A
                // muxer that started but never got a sample counts as failure.
                val hasValidVideo = muxOk && hasWrittenFrames && fileSize > 0
                if (!hasValidVideo) {
                    Log.e(
                        logTag,
                        "录像失败诊断: recordingFrames=${receivedFrameCount - recordingStartFrameCount}, " +
                            "allFrames=$receivedFrameCount, keyFrames=$parsedKeyFrameCount, " +
                            "lockedUid=${lockedVideoUid.toLong() and 0xFFFFFFFFL}, targetUid=$configuredTargetUid, " +
                            "channel=$expectedChannel, frameType=$lastFrameType, streamType=$lastStreamType, " +
                            "trackId=$lastTrackId, nalTypes=$lastNalTypes, vps=${cachedVps?.size ?: 0}, " +
                            "sps=${cachedSps?.size ?: 0}, pps=${cachedPps?.size ?: 0}, size=$fileSize"
                    )
                }
                completion(EncodedRecordingResult(file, hasValidVideo, fileSize))
            }
        }
    }

    /**
     * Idempotent. The final cleanup is queued before shutdown, and shutdown still runs tasks
     * already queued, so the file is closed properly.
     */
    fun release() {
        synchronized(stateLock) {
            if (released) return
            released = true
            isRecording = false
            executor.execute {
                finishMuxer()
                resetStreamParameters()
            }
            executor.shutdown()
        }
    }

    /**
     * Always returns true, including for ignored frames. Byte copying and metadata capture happen
     * before taking the lock, which keeps the locked section short.
     */
    override fun onEncodedVideoFrameReceived(
        channelId: String,
        uid: Int,
        buffer: ByteBuffer,
        info: EncodedVideoFrameInfo
    ): Boolean {
        val expected = expectedChannel
        val uidUnsigned = uid.toLong() and 0xFFFFFFFFL
        // Reads through a duplicate so the caller's buffer position is left alone. If the buffer
        // arrives already consumed but has data, it is rewound to offset zero.
        val dup = buffer.duplicate()
        if (!dup.hasRemaining() && dup.limit() > 0) {
            dup.position(0)
        }
        if (!dup.hasRemaining()) {
            Log.e(logTag, "收到空编码帧 uid=$uidUnsigned channel=$channelId")
            return true
        }

        val frameBytes = ByteArray(dup.remaining())
        dup.get(frameBytes)
        val meta = FrameMeta(
            codecType = info.codecType,
            width = info.width,
            height = info.height,
            framesPerSecond = info.framesPerSecond,
            frameType = info.frameType,
            rotation = info.rotation,
            captureTimeMs = info.captureTimeMs,
            streamType = info.streamType,
            trackId = info.trackId
        )

        synchronized(stateLock) {
            if (released) return true
            // The channel filter only applies when both the expected and the incoming channel
            // names are non-empty. An empty name on either side lets the frame through.
            if (!expectedChannel.isNullOrEmpty() && channelId.isNotEmpty() && channelId != expectedChannel) {
                return true
            }
            // A target of zero or less disables uid filtering. Rejected frames do not count
            // towards receivedFrameCount.
            if (configuredTargetUid > 0 && !uidMatchesTarget(uid, configuredTargetUid)) {
                // Throttles the log to the first few frames and then every 150th count value.
                if (receivedFrameCount < 5 || receivedFrameCount % 150L == 0L) {
                    Log.e(
                        logTag,
                        "忽略非目标编码帧 uid=$uidUnsigned targetUid=$configuredTargetUid " +
                            "channel=$channelId expected=$expectedChannel"
                    )
                }
                return true
            }

            receivedFrameCount++
            if (receivedFrameCount == 1L) {
                Log.e(
                    logTag,
                    "首个编码帧 channel=$channelId expectedChannel=$expected uid=$uidUnsigned targetUid=$configuredTargetUid " +
                        "codec=${info.codecType} size=${info.width}x${info.height} frameType=${info.frameType} " +
                        "streamType=${info.streamType} trackId=${info.trackId} bytes=${frameBytes.size}"
                )
            }

            // The uid is locked even when no recording is active. From then on only this uid's
            // frames feed the parameter-set cache.
            if (lockedVideoUid == 0) {
                lockedVideoUid = uid
                Log.e(logTag, "锁定编码视频用户 uid=$uidUnsigned targetUid=$configuredTargetUid channel=$channelId")
            } else if (lockedVideoUid != uid) {
                return true
            }

            // The recording flag is captured now, so each frame is judged by whether recording was
            // active when it arrived, not when the worker reaches it.
            val recording = isRecording
            executor.execute { handleFrame(frameBytes, meta, recording) }
        }
        return true
    }

    /**
     * Runs on the worker thread. It parses the frame, refreshes diagnostics and parameter caches
     * for every frame, and writes only when shouldWrite is true. Writing waits until a key frame
     * has opened the muxer, and the first written sample triggers the PCM flush.
     */
    private fun handleFrame(data: ByteArray, meta: FrameMeta, shouldWrite: Boolean) {
        val codec = codecFor(meta.codecType)
        if (codec == Codec.UNSUPPORTED) {
            Log.e(logTag, "不支持的编码类型 codecType=${meta.codecType}")
            return
        }

        val nalUnits = splitNalUnits(data)
        if (nalUnits.isEmpty()) return

        lastFrameType = meta.frameType
        lastStreamType = meta.streamType
        lastTrackId = meta.trackId
        lastNalTypes = nalUnits.joinToString(",") { nalType(codec, it).toString() }

        // Parameter sets are cached even while not recording, so recording can start on the very
        // first IDR after start.
        cacheParameterSets(codec, nalUnits)

        if (!shouldWrite) return

        // Only slice NAL units go into samples. Parameter sets and other non-slice NAL units are
        // left out, because the parameter sets reach the muxer as codec-specific data.
        val videoNals = nalUnits.filter { isVideoNal(codec, it) }
        if (videoNals.isEmpty()) return

        // A frame counts as a key frame if the SDK marks it as one, or if any of its slices has an
        // IDR or IRAP NAL type.
        val isKeyFrame = meta.frameType == FRAME_TYPE_KEY ||
            videoNals.any { isKeyFrameNal(codec, it) }
        if (isKeyFrame) {
            parsedKeyFrameCount++
            Log.e(
                logTag,
                "检测到关键帧 codec=$codec frameType=${meta.frameType} nalTypes=$lastNalTypes " +
                    "params vps=${cachedVps?.size ?: 0} sps=${cachedSps?.size ?: 0} pps=${cachedPps?.size ?: 0}"
            )
        }

        // A muxer that fails to start leaves muxerStarted false, so the next key frame tries
        // again.
        if (!muxerStarted) {
            if (!isKeyFrame) {
                logWaitingReason("尚未收到 IDR")
                return
            }
            if (!hasRequiredParameterSets(codec)) {
                logWaitingReason(
                    "收到 IDR 但参数集不完整 codec=$codec vps=${cachedVps?.size ?: 0} " +
                        "sps=${cachedSps?.size ?: 0} pps=${cachedPps?.size ?: 0}"
                )
                return
            }
            if (!startMuxer(codec, meta)) {
                return
            }
        }

        // Rebuilds the sample in Annex B form with a four-byte start code before each slice. The
        // same start code framing is used for the codec-specific data.
        val sampleData = annexBSample(videoNals)
        if (sampleData.isEmpty()) return

        // Computed only for frames that are written, so skipped frames never move the timeline.
        val presentationTimeUs = presentationTimeUs(meta)
        val bufferInfo = MediaCodec.BufferInfo().apply {
            set(0, sampleData.size, presentationTimeUs, if (isKeyFrame) MediaCodec.BUFFER_FLAG_KEY_FRAME else 0)
        }

        try {
            mediaMuxer?.writeSampleData(videoTrackIndex, ByteBuffer.wrap(sampleData), bufferInfo)
            // The buffered PCM is flushed only after the first video sample succeeds, so the audio
            // track never starts before video in the file.
            val firstWrite = !hasWrittenFrames
            hasWrittenFrames = true
            if (firstWrite) {
                flushPendingPcm()
            }
        } catch (e: Exception) {
            Log.e(logTag, "写入 MP4 视频帧失败", e)
        }
    }

    /**
     * Opens the MP4 with a video track and, if possible, an AAC track, then starts the muxer. The
     * !! reads are safe because handleFrame checks hasRequiredParameterSets first. On any
     * exception it cleans up with finishMuxer and returns false.
     */
    private fun startMuxer(codec: Codec, meta: FrameMeta): Boolean {
        if (meta.width <= 0 || meta.height <= 0) {
            Log.e(logTag, "无效的视频尺寸 ${meta.width}x${meta.height}")
            return false
        }
        val file = outputFile ?: return false
        return try {
            val mimeType = if (codec == Codec.H264) {
                MediaFormat.MIMETYPE_VIDEO_AVC
            } else {
                MediaFormat.MIMETYPE_VIDEO_HEVC
            }
            val format = MediaFormat.createVideoFormat(mimeType, meta.width, meta.height).apply {
                // Frame rates of zero or less become 1, so the format never holds an invalid rate.
                setInteger(MediaFormat.KEY_FRAME_RATE, meta.framesPerSecond.coerceAtLeast(1))
                if (codec == Codec.H264) {
                    // For AVC, SPS and PPS each go into their own codec-specific buffer. For HEVC,
                    // VPS, SPS and PPS are joined into one csd-0.
                    setByteBuffer("csd-0", ByteBuffer.wrap(withStartCode(cachedSps!!)))
                    setByteBuffer("csd-1", ByteBuffer.wrap(withStartCode(cachedPps!!)))
                } else {
                    val csd = ByteArrayOutputStream().apply {
                        write(withStartCode(cachedVps!!))
                        write(withStartCode(cachedSps!!))
                        write(withStartCode(cachedPps!!))
                    }.toByteArray()
                    setByteBuffer("csd-0", ByteBuffer.wrap(csd))
                }
            }

            val muxer = MediaMuxer(file.absolutePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            mediaMuxer = muxer
            // Any rotation other than the four right angles is ignored, and the file is written
            // without an orientation hint.
            if (meta.rotation == 0 || meta.rotation == 90 || meta.rotation == 180 || meta.rotation == 270) {
                muxer.setOrientationHint(meta.rotation)
            }
            videoTrackIndex = muxer.addTrack(format)
            // Both tracks must be added before muxer.start. If audio setup throws, the index is
            // -1, and encodeAndWritePcm and drainAudioEncoder then skip audio entirely.
            audioTrackIndex = try {
                prepareAudioEncoderAndAddTrack(muxer)
            } catch (e: Exception) {
                Log.e(logTag, "添加 AAC 音轨失败，将仅录视频", e)
                releaseAudioEncoder()
                -1
            }
            // After start no more tracks can be added, so the audio decision is final for this
            // file.
            muxer.start()
            mediaMuxer = muxer
            muxerStarted = true
            Log.e(
                logTag,
                "MP4 封装已启动 codec=$codec size=${meta.width}x${meta.height} fps=${meta.framesPerSecond} " +
                    "rotation=${meta.rotation} audioTrack=$audioTrackIndex"
            )
            true
        } catch (e: Exception) {
            Log.e(logTag, "启动 MP4 封装失败", e)
            finishMuxer()
            false
        }
    }

    /**
     * Runs on the worker thread. It updates the audio rate and channel count from the latest
     * callback values, so a muxer opened later sizes its AAC track to match. Then it buffers or
     * encodes the chunk.
     */
    private fun handlePcm(
        pcm: ByteArray,
        samplesPerChannel: Int,
        channels: Int,
        samplesPerSec: Int,
        renderTimeMs: Long
    ) {
        if (pcm.isEmpty()) return
        if (channels > 0) audioChannelCount = channels
        if (samplesPerSec > 0) audioSampleRate = samplesPerSec

        // PCM is buffered until the muxer is running and the first video frame has been written.
        if (!muxerStarted || !hasWrittenFrames) {
            enqueuePendingPcm(pcm, renderTimeMs)
            return
        }
        encodeAndWritePcm(pcm, renderTimeMs)
    }

    /**
     * Drops the oldest chunks to stay within MAX_PENDING_PCM_BYTES. Example: with 2,048-byte
     * chunks, 31 chunks fill 63,488 bytes, so a 32nd would reach 65,536 and the oldest is removed
     * first. A single chunk larger than the cap is still kept if the queue is empty.
     */
    private fun enqueuePendingPcm(pcm: ByteArray, renderTimeMs: Long) {
        while (pendingPcmBytes + pcm.size > MAX_PENDING_PCM_BYTES && pendingPcmChunks.isNotEmpty()) {
            val removed = pendingPcmChunks.removeFirst()
            pendingPcmBytes -= removed.data.size
        }
        pendingPcmChunks.addLast(PcmChunk(pcm, renderTimeMs))
        pendingPcmBytes += pcm.size
    }

    /**
     * Encodes the buffered chunks in arrival order. Chunks rendered before the first written frame
     * was captured are dropped, so the sound starts with the picture. The timestamps of the rest
     * come from byte counting.
     */
    private fun flushPendingPcm() {
        while (pendingPcmChunks.isNotEmpty()) {
            val chunk = pendingPcmChunks.removeFirst()
            pendingPcmBytes -= chunk.data.size
            if (chunk.renderTimeMs in 1 until firstCaptureTimeMs) continue
            encodeAndWritePcm(chunk.data, chunk.renderTimeMs)
        }
        pendingPcmBytes = 0
    }

    /**
     * Builds the muxer's AAC-LC track format with a hand-built AudioSpecificConfig, starts a
     * matching encoder, and returns the new track index.
     */
    private fun prepareAudioEncoderAndAddTrack(muxer: MediaMuxer): Int {
        // The rate is raised to at least 8 kHz and channels are clamped to 1 or 2, so the encoder
        // and aacLcCsd get usable values.
        val sampleRate = audioSampleRate.coerceAtLeast(8_000)
        val channels = audioChannelCount.coerceIn(1, 2)
        val mime = MediaFormat.MIMETYPE_AUDIO_AAC
        val format = MediaFormat.createAudioFormat(mime, sampleRate, channels).apply {
            setInteger(
                MediaFormat.KEY_AAC_PROFILE,
                MediaCodecInfo.CodecProfileLevel.AACObjectLC
            )
            setInteger(MediaFormat.KEY_BIT_RATE, AUDIO_BIT_RATE)
            setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16_384)
            setByteBuffer("csd-0", ByteBuffer.wrap(aacLcCsd(sampleRate, channels)))
        }
        val encoder = MediaCodec.createEncoderByType(mime)
        audioEncoder = encoder
        // 编码器使用不带 csd-0 的格式，csd-0 只用于封装器音轨
        val encoderFormat = MediaFormat.createAudioFormat(mime, sampleRate, channels).apply {
            setInteger(
                MediaFormat.KEY_AAC_PROFILE,
                MediaCodecInfo.CodecProfileLevel.AACObjectLC
            )
            setInteger(MediaFormat.KEY_BIT_RATE, AUDIO_BIT_RATE)
            setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16_384)
        }
        encoder.configure(encoderFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        encoder.start()
        audioEncoder = encoder
        return muxer.addTrack(format)
    }

    /**
     * Does nothing unless an encoder, a started muxer, an audio track and a written video frame
     * all exist.
     */
    private fun encodeAndWritePcm(pcm: ByteArray, renderTimeMs: Long) {
        val encoder = audioEncoder ?: return
        val muxer = mediaMuxer ?: return
        if (audioTrackIndex < 0 || !muxerStarted || !hasWrittenFrames) return
        queuePcmToEncoder(pcm, audioPresentationTimeUs(pcm.size), endOfStream = false)
        drainAudioEncoder(encoder, muxer, endOfStream = false)
    }

    /**
     * Copies the PCM into as many encoder input buffers as it needs, all with the same timestamp.
     * Each wait for a buffer times out after 10 ms, and any bytes left after a timeout are
     * dropped. With endOfStream and an empty array, it queues one zero-length buffer carrying the
     * end-of-stream flag.
     */
    private fun queuePcmToEncoder(pcm: ByteArray, ptsUs: Long, endOfStream: Boolean) {
        val encoder = audioEncoder ?: return
        var offset = 0
        while (offset < pcm.size || endOfStream) {
            val index = encoder.dequeueInputBuffer(10_000)
            if (index < 0) break
            val inputBuffer = encoder.getInputBuffer(index) ?: break
            inputBuffer.clear()
            // Bounded by the remaining bytes, so a capacity larger than what is left cannot
            // over-read the array.
            val size = minOf(inputBuffer.capacity(), pcm.size - offset).coerceAtLeast(0)
            if (size > 0) {
                inputBuffer.put(pcm, offset, size)
                offset += size
            }
            // The end-of-stream flag goes only on the buffer that holds the last byte, or on the
            // empty buffer when there are no bytes.
            val flags = if (endOfStream && offset >= pcm.size) {
                MediaCodec.BUFFER_FLAG_END_OF_STREAM
            } else {
                0
            }
            encoder.queueInputBuffer(index, 0, size, ptsUs, flags)
            if (endOfStream && offset >= pcm.size) break
            // Stops once all bytes are queued during normal encoding. Without this, an empty tail
            // would keep queueing zero-length buffers.
            if (size == 0 && !endOfStream) break
        }
    }

    /**
     * Moves encoded AAC frames from the encoder to the muxer. In normal mode it polls without
     * waiting and stops at the first empty poll. In end-of-stream mode it waits 10 ms per poll and
     * gives up after 50 empty polls in a row (about half a second), or stops when it sees the
     * end-of-stream flag.
     */
    private fun drainAudioEncoder(
        encoder: MediaCodec,
        muxer: MediaMuxer,
        endOfStream: Boolean
    ) {
        val bufferInfo = MediaCodec.BufferInfo()
        var eosWait = 0
        while (true) {
            val outIndex = encoder.dequeueOutputBuffer(
                bufferInfo,
                if (endOfStream) 10_000L else 0L
            )
            when {
                // Other negative results, such as a format change, match no branch, and the loop
                // simply polls again.
                outIndex == MediaCodec.INFO_TRY_AGAIN_LATER -> {
                    if (!endOfStream) break
                    eosWait++
                    if (eosWait > 50) break
                }
                outIndex >= 0 -> {
                    val outputBuffer = encoder.getOutputBuffer(outIndex)
                    // Codec-config output is skipped because the muxer track already got csd-0.
                    // Every buffer is still released, whether written or not.
                    if (outputBuffer != null &&
                        bufferInfo.size > 0 &&
                        (bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 &&
                        audioTrackIndex >= 0 &&
                        hasWrittenFrames
                    ) {
                        try {
                            val sample = ByteArray(bufferInfo.size)
                            outputBuffer.position(bufferInfo.offset)
                            outputBuffer.limit(bufferInfo.offset + bufferInfo.size)
                            outputBuffer.get(sample)
                            val sampleInfo = MediaCodec.BufferInfo().apply {
                                set(
                                    0,
                                    sample.size,
                                    bufferInfo.presentationTimeUs,
                                    bufferInfo.flags
                                )
                            }
                            muxer.writeSampleData(
                                audioTrackIndex,
                                ByteBuffer.wrap(sample),
                                sampleInfo
                            )
                        } catch (e: Exception) {
                            Log.e(logTag, "写入 MP4 音频帧失败", e)
                        }
                    }
                    // The counter resets after each real output buffer, so the 50-poll limit
                    // counts only consecutive empty polls.
                    val done = bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0
                    encoder.releaseOutputBuffer(outIndex, false)
                    if (done) break
                    eosWait = 0
                }
            }
        }
    }

    /**
     * Derives the timestamp from the PCM bytes encoded so far, assuming 16-bit samples. Example:
     * at 16 kHz mono, 32,000 bytes per second, so the first 2,048-byte chunk gets 0 and the second
     * gets 2,048 × 1,000,000 / 32,000 = 64,000 µs.
     */
    private fun audioPresentationTimeUs(byteCount: Int): Long {
        val bytesPerSecond = audioSampleRate.coerceAtLeast(1).toLong() *
            audioChannelCount.coerceAtLeast(1) * 2L
        var pts = if (bytesPerSecond > 0) {
            audioBytesEncoded * 1_000_000L / bytesPerSecond
        } else {
            0L
        }
        audioBytesEncoded += byteCount.coerceAtLeast(0).toLong()
        // Forces strictly increasing timestamps, so a repeated value moves forward by 1 µs.
        if (pts <= lastAudioPtsUs) {
            pts = lastAudioPtsUs + 1L
        }
        lastAudioPtsUs = pts
        return pts
    }

    /**
     * Builds the two-byte AudioSpecificConfig: five bits of audio object type 2 (AAC LC), four
     * bits of sample-rate index, then four bits of channel configuration. Unlisted rates use the
     * 16 kHz index. Example: 16,000 Hz mono gives index 8, so byte1 = 0x10 | 4 = 0x14 and byte2 =
     * 0 | (1 shl 3) = 0x08.
     */
    private fun aacLcCsd(sampleRate: Int, channelCount: Int): ByteArray {
        val srIndex = when (sampleRate) {
            96_000 -> 0
            88_200 -> 1
            64_000 -> 2
            48_000 -> 3
            44_100 -> 4
            32_000 -> 5
            24_000 -> 6
            22_050 -> 7
            16_000 -> 8
            12_000 -> 9
            11_025 -> 10
            8_000 -> 11
            else -> 8
        }
        val channelConfig = channelCount.coerceIn(1, 7)
        // The low bit of the rate index goes into the top bit of the second byte, and the channel
        // configuration sits just below it.
        val byte1 = (0x10 or (srIndex shr 1)).toByte()
        val byte2 = ((srIndex and 0x01) shl 7 or (channelConfig shl 3)).toByte()
        return byteArrayOf(byte1, byte2)
    }

    /**
     * Ends the AAC stream, stops and releases the muxer, and clears track and timing state. It
     * returns false if any step threw. It is called at every transition, and on a recorder with no
     * muxer it only resets fields.
     */
    private fun finishMuxer(): Boolean {
        var ok = true
        val encoder = audioEncoder
        val muxer = mediaMuxer
        // The audio end-of-stream step runs only if audio samples may have been written. Otherwise
        // the encoder is simply released.
        if (encoder != null && muxer != null && muxerStarted && audioTrackIndex >= 0 && hasWrittenFrames) {
            try {
                queuePcmToEncoder(ByteArray(0), lastAudioPtsUs.coerceAtLeast(0L), endOfStream = true)
                drainAudioEncoder(encoder, muxer, endOfStream = true)
            } catch (e: Exception) {
                Log.e(logTag, "结束 AAC 编码失败", e)
                ok = false
            }
        }
        // The encoder is released before the muxer stops, whether the audio flush worked or not.
        releaseAudioEncoder()
        if (muxer != null) {
            if (muxerStarted) {
                try {
                    muxer.stop()
                } catch (e: Exception) {
                    Log.e(logTag, "停止 MP4 封装失败", e)
                    ok = false
                }
            }
            try {
                muxer.release()
            } catch (e: Exception) {
                Log.e(logTag, "释放 MP4 封装器失败", e)
                ok = false
            }
        }
        // Pending PCM is dropped too, so leftover audio cannot leak into a later file.
        mediaMuxer = null
        videoTrackIndex = -1
        audioTrackIndex = -1
        muxerStarted = false
        firstCaptureTimeMs = -1L
        lastPresentationTimeUs = -1L
        firstAudioRenderTimeMs = -1L
        lastAudioPtsUs = -1L
        audioBytesEncoded = 0L
        pendingPcmChunks.clear()
        pendingPcmBytes = 0
        return ok
    }

    /**
     * Clears the field first and ignores stop and release errors, so a broken encoder never blocks
     * muxer cleanup.
     */
    private fun releaseAudioEncoder() {
        val encoder = audioEncoder ?: return
        audioEncoder = null
        try {
            encoder.stop()
        } catch (_: Exception) {
        }
        try {
            encoder.release()
        } catch (_: Exception) {
        }
    }

    /**
     * Prepares a fresh recording. It also clears hasWrittenFrames, which finishMuxer keeps. It
     * does not stop a muxer, so start and prepareSession call finishMuxer first.
     */
    private fun resetMuxerTiming() {
        releaseAudioEncoder()
        mediaMuxer = null
        videoTrackIndex = -1
        audioTrackIndex = -1
        muxerStarted = false
        hasWrittenFrames = false
        firstCaptureTimeMs = -1L
        lastPresentationTimeUs = -1L
        firstAudioRenderTimeMs = -1L
        lastAudioPtsUs = -1L
        audioBytesEncoded = 0L
        pendingPcmChunks.clear()
        pendingPcmBytes = 0
    }

    private fun logWaitingReason(reason: String) {
        if (waitingReasonLogged == reason) return
        waitingReasonLogged = reason
        Log.e(logTag, "MP4 未启动: $reason")
    }

    /**
     * Cached parameter sets are dropped here, so the next muxer only uses sets seen after this
     * reset.
     */
    private fun resetStreamParameters() {
        cachedVps = null
        cachedSps = null
        cachedPps = null
        resetMuxerTiming()
    }

    /**
     * Uses capture time relative to the first written frame when it is available, and otherwise
     * steps forward by one frame interval. Example at 15 fps (66,666 µs interval): captures at
     * 1,000 and 1,066 ms give 0 and 66,000 µs. A repeated 1,066 would give 66,000 again, so it is
     * pushed to 132,666.
     */
    private fun presentationTimeUs(meta: FrameMeta): Long {
        val frameIntervalUs = (1_000_000L / meta.framesPerSecond.coerceAtLeast(1))
        var pts = if (meta.captureTimeMs > 0) {
            if (firstCaptureTimeMs < 0) firstCaptureTimeMs = meta.captureTimeMs
            (meta.captureTimeMs - firstCaptureTimeMs).coerceAtLeast(0) * 1000L
        } else {
            if (lastPresentationTimeUs >= 0) lastPresentationTimeUs + frameIntervalUs else 0L
        }
        // The muxer is never given a timestamp that repeats or goes backwards.
        if (pts <= lastPresentationTimeUs) {
            pts = lastPresentationTimeUs + frameIntervalUs
        }
        lastPresentationTimeUs = pts
        return pts
    }

    /**
     * Uses the NAL header type from the H.264 and H.265 standards: 7 and 8 for SPS and PPS in
     * H.264, 32 to 34 for VPS, SPS and PPS in H.265. A later set replaces an earlier one.
     */
    private fun cacheParameterSets(codec: Codec, nalUnits: List<ByteArray>) {
        for (nal in nalUnits) {
            if (nal.isEmpty()) continue
            when (codec) {
                Codec.H264 -> when (nal[0].toInt() and 0x1F) {
                    7 -> cachedSps = nal.copyOf()
                    8 -> cachedPps = nal.copyOf()
                }
                Codec.H265 -> when ((nal[0].toInt() shr 1) and 0x3F) {
                    32 -> cachedVps = nal.copyOf()
                    33 -> cachedSps = nal.copyOf()
                    34 -> cachedPps = nal.copyOf()
                }
                Codec.UNSUPPORTED -> Unit
            }
        }
    }

    /**
     * H.264 needs SPS and PPS. H.265 also needs VPS, which startMuxer uses when it builds csd-0.
     */
    private fun hasRequiredParameterSets(codec: Codec): Boolean {
        return when (codec) {
            Codec.H264 -> cachedSps != null && cachedPps != null
            Codec.H265 -> cachedVps != null && cachedSps != null && cachedPps != null
            Codec.UNSUPPORTED -> false
        }
    }

    /**
     * Counts as video the H.264 slice types 1 to 5 and the H.265 VCL types 0 to 31.
     */
    private fun isVideoNal(codec: Codec, nal: ByteArray): Boolean {
        if (nal.isEmpty()) return false
        return when (codec) {
            Codec.H264 -> {
                val type = nal[0].toInt() and 0x1F
                type in 1..5
            }
            Codec.H265 -> {
                val type = (nal[0].toInt() shr 1) and 0x3F
                type in 0..31
            }
            Codec.UNSUPPORTED -> false
        }
    }

    private fun nalType(codec: Codec, nal: ByteArray): Int {
        if (nal.isEmpty()) return -1
        return when (codec) {
            Codec.H264 -> nal[0].toInt() and 0x1F
            Codec.H265 -> (nal[0].toInt() shr 1) and 0x3F
            Codec.UNSUPPORTED -> -1
        }
    }

    /**
     * H.264 type 5 is an IDR slice. H.265 types 16 to 23 are the IRAP range.
     */
    private fun isKeyFrameNal(codec: Codec, nal: ByteArray): Boolean {
        if (nal.isEmpty()) return false
        return when (codec) {
            Codec.H264 -> (nal[0].toInt() and 0x1F) == 5
            Codec.H265 -> {
                val type = (nal[0].toInt() shr 1) and 0x3F
                type in 16..23
            }
            Codec.UNSUPPORTED -> false
        }
    }

    /**
     * The generic H.264 type is treated the same as plain H.264.
     */
    private fun codecFor(codecType: Int): Codec {
        return when (codecType) {
            CODEC_TYPE_H264, CODEC_TYPE_GENERIC_H264 -> Codec.H264
            CODEC_TYPE_H265 -> Codec.H265
            else -> Codec.UNSUPPORTED
        }
    }

    /**
     * Empty NAL units still get a start code.
     */
    private fun annexBSample(nalUnits: List<ByteArray>): ByteArray {
        val out = ByteArrayOutputStream()
        for (nal in nalUnits) {
            out.write(START_CODE)
            out.write(nal)
        }
        return out.toByteArray()
    }

    /**
     * Produces a new array, so the cached parameter set itself is never changed.
     */
    private fun withStartCode(nal: ByteArray): ByteArray {
        val result = ByteArray(START_CODE.size + nal.size)
        System.arraycopy(START_CODE, 0, result, 0, START_CODE.size)
        System.arraycopy(nal, 0, result, START_CODE.size, nal.size)
        return result
    }

    /**
     * Splits a frame into NAL units without start codes or length fields. It tries Annex B start
     * codes first, then four-byte big-endian length fields. If neither fits, the whole buffer is
     * treated as one NAL unit.
     */
    private fun splitNalUnits(data: ByteArray): List<ByteArray> {
        val starts = mutableListOf<Pair<Int, Int>>()
        var i = 0
        // The four-byte code is checked before the three-byte one, so 00 00 00 01 is not read as a
        // leading zero plus 00 00 01.
        while (i <= data.size - 3) {
            val prefix = when {
                i <= data.size - 4 &&
                    data[i].toInt() == 0 &&
                    data[i + 1].toInt() == 0 &&
                    data[i + 2].toInt() == 0 &&
                    data[i + 3].toInt() == 1 -> 4
                data[i].toInt() == 0 && data[i + 1].toInt() == 0 && data[i + 2].toInt() == 1 -> 3
                else -> 0
            }
            if (prefix > 0) {
                starts.add(Pair(i, i + prefix))
                i += prefix
            } else {
                i++
            }
        }

        // Each unit runs up to the next start code. Example: 00 00 00 01 67 AA 00 00 01 68 BB
        // gives [67 AA] and [68 BB]. Zero-length units are skipped.
        if (starts.isNotEmpty()) {
            val nalUnits = mutableListOf<ByteArray>()
            starts.forEachIndexed { index, start ->
                val end = if (index + 1 < starts.size) starts[index + 1].first else data.size
                if (end > start.second) {
                    nalUnits.add(data.copyOfRange(start.second, end))
                }
            }
            return nalUnits
        }

        // Only reached when no start code is found anywhere. The data is then read as
        // length-prefixed units.
        val nalUnits = mutableListOf<ByteArray>()
        i = 0
        while (i + 4 <= data.size) {
            val length = ((data[i].toInt() and 0xFF) shl 24) or
                ((data[i + 1].toInt() and 0xFF) shl 16) or
                ((data[i + 2].toInt() and 0xFF) shl 8) or
                (data[i + 3].toInt() and 0xFF)
            // A zero, negative or overrunning length means the data is not in this form, so the
            // partial result is thrown away.
            if (length <= 0 || i + 4 + length > data.size) {
                nalUnits.clear()
                break
            }
            nalUnits.add(data.copyOfRange(i + 4, i + 4 + length))
            i += 4 + length
        }
        // The lengths must cover the buffer exactly, with no trailing bytes, for the parse to be
        // accepted.
        if (nalUnits.isNotEmpty() && i == data.size) {
            return nalUnits
        }
        // The fallback keeps the frame as one unit. handleFrame then classifies it by its first
        // byte.
        return listOf(data)
    }

    /**
     * Compares the Int uid as unsigned, as signed, and against the truncated target. Example: uid
     * -1 matches a target of 4294967295 through the unsigned form.
     */
    private fun uidMatchesTarget(uid: Int, targetUid: Long): Boolean {
        if (targetUid <= 0) return true
        val uidLong = uid.toLong()
        val uidUnsigned = uidLong and 0xFFFFFFFFL
        return uidUnsigned == targetUid ||
            uidLong == targetUid ||
            uid == targetUid.toInt()
    }

    /**
     * Reads the volatile flag without the lock. The flag turns true at start even though the file
     * is opened later.
     */
    fun isRecording(): Boolean = isRecording

    /**
     * True after start until a key frame with complete parameter sets opens the muxer.
     */
    val isWaitingForKeyFrame: Boolean get() = isRecording && !muxerStarted
}
