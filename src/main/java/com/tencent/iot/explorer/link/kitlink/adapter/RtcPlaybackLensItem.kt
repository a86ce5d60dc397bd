/*
 * Immutable lens entry: channel id, display title and optional preview image path.
 */
package com.tencent.iot.explorer.link.kitlink.adapter

data class RtcPlaybackLensItem(val channel: Int, val title: String, val previewPath: String?)
