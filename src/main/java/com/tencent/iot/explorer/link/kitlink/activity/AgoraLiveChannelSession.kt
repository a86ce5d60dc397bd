package com.tencent.iot.explorer.link.kitlink.activity

import io.agora.rtc2.RtcConnection

/**
 * One lens of the live view: the RTC channel the token request handed out for it (cname, token,
 * the app's uid appUid and the camera's uid targetUid), the connection it was joined with and
 * whether it is joined and drawn.
 */
class AgoraLiveChannelSession(
    val channel: Int,
    val token: String,
    val cname: String,
    val appUid: Long,
    val targetUid: Long
) {
    var connection: RtcConnection? = null
    var joined = false
    var rendered = false
}
