package com.tencent.iot.explorer.link.mvp.view

/** The eight directions of the PTZ joystick; actionName is the camera's command for it. */
enum class ActionTypeEnum(val actionName: String) {
    UP("ptz_up"),
    DOWN("ptz_down"),
    LEFT("ptz_left"),
    RIGHT("ptz_right"),
    UP_LEFT("ptz_up_left"),
    UP_RIGHT("ptz_up_right"),
    DOWN_LEFT("ptz_down_left"),
    DOWN_RIGHT("ptz_down_right")
}
