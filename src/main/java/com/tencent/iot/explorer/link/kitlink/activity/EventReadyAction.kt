/*
 * A suspending hook that takes a coroutine scope and does nothing.
 */
package com.tencent.iot.explorer.link.kitlink.activity

import kotlinx.coroutines.CoroutineScope

internal suspend fun eventReadyAction(scope: CoroutineScope) {
}
