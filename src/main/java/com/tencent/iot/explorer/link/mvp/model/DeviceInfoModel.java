/*
 * Public-field device record; deviceType defaults to the string "0", other strings to empty.
 */
package com.tencent.iot.explorer.link.mvp.model;

public class DeviceInfoModel {
    public String deviceName = "";
    public String deviceMAC = "";
    public boolean isBound = false;
    public String deviceType = "0";
}
