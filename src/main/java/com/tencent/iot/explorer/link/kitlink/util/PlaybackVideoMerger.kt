/*
 * Joins recorded segment files into one MP4 by copying their encoded samples without re-encoding.
 * The first segment fixes the muxer's tracks and rotation, and each later segment is checked
 * against it track by track. Each segment's timestamps are rebased to zero and shifted by a
 * running offset, so segments play back to back. On any failure the partial output is deleted and
 * the error rethrown.
 */
package com.tencent.iot.explorer.link.kitlink.util

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer

object PlaybackVideoMerger {
    @Throws(IOException::class)
    fun merge(parts: List<File>, output: File) {
        require(parts.isNotEmpty())
        val muxer = MediaMuxer(output.absolutePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        try {
            var formats = emptyList<MediaFormat>()
            var tracks = emptyList<Int>()
            // One 4 MiB direct buffer is reused for every sample of every segment.
            val buffer = ByteBuffer.allocateDirect(4 shl 20)
            // Start time of the current segment in the merged output
            var offset = 0L
            for (part in parts) {
                val extractor = MediaExtractor()
                try {
                    extractor.setDataSource(part.absolutePath)
                    val indices = (0 until extractor.trackCount).filter {
                        val mime = extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME).orEmpty()
                        mime.startsWith("video/") || mime.startsWith("audio/")
                    }
                    val segmentFormats = indices.map(extractor::getTrackFormat)
                    require(segmentFormats.any { it.getString(MediaFormat.KEY_MIME).orEmpty().startsWith("video/") })
                    // Only the first segment adds tracks and sets the orientation hint, because
                    // MediaMuxer accepts both only before start().
                    if (formats.isEmpty()) {
                        formats = segmentFormats
                        tracks = formats.map(muxer::addTrack)
                        segmentFormats.firstOrNull { it.getString(MediaFormat.KEY_MIME).orEmpty().startsWith("video/") }
                            ?.let { if (it.containsKey(MediaFormat.KEY_ROTATION)) muxer.setOrientationHint(it.getInteger(MediaFormat.KEY_ROTATION)) }
                        muxer.start()
                    } else {
                        require(formats.size == segmentFormats.size) { "Recording track count changed" }
                        formats.indices.forEach { requireCompatible(formats[it], segmentFormats[it]) }
                    }
                    indices.forEach(extractor::selectTrack)
                    // The first sample time is subtracted from every sample below, so each segment
                    // starts at zero before the offset is added.
                    val start = extractor.sampleTime.takeIf { it >= 0 } ?: throw IllegalArgumentException("Empty recording segment")
                    val last = LongArray(indices.size) { -1 }
                    // Estimated duration of one sample per track, refined from the actual sample spacing
                    val duration = LongArray(formats.size) { track ->
                        val format = formats[track]
                        val mime = format.getString(MediaFormat.KEY_MIME).orEmpty()
                        // Audio assumes 1024 samples per frame, e.g. 1_024_000_000 / 48000 = 21333
                        // µs; video without a frame rate falls back to 25 fps, i.e. 40000 µs.
                        if (mime.startsWith("audio/")) 1_024_000_000L / format.getInteger(MediaFormat.KEY_SAMPLE_RATE)
                        else 1_000_000L / (if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) format.getInteger(MediaFormat.KEY_FRAME_RATE).coerceAtLeast(1) else 25)
                    }
                    while (true) {
                        val source = extractor.sampleTrackIndex
                        if (source < 0) break
                        // Positions in indices line up with formats and tracks, because later
                        // segments are checked index by index against the first.
                        val track = indices.indexOf(source)
                        buffer.clear()
                        val size = extractor.readSampleData(buffer, 0)
                        if (size < 0) break
                        val sourceTime = extractor.sampleTime - start
                        // Keep timestamps strictly increasing per track
                        val time = maxOf(sourceTime, last[track] + 1)
                        // After the first sample, the estimate is replaced by the real gap to the
                        // previous sample of the same track.
                        if (last[track] >= 0) duration[track] = time - last[track]
                        last[track] = time
                        val info = MediaCodec.BufferInfo().apply {
                            set(0, size, offset + time, if (extractor.sampleFlags and MediaExtractor.SAMPLE_FLAG_SYNC != 0) MediaCodec.BUFFER_FLAG_KEY_FRAME else 0)
                        }
                        // The muxer reads from position to limit, so this restricts it to exactly
                        // the bytes just read.
                        buffer.position(0)
                        buffer.limit(size)
                        muxer.writeSampleData(tracks[track], buffer, info)
                        extractor.advance()
                    }
                    // The next segment starts after the track that ends latest, e.g. video 960000
                    // + 40000 and audio 978667 + 21333 both end at 1000000 µs.
                    offset += indices.indices.maxOf { last[it] + duration[it] }
                } finally {
                    extractor.release()
                }
            }
            muxer.stop()
        } catch (error: Throwable) {
            muxer.release()
            output.delete()
            throw error
        }
        muxer.release()
    }

    /**
     * Fails with IllegalArgumentException on a mime, size, sample rate or channel count mismatch.
     * The codec-specific buffers are compared by remaining content through duplicates, so their
     * positions stay untouched.
     */
    private fun requireCompatible(first: MediaFormat, next: MediaFormat) {
        require(first.getString(MediaFormat.KEY_MIME) == next.getString(MediaFormat.KEY_MIME))
        listOf(MediaFormat.KEY_WIDTH, MediaFormat.KEY_HEIGHT, MediaFormat.KEY_SAMPLE_RATE, MediaFormat.KEY_CHANNEL_COUNT).forEach {
            require(first.containsKey(it) == next.containsKey(it))
            if (first.containsKey(it)) require(first.getInteger(it) == next.getInteger(it))
        }
        listOf("csd-0", "csd-1", "csd-2").forEach {
            require(first.getByteBuffer(it)?.duplicate() == next.getByteBuffer(it)?.duplicate()) {
                "Recording codec configuration changed"
            }
        }
    }
}
