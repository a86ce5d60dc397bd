/*
 * Holds token data and profile fields for a login. Expiry is judged from expiresIn, read as epoch
 * seconds.
 */
package com.tencent.iot.explorer.link.core.auth.entity

import android.text.TextUtils

class WechatUser {
    var expiresIn = 0L
    var accessToken = ""
    var refreshToken = ""
    var tokenType = ""
    var CancelAccountTime = 0L

    fun isExpire(): Boolean {
        // expiresIn is scaled to milliseconds, so 0 (as after clear) always reads as expired, as
        // does an empty token.
        return System.currentTimeMillis() > expiresIn * 1000 || TextUtils.isEmpty(accessToken)
    }

    /**
     * refreshToken and tokenType are left untouched.
     */
    fun clear(){
        expiresIn = 0
        accessToken = ""
    }

    class UserInfo {
        var openid = ""
        var unionid = ""
        var nickname = ""
        var gender = 0
        var avatarUrl = ""
        var country = ""
        var province = ""
        var city = ""

        var keycloakUserId = ""
    }
    var userInfo: UserInfo? = null
}
