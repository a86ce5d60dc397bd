/*
 * Stand-in for the IoT video SDK: one entry of a device's get_device_st reply (status 0 = ready,
 * other values = why it refuses), read with fastjson.
 */
package com.tencent.iot.video.link.entity;

public class DeviceStatus {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
