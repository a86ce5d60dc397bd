/*
 * Singleton RTM ErrorInfo callback that ignores every error it receives.
 */
package com.tencent.iot.explorer.link.kitlink.fragment

import io.agora.rtm.ErrorInfo

internal object OnDestroyErrorHandler : (ErrorInfo) -> Unit {
    override fun invoke(it: ErrorInfo) {
        // 空实现
    }
}
