package com.tencent.iot.explorer.link

/** EventBus event: the app came to the foreground (true) or went to the background (false). */
class AppVisibilityChanged(val isForeground: Boolean)
