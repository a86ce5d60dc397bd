package com.tencent.xnet;

/**
 * What the app gives XP2P.startService: the app's key and secret for the IoT cloud app API
 * (an empty secret skips the remote config requests), the overseas host choice, the link type
 * and whether the device's P2P config is fetched from the cloud first.
 */
public class XP2PAppConfig {
    public String appKey = "";
    public String appSecret = "";
    public boolean oversea = false;
    public int type = 0;
    public boolean autoConfigFromDevice = true;
    public boolean crossStunTurn = false;
}
