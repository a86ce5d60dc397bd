/*
 * A plain holder for one device's action outcome, filled through its setters; no field has a
 * default, so each reads as null until it is set.
 */
package com.tencent.iot.explorer.link.kitlink.entity;

/** The result of an action run on one device ("ProductId/DeviceName"), shown by ActionResultAdapter. */
public class ActionResult {
    private String deviceId;
    private String deviceAliasName;
    private String result;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceAliasName() {
        return deviceAliasName;
    }

    public void setDeviceAliasName(String deviceAliasName) {
        this.deviceAliasName = deviceAliasName;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
