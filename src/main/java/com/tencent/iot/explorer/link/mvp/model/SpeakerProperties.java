/*
 * Public int fields AlarmSwitch and Volume, both starting at 0.
 */
package com.tencent.iot.explorer.link.mvp.model;

public class SpeakerProperties {
    public int AlarmSwitch = 0;
    public int Volume = 0;
}
