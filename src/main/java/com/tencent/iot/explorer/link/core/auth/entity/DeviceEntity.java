/*
 * Plain holder for one listed device. The cloud's fields come in through the setters and go out
 * through the getters, and only getDeviceId works out a value of its own. Fields left unset keep
 * their defaults: empty strings, 0 for Online and state, false for shareDevice and null for
 * deviceDataList.
 */
package com.tencent.iot.explorer.link.core.auth.entity;

import java.util.List;

/** A device of the family as the IoT cloud lists it (parsed by fastjson). */
public class DeviceEntity {
    private String ProductId = "";
    private String DeviceName = "";
    private String DeviceId = "";
    private String AliasName = "";
    private String UserID = "";
    private String DeviceType = "";
    /**
     * A plain int with no initializer, so it reads 0 until setOnline is called.
     */
    private int Online;
    /** Low-power state: 0 online, 1 awake, 2 and 3 dormant. */
    private int state;
    private boolean shareDevice;
    /**
     * Has no initializer, so callers get null here until setDeviceDataList runs, not an empty
     * list.
     */
    private List<DeviceDataEntity> deviceDataList;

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

    /** "ProductId/DeviceName" unless the cloud gave one. */
    public String getDeviceId() {
        // Treats a null or empty DeviceId the same way. For example, ProductId "P1" and DeviceName
        // "cam" give "P1/cam", while any non-empty DeviceId is returned as it is.
        return DeviceId == null || DeviceId.isEmpty() ? ProductId + "/" + DeviceName : DeviceId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public String getAliasName() {
        return AliasName;
    }

    public void setAliasName(String aliasName) {
        AliasName = aliasName;
    }

    /** The name shown for the device: the same value as getAliasName. */
    public String getAlias() {
        // Reads the same field as getAliasName, so setAliasName changes both getters.
        return AliasName;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    /** "1" for a gateway. */
    public String getDeviceType() {
        return DeviceType;
    }

    public void setDeviceType(String deviceType) {
        DeviceType = deviceType;
    }

    public int getOnline() {
        return Online;
    }

    public void setOnline(int online) {
        Online = online;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean getShareDevice() {
        return shareDevice;
    }

    public void setShareDevice(boolean shareDevice) {
        this.shareDevice = shareDevice;
    }

    public List<DeviceDataEntity> getDeviceDataList() {
        return deviceDataList;
    }

    public void setDeviceDataList(List<DeviceDataEntity> deviceDataList) {
        this.deviceDataList = deviceDataList;
    }
}
