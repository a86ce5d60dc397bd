package com.tencent.iot.explorer.link.kitlink.entity;

/** A sub-device of a gateway; BindStatus 0 means no one has bound it yet. */
public class SubDevice {
    private String ProductId;
    private String DeviceName;
    private int BindStatus;

    public String getProductId() {
        return ProductId;
    }

    public void setProductId(String productId) {
        ProductId = productId;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public int getBindStatus() {
        return BindStatus;
    }

    public void setBindStatus(int bindStatus) {
        BindStatus = bindStatus;
    }
}
