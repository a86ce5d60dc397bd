/*
 * An RTM error callback that ignores the ErrorInfo it receives.
 */
package com.tencent.iot.explorer.link.kitlink.activity

import io.agora.rtm.ErrorInfo

object FinishPlayerCallback : (ErrorInfo) -> Unit {
    override fun invoke(errorInfo: ErrorInfo) {
    }

}
