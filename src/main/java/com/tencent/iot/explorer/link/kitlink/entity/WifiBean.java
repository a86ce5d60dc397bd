package com.tencent.iot.explorer.link.kitlink.entity;

/** A Wi-Fi network the camera sees: its name, signal quality (0-100) and whether it is the one in use. */
public class WifiBean {
    private String ssid;
    private int quality;
    private boolean currentWifi;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public boolean isCurrentWifi() {
        return currentWifi;
    }

    public void setCurrentWifi(boolean currentWifi) {
        this.currentWifi = currentWifi;
    }
}
