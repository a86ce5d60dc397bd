package com.tencent.xnet;

/**
 * The resolved P2P config of one device, handed to native startServiceNative, which reads these
 * fields by name. A zero port or an empty server/ip from the cloud keeps the default here; the
 * port is the same 20002 given to the STUN file setup.
 */
public class AppConfig {
    public String server = "";
    public String ip = "";
    public long port = 20002L;
    public int type = 0;
    public boolean crossStunTurn = false;
}
