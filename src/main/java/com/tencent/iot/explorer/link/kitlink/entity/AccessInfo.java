package com.tencent.iot.explorer.link.kitlink.entity;

/** Who plays a device's video: the app's access id and token and the device's product. */
public class AccessInfo {
    private String accessId = "";
    private String accessToken = "";
    private String productId = "";

    public String getAccessId() {
        return accessId;
    }

    public void setAccessId(String accessId) {
        this.accessId = accessId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
