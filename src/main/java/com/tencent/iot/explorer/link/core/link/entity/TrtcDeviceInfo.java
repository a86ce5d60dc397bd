package com.tencent.iot.explorer.link.core.link.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * A device's signed binding data, as its QR code carries it in JSON: ProductId, DeviceName,
 * DeviceTimestamp, ConnId, Signature and SignMethod.
 */
public class TrtcDeviceInfo {
    private final JSONObject fields;

    public TrtcDeviceInfo(String json) {
        JSONObject parsed = JSON.parseObject(json);
        fields = parsed == null ? new JSONObject() : parsed;
    }

    public String getProductId() {
        return fields.getString("ProductId");
    }

    public String getDeviceName() {
        return fields.getString("DeviceName");
    }

    public long getTimestamp() {
        return fields.getLongValue("DeviceTimestamp");
    }

    public String getConnId() {
        return fields.getString("ConnId");
    }

    public String getSignature() {
        return fields.getString("Signature");
    }

    public String getSignMethod() {
        return fields.getString("SignMethod");
    }
}
