package com.tencent.iot.explorer.link.core.auth.entity;

/** One property of a device: its id and its value as text. */
public class DeviceDataEntity {
    private String id = "";
    private String value = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
