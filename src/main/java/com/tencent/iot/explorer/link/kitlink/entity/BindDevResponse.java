/*
 * A two-level holder for the bind answer: the outer object keeps the Data part, which keeps the
 * bound device; either level is null when the answer lacks it.
 */
package com.tencent.iot.explorer.link.kitlink.entity;

import com.tencent.iot.explorer.link.core.auth.entity.DeviceEntity;

/** The answer to a device bind: {"Data": {"AppDeviceInfo": device}} (parsed by fastjson). */
public class BindDevResponse {
    private Data Data;

    public Data getData() {
        return Data;
    }

    public void setData(Data data) {
        Data = data;
    }

    public static class Data {
        private DeviceEntity AppDeviceInfo;

        public DeviceEntity getAppDeviceInfo() {
            return AppDeviceInfo;
        }

        public void setAppDeviceInfo(DeviceEntity appDeviceInfo) {
            AppDeviceInfo = appDeviceInfo;
        }
    }
}
