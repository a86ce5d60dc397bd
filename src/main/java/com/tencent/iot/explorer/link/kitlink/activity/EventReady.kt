/*
 * Declares a suspend extension on CoroutineScope whose body does nothing.
 */
package com.tencent.iot.explorer.link.kitlink.activity

import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.eventReady() {

}
