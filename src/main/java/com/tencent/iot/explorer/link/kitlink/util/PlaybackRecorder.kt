/*
 * Records playback video from a TXLivePlayer as a series of segments and, once recording ends,
 * publishes them as one timestamped mp4. start switches recording on and opens the first segment.
 * beforeSwitch stops the running segment and waits for its completion; startSegment then opens the
 * next one. stop ends recording. The record listener runs its work on the main looper, where it
 * collects each finished segment, releases anyone waiting on pendingSegment and starts the save
 * once recording is off. Saving merges on the IO dispatcher and returns to Main to report results
 * and clear the saving flag.
 */
package com.tencent.iot.explorer.link.kitlink.util

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast

import com.tencent.iot.explorer.link.R
import com.tencent.rtmp.TXLivePlayer
import com.tencent.ugc.TXRecordCommon

import java.io.File
import java.io.IOException
import java.util.UUID

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

class PlaybackRecorder(
    context: Context,
    private val player: TXLivePlayer,
    private val onStateChanged: (Boolean) -> Unit
) {
    private val appContext = context.applicationContext
    private val mainHandler = Handler(Looper.getMainLooper())
    private val parts = ArrayList<File>()
    private var isRecording = false
    private var segmentActive = false
    private var saving = false
    /**
     * Non-null from the moment stopRecord is issued until onRecordComplete arrives; start,
     * startSegment and saveRecording all refuse to act while it is set.
     */
    private var pendingSegment: CompletableDeferred<Unit>? = null

    init {
        player.setVideoRecordListener(object : TXRecordCommon.ITXVideoRecordListener {
            override fun onRecordComplete(result: TXRecordCommon.TXRecordResult?) {
                mainHandler.post {
                    segmentActive = false
                    val path = result?.videoPath?.let(::File)
                    // A segment is kept only if retCode is 0 and the file is non-empty; otherwise
                    // recording is switched off, but segments collected earlier are still saved
                    // below.
                    if (result?.retCode == 0 && path?.isFile == true && path.length() > 0) {
                        val dir = path.parentFile
                        val part = File(dir, "record_${UUID.randomUUID()}.recording")
                        // If the rename to the unique .recording name fails, the original path is
                        // collected instead.
                        parts += if (path.renameTo(part)) part else path
                        Log.d(TAG, "Segment collected: count=${parts.size}, bytes=${parts.last().length()}")
                    } else {
                        Log.e(TAG, "Record segment failed: ${result?.retCode}")
                        setRecording(false)
                        Toast.makeText(appContext, R.string.record_failed, Toast.LENGTH_SHORT).show()
                    }
                    val pending = pendingSegment
                    pendingSegment = null
                    pending?.complete(Unit)
                    // Once recording is off (from stop, a failed segment or a timed-out switch),
                    // this completion is the last one, so the save starts here.
                    if (!isRecording) saveRecording()
                }
            }

            override fun onRecordEvent(event: Int, param: Bundle?) = Unit
            override fun onRecordProgress(milliSecond: Long) = Unit
        })
    }

    fun start() {
        // A new recording cannot start while the previous one is still stopping or being saved.
        if (saving || pendingSegment != null) {
            Toast.makeText(appContext, R.string.playback_record_saving, Toast.LENGTH_SHORT).show()
            return
        }
        setRecording(true)
        startSegment()
    }

    fun startSegment() {
        // Does nothing unless recording is on and no segment is running or stopping, so it can be
        // called after every source switch.
        if (!isRecording || segmentActive || pendingSegment != null) return
        val result = player.startRecord(1)
        Log.d(TAG, "Start segment: result=$result, collected=${parts.size}")
        if (result == 0) {
            segmentActive = true
        } else {
            setRecording(false)
            Toast.makeText(appContext, R.string.record_failed, Toast.LENGTH_SHORT).show()
            saveRecording()
        }
    }

    suspend fun beforeSwitch(): Boolean {
        val pending = stopSegment() ?: return true
        // Waits up to 8000 ms for onRecordComplete. On timeout recording is switched off, and the
        // late completion then triggers the save because isRecording is false.
        val finished = withTimeoutOrNull(8000) { pending.await(); true } == true
        if (finished) return true
        setRecording(false)
        Toast.makeText(appContext, R.string.playback_record_finish_failed, Toast.LENGTH_LONG).show()
        return false
    }

    fun stop() {
        setRecording(false)
        // If a segment is still stopping, the listener saves after it completes; otherwise there
        // is nothing to wait for and saving starts now.
        if (stopSegment() == null) saveRecording()
    }

    private fun stopSegment(): CompletableDeferred<Unit>? {
        // Repeated calls while a stop is pending return the same deferred, so every waiter shares
        // one completion.
        pendingSegment?.let { return it }
        if (!segmentActive) return null
        val pending = CompletableDeferred<Unit>()
        pendingSegment = pending
        segmentActive = false
        player.stopRecord()
        return pending
    }

    private fun setRecording(value: Boolean) {
        // onStateChanged fires only on a real change, not on repeated calls with the same value.
        if (isRecording == value) return
        isRecording = value
        onStateChanged(value)
    }

    private fun saveRecording() {
        if (saving || pendingSegment != null || parts.isEmpty()) return
        // parts is copied and cleared before the async work, so segments from a later recording
        // never join this batch.
        val files = parts.toList()
        Log.d(TAG, "Save recording: segments=${files.size}")
        parts.clear()
        saving = true
        CoroutineScope(Dispatchers.IO).launch {
            val output = nextOutputFile(files.first().parentFile)
            val staging = File(output.parentFile, "${output.name}.merging")
            val published = try {
                // A single segment is only moved to its final name, with no merge.
                if (files.size == 1) {
                    listOf(publishRecording(files.first(), output))
                } else {
                    PlaybackVideoMerger.merge(files, staging)
                    // The merge writes to a .merging name and only then renames it, so the .mp4
                    // name never holds a partial file; the segments are deleted only after the
                    // rename succeeds.
                    check(staging.renameTo(output)) { "Cannot publish merged recording" }
                    Log.d(TAG, "Merge complete: segments=${files.size}, bytes=${output.length()}")
                    files.forEach { it.delete() }
                    listOf(output)
                }
            } catch (error: Exception) {
                Log.e(TAG, "Merge failed; keeping original segments", error)
                staging.delete()
                // Fall back to publishing each segment as its own file
                files.mapNotNull { part ->
                    try {
                        publishRecording(part, nextOutputFile(part.parentFile))
                    } catch (publishError: Exception) {
                        Log.e(TAG, "Cannot publish segment; original retained", publishError)
                        null
                    }
                }
            }
            withContext(Dispatchers.Main) {
                saving = false
                // An empty list means nothing was published; more than one file means the fallback
                // published the segments separately.
                if (published.isEmpty()) {
                    Toast.makeText(appContext, R.string.playback_record_finish_failed, Toast.LENGTH_LONG).show()
                }
                if (published.size > 1) {
                    Toast.makeText(appContext, R.string.playback_record_merge_failed, Toast.LENGTH_LONG).show()
                }
                published.forEach { CommonUtils.refreshVideoList(appContext, it.absolutePath) }
            }
        }
    }

    @Throws(IOException::class)
    private fun publishRecording(source: File, output: File): File {
        // Throws instead of overwriting an existing recording.
        check(!output.exists()) { "Recording filename already exists" }
        // Rename can fail across file systems; copy and remove the source instead
        if (!source.renameTo(output)) {
            try {
                source.copyTo(output)
            } catch (error: Exception) {
                // A failed copy removes any partial output and rethrows, leaving the source in
                // place; the source is deleted only after a successful copy.
                output.delete()
                throw error
            }
            source.delete()
        }
        return output
    }

    fun isRecording(): Boolean = isRecording

    companion object {
        private const val TAG = "PlaybackRecorder"

        // Picks a timestamp-based name that is newer than the last one and not yet taken
        @Synchronized
        fun nextOutputFile(directory: File): File {
            // Names increase strictly within the process: with now at 5000 and the last name at
            // 5000, this picks 5001, and it moves on to 5002 if 5001.mp4 or 5001.mp4.merging
            // already exists.
            var timestamp = maxOf(System.currentTimeMillis(), lastOutputTimestamp + 1)
            while (File(directory, "$timestamp.mp4").exists() || File(directory, "$timestamp.mp4.merging").exists()) timestamp++
            lastOutputTimestamp = timestamp
            return File(directory, "$timestamp.mp4")
        }

        private var lastOutputTimestamp = 0L
    }
}
