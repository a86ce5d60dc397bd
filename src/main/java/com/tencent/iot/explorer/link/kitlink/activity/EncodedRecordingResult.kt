package com.tencent.iot.explorer.link.kitlink.activity

import java.io.File

/** What AgoraEncodedFrameRecorder.stop reports: the MP4 file, whether it holds video, its size. */
data class EncodedRecordingResult(val file: File?, val success: Boolean, val fileSize: Long)
