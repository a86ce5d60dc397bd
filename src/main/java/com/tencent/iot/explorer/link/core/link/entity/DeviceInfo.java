package com.tencent.iot.explorer.link.core.link.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * A device to bind: its product id and its binding signature, given as product id and device
 * name, or read from the JSON a device's QR code carries (ProductId, DeviceName, Signature).
 */
public class DeviceInfo {
    private final String productId;
    private String signature;

    public DeviceInfo(String productId, String deviceName) {
        this.productId = productId;
    }

    public DeviceInfo(String json) {
        JSONObject fields = JSON.parseObject(json);
        productId = fields.getString("ProductId");
        signature = fields.getString("Signature");
    }

    public String getProductId() {
        return productId;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
