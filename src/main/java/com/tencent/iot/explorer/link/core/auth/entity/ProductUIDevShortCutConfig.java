package com.tencent.iot.explorer.link.core.auth.entity;

/** A product's device-card shortcut: the property that switches the device on and off. */
public class ProductUIDevShortCutConfig {
    private String powerSwitch = "";

    public String getPowerSwitch() {
        return powerSwitch;
    }

    public void setPowerSwitch(String powerSwitch) {
        this.powerSwitch = powerSwitch;
    }
}
