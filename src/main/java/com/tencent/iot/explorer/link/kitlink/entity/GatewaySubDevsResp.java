package com.tencent.iot.explorer.link.kitlink.entity;

import java.util.List;

/** The sub-devices of a gateway: {"DeviceList": [...]} (parsed by fastjson). */
public class GatewaySubDevsResp {
    private List<SubDevice> DeviceList;

    public List<SubDevice> getDeviceList() {
        return DeviceList;
    }

    public void setDeviceList(List<SubDevice> deviceList) {
        DeviceList = deviceList;
    }
}
