package com.tencent.iot.explorer.link.demo.video.playback.cloudPlayback.event

/** One recorded cloud event: when it began (epoch seconds) and what happened. */
class ActionRecord(val startTime: Long, val action: String)
