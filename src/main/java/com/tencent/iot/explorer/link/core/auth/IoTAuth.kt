package com.tencent.iot.explorer.link.core.auth

/** The signed-in user of the IoT cloud: its token and when the token expires (epoch seconds). */
object IoTAuth {
    val user = User()

    class User {
        var token: String = ""
        var expireAt: Long = 0
    }
}
