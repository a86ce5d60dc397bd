package com.tencent.iot.explorer.link.kitlink.entity;

/** One recording on the camera's SD card, as its index lists it: epoch seconds. */
public class PlaybackItem {
    public long start_time;
    public long end_time;
}
