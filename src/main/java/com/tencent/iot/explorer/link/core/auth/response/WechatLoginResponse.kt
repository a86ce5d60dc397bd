/*
 * Wraps a login response whose data holds the user, null by default.
 */
package com.tencent.iot.explorer.link.core.auth.response

import com.tencent.iot.explorer.link.core.auth.entity.WechatUser

class WechatLoginResponse {
    var data: WechatUser? = null
}
