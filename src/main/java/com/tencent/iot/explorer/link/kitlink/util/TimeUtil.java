package com.tencent.iot.explorer.link.kitlink.util;

/** Hours and minutes of a time of day given in seconds since midnight. */
public class TimeUtil {
    public static int getHours(int secondsOfDay) {
        return secondsOfDay / 3600;
    }

    public static int getMins(int secondsOfDay) {
        return secondsOfDay % 3600 / 60;
    }
}
