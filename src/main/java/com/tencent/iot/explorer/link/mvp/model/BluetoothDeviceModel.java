/*
 * Mutable holder of a name, address, state text and connection flag, with accessors for those four
 * and a public DeviceModel int that defaults to 0.
 */
package com.tencent.iot.explorer.link.mvp.model;

public class BluetoothDeviceModel {
    /**
     * The string fields start as empty strings, so the getters return "" rather than null unless a
     * setter stores null.
     */
    String Name = "";
    String Address = "";
    String state = "";
    boolean isConnect = false;
    public int DeviceModel;

    public BluetoothDeviceModel() {
    }

    public String getAddress() {
        return this.Address;
    }

    public String getName() {
        return this.Name;
    }

    public String getState() {
        return this.state;
    }

    public boolean isConnect() {
        return this.isConnect;
    }

    public void setAddress(String address) {
        this.Address = address;
    }

    public void setConnect(boolean connect) {
        this.isConnect = connect;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public void setState(String state) {
        this.state = state;
    }
}
