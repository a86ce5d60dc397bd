/*
 * Declares the contract for working with one device: plain data holders for a device's ID, type,
 * info, online status and timers, plus asynchronous operations. The operations rename the device,
 * read its properties, send it command data, and create, delete, enable, update and list its
 * timers. None of them returns a result directly; each reports success or failure through a
 * TXIoTEngineDef callback. Timer listing uses the paged callback, which also passes a next token.
 * Timer records nest a TXIoTDeviceId and a TXIoTTimerPlan, so the same ID type links a timer back
 * to its device.
 */
package com.tencent.liteav.iot;

import java.util.List;

public interface TXIoTDevice {

    // 设备ID
    class TXIoTDeviceId {
        /**
         * Together with deviceName this is the key of a device; the same pair appears in timers,
         * device info, push messages, messages and the family calls.
         */
        public String productId;    // 产品ID
        public String deviceName;   // 设备名称
    }

    // 定时计划
    class TXIoTTimerPlan {
        public int triggerHour;     // 触发小时（范围：0-23）
        public int triggerMinute;   // 触发分钟（范围：0-59）
        /**
         * Seven slots are allocated by default, indexed by day with 0 as Sunday. For example, true
         * at index 1 and index 5 means the timer repeats on Monday and Friday. A caller that
         * assigns a new array must keep it at seven entries.
         */
        public boolean[] repeatDays = new boolean[7];   // 重复周期（范围：0-6，0：周日，1：周一，…，5：周五，6：周六）
    }

    // 定时信息
    class TXIoTTimerInfo {
        public String timerId;              // 定时器ID
        public String timerName;            // 定时器名称
        public TXIoTDeviceId deviceId;      // 定时器关联的设备ID
        public TXIoTTimerPlan timerPlan;    // 触发计划
        /**
         * Kept as an opaque string, in the same way that the device calls pass device data as a
         * String.
         */
        public String data;                 // 触发时的数据，为设备属性或控制数据
        public boolean isEnabled;           // 是否启用
        public long createTime;             // 创建时间
        public long updateTime;             // 更新时间
    }

    // 设备类型
    enum TXIoTDeviceType {
        NORMAL_DEVICE,      // 标准设备
        GATEWAY_DEVICE,     // 网关设备
        SUB_DEVICE,         // 网关子设备
    }

    // 设备信息
    class TXIoTDeviceInfo {
        public TXIoTDeviceId deviceId;      // 设备ID
        public TXIoTDeviceType deviceType;  // 设备类型
        public String familyId;             // 设备所属家庭ID
        public String roomId;               // 设备所属房间ID
        public String iconUrl;              // 设备图标
        public String aliasName;            // 设备别名
        public long createTime;             // 创建时间
        public long updateTime;             // 更新时间
    }

    // 设备状态
    class TXIoTDeviceStatus {
        public boolean isOnline;            // 设备是否在线
        public long bringOnlineTime;        // 设备上线时间
        public long onlineDuration;         // 自上次上线以来，设备已持续在线的时长
    }

    // 修改设备名称
    void modifyDeviceAliasName(String name, TXIoTEngineDef.TXIoTCallback<TXIoTDeviceInfo> callback);

    // 获取设备属性
    void getDeviceProperties(TXIoTEngineDef.TXIoTCallback<String> callback);

    // 向设备发送控制指令
    void sendCommandToDevice(String deviceData, TXIoTEngineDef.TXIoTCallback<String> callback);

    // 创建定时器
    void createTimer(String timerName, TXIoTTimerPlan timerPlan, String timerData, TXIoTEngineDef.TXIoTCallback<TXIoTTimerInfo> callback);

    // 删除定时器
    void deleteTimer(String timerId, TXIoTEngineDef.TXIoTCallback<Void> callback);

    // 启用或禁用定时器
    void enableTimer(String timerId, boolean isEnable, TXIoTEngineDef.TXIoTCallback<Void> callback);

    // 更新定时器
    void updateTimer(TXIoTTimerInfo timerInfo, TXIoTEngineDef.TXIoTCallback<Void> callback);

    // 获取定时器列表
    void getTimerList(String timerId, TXIoTEngineDef.TXIoTPageCallback<List<TXIoTTimerInfo>> callback);
}
