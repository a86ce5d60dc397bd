/*
 * Captures alarm voice clips and normalises them into one format: 16 kHz mono 16-bit WAV files in
 * the cache's alarm_voice folder. Microphone capture streams raw PCM to a temporary file on its
 * own thread, and stopping hands that file to the single-thread ioExecutor, which adds a WAV
 * header. Speech synthesis gathers audio from the engine's streaming callbacks, or parses the
 * synthesized file if none arrived, then downmixes and resamples it through normalizePcm16 before
 * writing the same header. Every result reaches the caller as a map of path, size and header
 * length posted to the main thread, and release tears down recorder, player, engine and executor.
 */
package com.example.secueye_flutter.plugin

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.util.Log
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.Locale
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * 报警语音：
 * - 录音：AudioRecord 16k/mono PCM → WAV
 * - TTS：TextToSpeech synthesizeToFile → WAV
 * - 试听：MediaPlayer 播放 WAV
 */
class AlarmVoiceManager(context: Context) {

    /**
     * The application context is kept instead of the passed one and serves the permission check,
     * the speech engine and the cache directory.
     */
    private val appContext = context.applicationContext
    /**
     * Completion callbacks are posted through this handler, so callers get results on the main
     * thread even when the work finished on ioExecutor.
     */
    private val main = Handler(Looper.getMainLooper())
    /**
     * Conversion jobs run one at a time in submission order; after release shuts it down, nothing
     * more can be queued.
     */
    private val ioExecutor = Executors.newSingleThreadExecutor()
    /**
     * Admits one synthesis at a time: set by the compareAndSet in ttsToFile, cleared by its finish
     * or by release.
     */
    private val ttsBusy = AtomicBoolean(false)

    private var audioRecord: AudioRecord? = null
    private var recordThread: Thread? = null
    /**
     * The capture thread's loop polls this flag; volatile so a false written by stopVoiceRecord or
     * release is seen and the loop exits.
     */
    @Volatile
    private var recording = false
    /**
     * Headerless PCM written during capture; stopVoiceRecord converts it to WAV and deletes it.
     */
    private var pcmFile: File? = null

    /**
     * Holds an engine only after its initialisation succeeded, so release can shut down an
     * in-progress synthesis.
     */
    private var textToSpeech: TextToSpeech? = null
    private var player: MediaPlayer? = null

    /**
     * Returns a status string, "no_permission", "ok" or "error"; calling while already recording
     * returns "ok" without starting a second capture.
     */
    fun startVoiceRecord(): String {
        if (appContext.checkSelfPermission(Manifest.permission.RECORD_AUDIO) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            return "no_permission"
        }
        if (recording) {
            return "ok"
        }
        val bufferSize = AudioRecord.getMinBufferSize(
            SAMPLE_RATE,
            AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT,
        )
        // A value of zero or below is an error code from getMinBufferSize, not a size.
        if (bufferSize <= 0) {
            return "error"
        }
        val record = try {
            // The buffer is at least SAMPLE_RATE * BYTES_PER_SAMPLE / 5 = 16000 * 2 / 5 = 6400
            // bytes, 200 ms of mono 16-bit audio, when the device minimum is smaller.
            AudioRecord(
                MediaRecorder.AudioSource.MIC,
                SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                max(bufferSize, SAMPLE_RATE * BYTES_PER_SAMPLE / 5),
            )
        } catch (t: Throwable) {
            Log.e(TAG, "创建 AudioRecord 失败", t)
            return "error"
        }
        // Construction can return a recorder that is not initialised; it is released here so its
        // native resources are freed.
        if (record.state != AudioRecord.STATE_INITIALIZED) {
            record.release()
            return "error"
        }
        val target = voiceFile("record", "pcm")
        val output = try {
            FileOutputStream(target)
        } catch (t: Throwable) {
            record.release()
            Log.e(TAG, "创建录音文件失败", t)
            return "error"
        }
        return try {
            // The state fields are set only after startRecording returns, so a failure leaves the
            // manager idle and the catch removes the empty file.
            record.startRecording()
            recording = true
            audioRecord = record
            pcmFile = target
            // The capture thread owns the output stream and closes it in finally once the loop
            // ends, so the file is complete before stopVoiceRecord's job reads it after joining
            // this thread.
            val thread = Thread({
                val buffer = ByteArray(max(bufferSize, 4096))
                try {
                    while (recording) {
                        val read = record.read(buffer, 0, buffer.size)
                        // read returns a negative code on failure; only positive counts are
                        // written and the loop keeps polling until recording is cleared.
                        if (read > 0) {
                            output.write(buffer, 0, read)
                        }
                    }
                } catch (t: Throwable) {
                    Log.e(TAG, "录音采集失败", t)
                } finally {
                    try {
                        output.flush()
                        output.close()
                    } catch (_: Throwable) {
                    }
                }
            }, "alarm-voice-record")
            thread.start()
            recordThread = thread
            "ok"
        } catch (t: Throwable) {
            // Cleared so a later stopVoiceRecord sees no recording in progress.
            recording = false
            try {
                output.close()
                record.release()
            } catch (_: Throwable) {
            }
            target.delete()
            Log.e(TAG, "启动录音失败", t)
            "error"
        }
    }

    /**
     * The completion gets null when nothing is recording, when nothing was captured or on any
     * failure; otherwise bytes is the whole WAV file size, header included.
     */
    fun stopVoiceRecord(completion: (Map<String, Any>?) -> Unit) {
        val record = audioRecord
        val thread = recordThread
        val source = pcmFile
        if (!recording || record == null || source == null) {
            completion(null)
            return
        }
        // Clearing the flag ends the capture loop; the fields are reset synchronously so a new
        // startVoiceRecord can begin while this conversion still runs.
        recording = false
        try {
            record.stop()
        } catch (t: Throwable) {
            Log.w(TAG, "停止 AudioRecord 异常: ${t.message}")
        }
        audioRecord = null
        recordThread = null
        pcmFile = null
        ioExecutor.execute {
            try {
                // Waits up to 1.5 s for the capture thread to flush and close the PCM file before
                // it is read and the recorder released.
                thread?.join(1500L)
                record.release()
                val pcm = source.readBytes()
                source.delete()
                // Stopping right after starting can leave an empty file; null is reported instead
                // of a header-only WAV.
                if (pcm.isEmpty()) {
                    main.post { completion(null) }
                    return@execute
                }
                val wav = voiceFile("record", "wav")
                writeWav(wav, pcm)
                val result = mapOf(
                    "path" to wav.absolutePath,
                    "bytes" to wav.length(),
                    "headerBytes" to WAV_HEADER_BYTES,
                )
                // For one second of audio the PCM is 32000 bytes, so bytes is 32044.
                main.post { completion(result) }
            } catch (t: Throwable) {
                try {
                    record.release()
                } catch (_: Throwable) {
                }
                source.delete()
                Log.e(TAG, "生成录音 WAV 失败", t)
                main.post { completion(null) }
            }
        }
    }

    /**
     * Blank text, or a synthesis already in progress, calls completion with null at once on the
     * calling thread, not posted. Otherwise one engine is created per call and shut down by
     * finish.
     */
    fun ttsToFile(text: String, speechRate: Float, completion: (Map<String, Any>?) -> Unit) {
        if (text.isBlank() || !ttsBusy.compareAndSet(false, true)) {
            completion(null)
            return
        }
        val utteranceId = UUID.randomUUID().toString()
        // lateinit because the init callback and finish read engine, and the constructor's return
        // value is only assigned after the callback is set up.
        lateinit var engine: TextToSpeech
        val tempWav = voiceFile("tts_source", "wav")
        // Filled by onBeginSynthesis; if it never fires streamRate stays 0, which sends onDone to
        // the file fallback.
        var streamRate = 0
        var streamChannels = 1
        var streamEncoding = AudioFormat.ENCODING_PCM_16BIT
        val streamPcm = ByteArrayOutputStream()
        // Whichever of init failure, language failure, error, done or exception arrives first
        // reports the result; later calls to finish do nothing.
        val finished = AtomicBoolean(false)

        fun finish(result: Map<String, Any>?) {
            val tts: TextToSpeech? = try {
                engine
            } catch (_: UninitializedPropertyAccessException) {
                null
            }
            if (!finished.compareAndSet(false, true)) {
                return
            }
            try {
                tts?.stop()
                tts?.shutdown()
            } catch (_: Throwable) {
            }
            // The shared field is cleared only if it still refers to this call's engine.
            if (textToSpeech === tts) {
                textToSpeech = null
            }
            tempWav.delete()
            ttsBusy.set(false)
            main.post { completion(result) }
        }

        engine = TextToSpeech(appContext) { status ->
            if (status != TextToSpeech.SUCCESS) {
                finish(null)
                return@TextToSpeech
            }
            val tts = engine
            textToSpeech = tts
            // Missing language data or an unsupported language ends the request with null.
            val langResult = tts.setLanguage(Locale.SIMPLIFIED_CHINESE)
            if (langResult == TextToSpeech.LANG_MISSING_DATA ||
                langResult == TextToSpeech.LANG_NOT_SUPPORTED
            ) {
                finish(null)
                return@TextToSpeech
            }
            // The rate is clamped to 0.1..1.9; for example 2.5 becomes 1.9 and 0 becomes 0.1.
            tts.setSpeechRate(speechRate.coerceIn(0.1f, 1.9f))
            tts.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                override fun onStart(utteranceId: String?) {}

                override fun onBeginSynthesis(
                    utteranceId: String?,
                    sampleRateInHz: Int,
                    audioFormat: Int,
                    channelCount: Int,
                ) {
                    streamRate = sampleRateInHz
                    streamEncoding = audioFormat
                    // A channel count of at least 1 keeps the frame size in normalizePcm16
                    // non-zero.
                    streamChannels = max(1, channelCount)
                }

                override fun onAudioAvailable(utteranceId: String?, audio: ByteArray?) {
                    if (audio != null) {
                        // Synchronized because chunks arrive on the engine's callback thread while
                        // onDone's job reads the buffer on ioExecutor.
                        synchronized(streamPcm) {
                            streamPcm.write(audio)
                        }
                    }
                }

                override fun onDone(utteranceId: String?) {
                    // Decoding and resampling are moved onto ioExecutor instead of running on the
                    // callback thread.
                    ioExecutor.execute {
                        try {
                            val callbackPcm = synchronized(streamPcm) {
                                streamPcm.toByteArray()
                            }
                            // Prefer the streamed PCM; fall back to the synthesized file
                            val normalizedPcm = if (callbackPcm.isNotEmpty() && streamRate > 0) {
                                normalizePcm16(
                                    callbackPcm,
                                    streamRate,
                                    streamChannels,
                                    streamEncoding,
                                )
                            } else {
                                normalizeWavFile(tempWav)
                            }
                            // Null or empty means an unsupported encoding, a bad file or too
                            // little audio for one frame.
                            if (normalizedPcm == null || normalizedPcm.isEmpty()) {
                                finish(null)
                                return@execute
                            }
                            val out = voiceFile("tts", "wav")
                            writeWav(out, normalizedPcm)
                            finish(
                                mapOf(
                                    "path" to out.absolutePath,
                                    "bytes" to out.length(),
                                    "headerBytes" to WAV_HEADER_BYTES,
                                )
                            )
                        } catch (t: Throwable) {
                            Log.e(TAG, "TTS 转 WAV 失败", t)
                            finish(null)
                        }
                    }
                }

                // Both error overloads end the request with null.
                @Suppress("DEPRECATION")
                override fun onError(utteranceId: String?) {
                    finish(null)
                }

                override fun onError(utteranceId: String?, errorCode: Int) {
                    finish(null)
                }
            })
            val params = Bundle()
            val status2 = tts.synthesizeToFile(text, params, tempWav, utteranceId)
            // If the request cannot be queued no progress callbacks follow, so the request is
            // ended here.
            if (status2 != TextToSpeech.SUCCESS) {
                finish(null)
            }
        }
    }

    /**
     * Stops any current preview first; files of 44 bytes or fewer, a header with no samples, are
     * refused. Returns true once playback has started.
     */
    fun playVoiceFile(path: String): Boolean {
        stopVoiceFile()
        val source = File(path)
        if (!source.isFile || source.length() <= WAV_HEADER_BYTES) {
            return false
        }
        return try {
            val mediaPlayer = MediaPlayer()
            player = mediaPlayer
            mediaPlayer.setDataSource(source.absolutePath)
            // The listener releases the finished player and clears the field only if it is still
            // the current one, so a newer preview is not dropped.
            mediaPlayer.setOnCompletionListener {
                it.release()
                if (player === it) {
                    player = null
                }
            }
            mediaPlayer.prepare()
            mediaPlayer.start()
            true
        } catch (t: Throwable) {
            Log.e(TAG, "试听失败", t)
            stopVoiceFile()
            false
        }
    }

    /**
     * Does nothing when no preview is active; the field is cleared before stopping so the
     * completion listener finds nothing to clear.
     */
    fun stopVoiceFile() {
        val mediaPlayer = player ?: return
        player = null
        try {
            mediaPlayer.stop()
        } catch (_: Throwable) {
        }
        mediaPlayer.release()
    }

    /**
     * Ends the whole session; shutdownNow discards queued conversion jobs, so their completions
     * are never posted.
     */
    fun release() {
        recording = false
        try {
            audioRecord?.stop()
        } catch (_: Throwable) {
        }
        try {
            audioRecord?.release()
        } catch (_: Throwable) {
        }
        audioRecord = null
        stopVoiceFile()
        try {
            textToSpeech?.stop()
            textToSpeech?.shutdown()
        } catch (_: Throwable) {
        }
        textToSpeech = null
        ttsBusy.set(false)
        ioExecutor.shutdownNow()
    }

    /**
     * Creates the directory on demand and names files prefix_<millis>.extension, for example
     * record_<millis>.pcm.
     */
    private fun voiceFile(prefix: String, extension: String): File {
        val dir = File(appContext.cacheDir, "alarm_voice")
        dir.mkdirs()
        return File(dir, "${prefix}_${System.currentTimeMillis()}.$extension")
    }

    /**
     * Walks the RIFF chunks after the 12-byte RIFF/size/WAVE header, accepting only PCM (format
     * tag 1) at 16 bits, and returns 16 kHz mono samples or null.
     */
    private fun normalizeWavFile(file: File): ByteArray? {
        if (!file.isFile) {
            return null
        }
        val bytes = file.readBytes()
        if (bytes.size < WAV_HEADER_BYTES ||
            ascii(bytes, 0, 4) != "RIFF"
        ) {
            return null
        }
        var offset = 12
        var sourceRate = 0
        var sourceChannels = 1
        var sourceBits = 0
        var data: ByteArray? = null
        // Each chunk is a 4-byte id plus a 4-byte little-endian size, followed by its body.
        while (offset + 8 <= bytes.size) {
            val id = ascii(bytes, offset, 4)
            val size = readLeInt(bytes, offset + 4)
            offset += 8
            // A negative size or a chunk running past the end stops the walk; any fmt or data
            // already found is still used.
            if (size < 0 || offset + size > bytes.size) {
                break
            }
            when (id) {
                "fmt " -> {
                    if (size >= 16) {
                        if (readLeShort(bytes, offset) != 1) {
                            return null
                        }
                        // In the fmt body channels sit at offset 2, sample rate at 4 and bits per
                        // sample at 14.
                        sourceChannels = readLeShort(bytes, offset + 2)
                        sourceRate = readLeInt(bytes, offset + 4)
                        sourceBits = readLeShort(bytes, offset + 14)
                    }
                }
                "data" -> data = bytes.copyOfRange(offset, offset + size)
            }
            // Odd-sized chunks carry one pad byte, so a size of 17 advances by 18.
            offset += size + (size and 1)
        }
        if (sourceRate <= 0 || sourceBits != BITS_PER_SAMPLE || data == null) {
            return null
        }
        return normalizePcm16(data, sourceRate, sourceChannels, AudioFormat.ENCODING_PCM_16BIT)
    }

    /**
     * Downmixes by averaging the channels of each frame, then resamples to 16 kHz: area-weighted
     * averaging of the covered source samples when the source is faster, linear interpolation
     * otherwise. Only 16-bit PCM is accepted.
     */
    private fun normalizePcm16(
        source: ByteArray,
        sourceRate: Int,
        channels: Int,
        audioEncoding: Int,
    ): ByteArray? {
        if (audioEncoding != AudioFormat.ENCODING_PCM_16BIT || sourceRate <= 0 || channels <= 0) {
            return null
        }
        val frameBytes = channels * BYTES_PER_SAMPLE
        // A trailing partial frame is dropped; with stereo 4-byte frames, 10 bytes give 2 frames.
        val sourceFrames = source.size / frameBytes
        if (sourceFrames == 0) {
            return null
        }
        val monoSource = ShortArray(sourceFrames)
        for (frame in 0 until sourceFrames) {
            var sum = 0
            for (channel in 0 until channels) {
                val offset = frame * frameBytes + channel * BYTES_PER_SAMPLE
                // Little-endian assembly; toShort restores the sign of the 16-bit sample before it
                // is summed.
                sum += ((source[offset].toInt() and 0xFF) or
                    (source[offset + 1].toInt() shl 8)).toShort().toInt()
            }
            // Integer division truncates toward zero: samples 3 and -4 average to 0.
            monoSource[frame] = (sum / channels).toShort()
        }
        // For example 22050 source frames at 22050 Hz give 16000 target frames; the result is
        // never below 1.
        val targetFrames = max(
            1,
            (sourceFrames.toLong() * SAMPLE_RATE / sourceRate).toInt(),
        )
        val output = ByteArray(targetFrames * BYTES_PER_SAMPLE)
        for (frame in 0 until targetFrames) {
            val sourcePosition = frame.toDouble() * sourceRate / SAMPLE_RATE
            // At 24000 Hz the step is 1.5, so output frame 1 covers source [1.5, 3.0): half of
            // sample 1 plus all of sample 2, divided by a total weight of 1.5.
            val value = if (sourceRate > SAMPLE_RATE) {
                val nextPosition = ((frame + 1).toDouble() * sourceRate / SAMPLE_RATE)
                    .coerceAtMost(sourceFrames.toDouble())
                var start = sourcePosition.toInt()
                var weightedSum = 0.0
                var totalWeight = 0.0
                while (start.toDouble() < nextPosition && start < sourceFrames) {
                    val left = Math.max(sourcePosition, start.toDouble())
                    val right = Math.min(nextPosition, (start + 1).toDouble())
                    val weight = right - left
                    weightedSum += monoSource[start] * weight
                    totalWeight += weight
                    start++
                }
                (weightedSum / totalWeight).roundToInt()
            } else {
                // At 8000 Hz output frame 3 maps to position 1.5 and takes half of sample 1 and
                // half of sample 2; at the end right is clamped so the last sample is repeated.
                val left = sourcePosition.toInt().coerceIn(0, sourceFrames - 1)
                val right = (left + 1).coerceAtMost(sourceFrames - 1)
                val fraction = sourcePosition - left
                (monoSource[left] * (1.0 - fraction) +
                    monoSource[right] * fraction).roundToInt()
            }
            // Clamped to the 16-bit range before being split into low and high bytes.
            val sample = value.coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt())
            output[frame * 2] = (sample and 0xFF).toByte()
            output[frame * 2 + 1] = ((sample ushr 8) and 0xFF).toByte()
        }
        return output
    }

    /**
     * Writes a 44-byte header for 16 kHz mono 16-bit PCM: byte rate 32000, block align 2, RIFF
     * size 36 + data length. 32000 PCM bytes give a RIFF size of 32036 and a 32044-byte file.
     */
    private fun writeWav(file: File, pcm: ByteArray) {
        FileOutputStream(file).use { output ->
            output.write("RIFF".toByteArray(Charsets.US_ASCII))
            output.write(leInt(36 + pcm.size))
            output.write("WAVEfmt ".toByteArray(Charsets.US_ASCII))
            output.write(leInt(16))
            output.write(leShort(1))
            output.write(leShort(CHANNELS))
            output.write(leInt(SAMPLE_RATE))
            output.write(leInt(SAMPLE_RATE * CHANNELS * BYTES_PER_SAMPLE))
            output.write(leShort(CHANNELS * BYTES_PER_SAMPLE))
            output.write(leShort(BITS_PER_SAMPLE))
            output.write("data".toByteArray(Charsets.US_ASCII))
            output.write(leInt(pcm.size))
            output.write(pcm)
        }
    }

    private fun ascii(bytes: ByteArray, offset: Int, length: Int): String =
        String(bytes, offset, length, Charsets.US_ASCII)

    /**
     * Unsigned, 0..65535.
     */
    private fun readLeShort(bytes: ByteArray, offset: Int): Int =
        (bytes[offset].toInt() and 0xFF) or
            ((bytes[offset + 1].toInt() and 0xFF) shl 8)

    /**
     * The top byte lands in the sign bit, so sizes of 2^31 or more come out negative and are
     * caught by the size check in normalizeWavFile.
     */
    private fun readLeInt(bytes: ByteArray, offset: Int): Int =
        (bytes[offset].toInt() and 0xFF) or
            ((bytes[offset + 1].toInt() and 0xFF) shl 8) or
            ((bytes[offset + 2].toInt() and 0xFF) shl 16) or
            ((bytes[offset + 3].toInt() and 0xFF) shl 24)

    /**
     * Little-endian byte order, as WAV headers require.
     */
    private fun leInt(value: Int): ByteArray =
        byteArrayOf(
            (value and 0xFF).toByte(),
            ((value ushr 8) and 0xFF).toByte(),
            ((value ushr 16) and 0xFF).toByte(),
            ((value ushr 24) and 0xFF).toByte(),
        )

    private fun leShort(value: Int): ByteArray =
        byteArrayOf((value and 0xFF).toByte(), ((value ushr 8) and 0xFF).toByte())

    companion object {
        private const val TAG = "AlarmVoiceManager"
        private const val SAMPLE_RATE = 16_000
        private const val CHANNELS = 1
        private const val BYTES_PER_SAMPLE = 2
        private const val BITS_PER_SAMPLE = 16
        // 12 bytes of RIFF header, 24 of fmt chunk and 8 of data chunk header, exactly what
        // writeWav emits.
        private const val WAV_HEADER_BYTES = 44
    }
}
