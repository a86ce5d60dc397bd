/*
 * Holds a 4G sleep flag, which starts at -1, and a sleep interval, which starts at zero.
 */
package com.tencent.iot.explorer.link.kitlink.entity;

public class LpAovModeAttr {
    /**
     * 是否休眠4G
     */
    public int IsSleep4G = -1;
    /**
     * 休眠的间隔
     */
    public long SleepInterval = 0;
}
