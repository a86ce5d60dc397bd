package com.tencent.iot.explorer.link.demo.video.playback.cloudPlayback.event

/** A screen that plays a camera and lists its cloud events. */
interface EventView {
    /** The camera's events were loaded. */
    fun eventReady(events: List<ActionRecord>)

    fun startPlayer()

    /** Sound on (true) or muted. */
    fun chgAudioStatus(audioAble: Boolean)

    /** The picture quality chosen (0 high, 1 medium). */
    fun chgTextState(value: Int)
}
