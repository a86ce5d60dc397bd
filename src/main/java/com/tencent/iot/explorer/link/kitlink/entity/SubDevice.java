package com.tencent.iot.explorer.link.kitlink.entity;

import com.tencent.iot.explorer.link.core.auth.entity.DeviceEntity;

/** A sub-device of a gateway; BindStatus 0 means no one has bound it yet. */
public class SubDevice extends DeviceEntity {
    private int BindStatus;

    public int getBindStatus() {
        return BindStatus;
    }

    public void setBindStatus(int bindStatus) {
        BindStatus = bindStatus;
    }
}
