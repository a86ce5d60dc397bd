/*
 * Records 16 kHz mono 16-bit PCM from the microphone into a WAV file and reports the result
 * through a callback. startRecording sets up AudioRecord and an optional NoiseSuppressor and
 * writes a 44-byte header with zero sizes. A background thread then copies buffers to the file
 * until stopRecording clears isRecording or detaches audioRecord. That thread stops and releases
 * the recorder, closes the stream, patches the header sizes and posts the callback to the main
 * thread. The callback string is either the file path or an error message, and failures before
 * recording starts are reported synchronously.
 */
package com.tencent.iot.explorer.link.kitlink.util

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.media.audiofx.NoiseSuppressor
import android.os.Handler

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile

import kotlin.concurrent.thread

class AudioRecorder(private val context: Context) {
    /**
     * Volatile because the worker thread compares this field with its own reference on every loop,
     * and clearing or replacing it ends that loop.
     */
    @Volatile
    private var audioRecord: AudioRecord? = null
    private var currentFilePath: String? = null

    @Volatile
    var isRecording = false
    private var noiseSuppressor: NoiseSuppressor? = null

    fun startRecording(onFinished: (String) -> Unit) {
        if (isRecording) return

        @SuppressLint("MissingPermission")
        val sampleRate = 16000
        val channelConfig = AudioFormat.CHANNEL_IN_MONO
        val audioFormat = AudioFormat.ENCODING_PCM_16BIT

        val bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat)
        // getMinBufferSize signals failure with negative codes rather than throwing, and the same
        // size is later used as the read chunk.
        if (bufferSize == AudioRecord.ERROR || bufferSize == AudioRecord.ERROR_BAD_VALUE) {
            onFinished("错误：无法获取有效的缓冲区大小")
            return
        }

        audioRecord = AudioRecord(
            MediaRecorder.AudioSource.MIC,
            sampleRate,
            channelConfig,
            audioFormat,
            bufferSize
        )

        // A constructed AudioRecord can still be unusable, so its state is checked and it is
        // released before reporting.
        if (audioRecord?.state != AudioRecord.STATE_INITIALIZED) {
            audioRecord?.release()
            audioRecord = null
            onFinished("错误：AudioRecord 初始化失败")
            return
        }

        try {
            // NoiseSuppressor.create returns null where the effect is unavailable, and recording
            // continues either way.
            noiseSuppressor = NoiseSuppressor.create(audioRecord!!.audioSessionId)
            if (noiseSuppressor != null) {
                noiseSuppressor?.enabled = true
                println("降噪器已成功启用")
            } else {
                println("当前设备不支持 NoiseSuppressor")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            println("启用降噪器时出错: ${e.message}")
        }

        //保存地址
        val directory = File(G711Code.getFilesPath(context), "")
        if (!directory.exists()) {
            directory.mkdirs()
        }
        // The name is fixed, so each recording overwrites the previous file in this directory.
        val audioFile = File(directory, "alert.wav")
        currentFilePath = audioFile.absolutePath

        try {
            val outputStream = FileOutputStream(audioFile)

            // 写入 WAV 文件头（占位数据）
            writeWavHeader(outputStream, sampleRate, 1, 16, 0)

            audioRecord?.startRecording()
            isRecording = true
            val recorder = audioRecord

            thread {
                val data = ByteArray(bufferSize)
                var totalBytesRead: Long = 0
                var failure: String? = null

                try {
                    // The identity check lets a thread from an earlier session exit once a newer
                    // AudioRecord has been assigned, even if isRecording was set true again.
                    while (isRecording && audioRecord === recorder) {
                        val read = recorder?.read(data, 0, bufferSize) ?: -1
                        if (read > 0) {
                            outputStream.write(data, 0, read)
                            totalBytesRead += read
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    failure = "录音失败: ${e.message}"
                    // Clears isRecording only while this thread still owns the current recorder,
                    // so a newer session is not stopped.
                    if (audioRecord === recorder) isRecording = false
                }

                recorder?.stop()
                recorder?.release()

                try {
                    outputStream.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                // Runs after the stream is closed so this patch is the last write to the file.
                updateWavHeader(audioFile, totalBytesRead)

                // 回调录制完成
                val mainHandler = Handler(context.mainLooper)
                mainHandler.post {
                    onFinished(failure ?: currentFilePath ?: "")
                }
            }

        } catch (e: IOException) {
            e.printStackTrace()
            isRecording = false
            audioRecord?.release()
            audioRecord = null
            onFinished("录音失败: ${e.message}")
        }
    }

    fun stopRecording() {
        // The recorder is not stopped here, because the worker thread sees the flag or the nulled
        // field and stops and releases it itself.
        isRecording = false
        audioRecord = null

        noiseSuppressor?.release()
        noiseSuppressor = null
    }

    fun isRecordingFlag(): Boolean = isRecording


    private fun writeWavHeader(outputStream: FileOutputStream, sampleRate: Int, channels: Int, bitDepth: Int, dataSize: Int) {
        // For 16000 Hz, 1 channel and 16 bits this gives 16000*1*16/8 = 32000 bytes per second,
        // and the block align written at offset 32 is 2.
        val byteRate = sampleRate * channels * bitDepth / 8
        val header = ByteArray(44)

        "RIFF".toByteArray().copyInto(header, 0)
        // The RIFF size excludes the 8-byte tag and size field: 44 - 8 = 36, plus the data length.
        intToByteArray(dataSize + 36).copyInto(header, 4)
        "WAVE".toByteArray().copyInto(header, 8)
        "fmt ".toByteArray().copyInto(header, 12)
        intToByteArray(16).copyInto(header, 16)
        shortToByteArray(1).copyInto(header, 20)
        shortToByteArray(channels.toShort()).copyInto(header, 22)
        intToByteArray(sampleRate).copyInto(header, 24)
        intToByteArray(byteRate).copyInto(header, 28)
        shortToByteArray((channels * bitDepth / 8).toShort()).copyInto(header, 32)
        shortToByteArray(bitDepth.toShort()).copyInto(header, 34)
        "data".toByteArray().copyInto(header, 36)
        intToByteArray(dataSize).copyInto(header, 40)

        outputStream.write(header)
    }


    /**
     *  更新 WAV 文件头中的实际数据长度
     */
    private fun updateWavHeader(audioFile: File, actualDataSize: Long) {
        try {
            val raf = RandomAccessFile(audioFile, "rw")
            // 更新 data chunk size
            val dataSizeBytes = intToByteArray(actualDataSize.toInt())
            // Example: one second of audio writes 32000 at offset 40 and 32036 at offset 4.
            raf.seek(40) // 跳过前 40 字节到 data size 字段
            raf.write(dataSizeBytes)

            // 更新 total file size
            raf.seek(4)
            val totalSizeBytes = intToByteArray((actualDataSize + 36).toInt())
            raf.write(totalSizeBytes)

            raf.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }


    /**
     * Bytes are little-endian as WAV requires, so 32000 (0x7D00) becomes 00 7D 00 00.
     */
    private fun intToByteArray(value: Int): ByteArray {
        return byteArrayOf(
            (value and 0xff).toByte(),
            (value shr 8 and 0xff).toByte(),
            (value shr 16 and 0xff).toByte(),
            (value shr 24 and 0xff).toByte()
        )
    }


    private fun shortToByteArray(value: Short): ByteArray {
        return byteArrayOf(
            (value.toInt() and 0xff).toByte(),
            (value.toInt() shr 8 and 0xff).toByte()
        )
    }

    fun release() {
        stopRecording()
    }
}
