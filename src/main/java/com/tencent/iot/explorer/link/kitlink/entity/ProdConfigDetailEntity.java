package com.tencent.iot.explorer.link.kitlink.entity;

/**
 * A product's configuration (JSON text of the products-config answer): the Wi-Fi setup types as
 * JSON array text (e.g. ["softap","smartconfig"]), the product profile (JSON text with ProductId)
 * and its Global settings.
 */
public class ProdConfigDetailEntity {
    private String WifiConfTypeList;
    private String Profile;
    private String Global;

    public String getWifiConfTypeList() {
        return WifiConfTypeList;
    }

    public void setWifiConfTypeList(String wifiConfTypeList) {
        WifiConfTypeList = wifiConfTypeList;
    }

    public String getProfile() {
        return Profile;
    }

    public void setProfile(String profile) {
        Profile = profile;
    }

    public String getGlobal() {
        return Global;
    }

    public void setGlobal(String global) {
        Global = global;
    }
}
