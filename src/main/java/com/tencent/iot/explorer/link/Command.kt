package com.tencent.iot.explorer.link

/** Commands sent to a camera over the P2P link (XP2P.postCommandRequestSync). */
object Command {
    /** The SD card's recordings between two times (epoch seconds): {"video_list":[{start_time, end_time}]}. */
    @JvmStatic
    fun getRecordIndex(channel: Int, startTime: Long, endTime: Long): String =
        "action=inner_define&channel=$channel&cmd=get_record_index&start_time=$startTime&end_time=$endTime"

    /** Moves the channel's playback to timeMs milliseconds after the start of the recording played. */
    @JvmStatic
    fun seekLocalVideo2(channel: Int, timeMs: Long): String =
        "action=inner_define&channel=$channel&cmd=playback_seek&time=$timeMs"
}
