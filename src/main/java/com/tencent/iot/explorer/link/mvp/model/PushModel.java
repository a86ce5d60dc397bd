/*
 * Public-field record of event and channel ids, an enabled flag, device and product ids, and
 * timestamp strings.
 */
package com.tencent.iot.explorer.link.mvp.model;

public class PushModel {
    public int eventId;
    public int channelId;
    public boolean enabled;
    public String deviceId;
    public String productId;
    public String createdAt;
    public String updatedAt;
    public String keycloakId;
}
