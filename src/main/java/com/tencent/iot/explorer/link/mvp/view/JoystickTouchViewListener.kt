package com.tencent.iot.explorer.link.mvp.view

/** What the joystick (TouchView) reports. */
interface JoystickTouchViewListener {
    fun onActionDown()

    /** The knob's offset from the centre, each axis from -1 to 1 (y up). */
    fun onTouch(xProcess: Float, yProcess: Float)

    fun onActionUp()

    /** The knob was put back without a release (resetView). */
    fun onReset()
}
