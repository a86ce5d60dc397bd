package com.tencent.iot.explorer.link.customview.dialog.entity

/** One choice of a setting: the value sent (key) and its name. */
class KeyBooleanValue(var key: String, var value: String)
