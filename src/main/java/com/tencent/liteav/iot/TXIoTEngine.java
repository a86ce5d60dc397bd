/*
 * Abstract entry point of the IoT SDK: a static factory returns the engine, and subclasses supply
 * account, family, listener and message operations. A caller obtains the engine through
 * getInstance and calls login with an app ID, a user ID and a signature. login returns void, so
 * its outcome comes back through the TXIoTEngineListener hooks onLoginSuccess and onLoginFailure.
 * Family work continues through the TXIoTFamily object that getFamily returns. Device push traffic
 * arrives as TXIoTPushMessage values passed to the registered listeners.
 */
package com.tencent.liteav.iot;

import android.content.Context;

import java.util.List;

public abstract class TXIoTEngine {

    // 返回TXIoTEngine单例
    public static TXIoTEngine getInstance(Context context) {
        // Creation and reuse are delegated to IoTEngineImpl.getSharedInstance with the given
        // Context, so this class holds no instance state of its own.
        return IoTEngineImpl.getSharedInstance(context);
    }

    /*******************************************************************************************
    *                                          账号相关
    ********************************************************************************************/

    // 用户签名
    public static class TXIoTUserSignature {
        public String requestId;            // 请求的唯一标志，即 RequestId
        /**
         * Sent with nonce and signature as one set inside login. Once it lapses, the listener's
         * onUserSignatureExpired hook is the event meant for that case.
         */
        public long timestamp;              // 有效期
        public int nonce;                   // 随机数，用于签名计算
        public String signature;            // 签名内容
    }

    // 登录
    public abstract void login(String appId, String userId, TXIoTUserSignature txIoTUserSignature);
    // 当前登录用户信息
    public abstract TXIoTFamily.TXIoTUserInfo getLoginUserInfo();
    // 登出
    public abstract void logout();

    /*******************************************************************************************
     *                                          家庭相关
     ********************************************************************************************/

    // 创建家庭
    public abstract void createFamily(String familyName, TXIoTEngineDef.TXIoTCallback<TXIoTFamily.TXIoTFamilyInfo> callBack);
    // 获取家庭列表
    public abstract void getFamilyList(TXIoTEngineDef.TXIoTCallback<List<TXIoTFamily.TXIoTFamilyInfo>> callBack);
    //获取家庭对象
    public abstract TXIoTFamily getFamily(String familyId);
    // 删除家庭
    public abstract void deleteFamily(String familyId, TXIoTEngineDef.TXIoTCallback<Void> callBack);

    /*******************************************************************************************
     *                                          消息相关
     ********************************************************************************************/

    // IoT消息类型
    public enum TXIoTMessageCategory {
        DEVICE,         // 设备消息
        FAMILY,         // 家庭消息
        NOTIFICATION    // 通知
    }

    // 推送消息类型
    public enum TXIoTPushMessageType {
        /**
         * Only this type pairs with ONLINE or OFFLINE in subType; the other types carry a subType
         * such as REPORT or PUSH.
         */
        STATUS_CHANGE,  // 设备状态变更通知，关联TXIoTPushMessageSubType
        SHADOW,         // 设备数据变更通知
        PROPERTY,       // 属性上报通知
        TEMPLATE,       // 设备动态注册
        EVENT,          // 设备事件上报通知
        ACTION,         // 设备动作响应通知
        USER_DEFINED    // 用户自定义消息
    }

    // 推送消息子类型
    public enum TXIoTPushMessageSubType {
        ONLINE,         // 上线通知
        OFFLINE,        // 下线通知
        REPORT,         // 上报
        PUSH            // 推送
    }

    // 推送IoT消息
    public static class TXIoTPushMessage {
        /**
         * type and subType are read together: type gives the kind of change, and subType refines
         * it.
         */
        public TXIoTPushMessageType type;                       // 消息类型
        public TXIoTPushMessageSubType subType;                 // 消息子类型
        public long messageTime;                                    // 消息时间
        public long sequenceId;                                 // 消息附带的sequenceId
        public String topic;                                    // 消息附带的topic
        /**
         * Uses the same TXIoTDeviceId pair as the device and family calls, so the pair can be
         * passed straight to TXIoTFamily.getDevice.
         */
        public TXIoTDevice.TXIoTDeviceId deviceId;              // 推送消息附带的设备ID
        public String payload;                                  // 消息内容
    }

    // IoT消息
    public static class TXIoTMessage {
        /**
         * Passed to deleteMessage as the messageId argument.
         */
        public String messageId;                                // 消息ID，用于删除消息
        public TXIoTMessageCategory category;                   // 消息分类
        public String familyId;                                 // 消息所属家庭ID
        public String familyName;                               // 消息所属家庭名称
        public String fromUserId;                               // 执行消息的用户
        public String relateUserId;                             // 消息关联用户
        public String deviceAlias;                              // 消息关联的用户自定义设备别名
        public TXIoTDevice.TXIoTDeviceId deviceId;              // 消息关联设备
        public String messageTitle;                             // 消息标题
        public String messageContent;                           // 消息内容
        /**
         * A plain int, unlike category, so its meaning depends on the category value it is read
         * with.
         */
        public int messageType;                                 // 消息子类型，与messageCategory搭配使用
        public long createAtTime;                               // 此消息在服务器创建的时间
        public long messageTimestamp;                           // 消息生成的时间
        public boolean isRead;                                  // 消息是否已读，默认为false
    }

    // 推送消息通知
    public abstract static class TXIoTEngineListener {
        /**
         * Every hook has an empty body, so a subclass overrides only the events it cares about and
         * ignores the rest.
         */
        public void onReceivePushMessage(TXIoTPushMessage pushMessage) {}

        public void onLoginSuccess() {}
        /**
         * Reports the same error pair as the onError methods of the callbacks: a TXIoTErrorCode
         * and a readable message.
         */
        public void onLoginFailure(TXIoTEngineDef.TXIoTErrorCode errorCode, String errorMessage) {}
        public void onLogout() {}
        /**
         * Reported as its own event, separate from both onLoginFailure and onLogout.
         */
        public void onUserSignatureExpired() {}
    }

    // 添加推送消息通知
    public abstract void addListener(TXIoTEngineListener txIoTEngineListener);
    // 删除推送消息通知
    public abstract void removeListener(TXIoTEngineListener txIoTEngineListener);

    // 获取消息列表
    public abstract void getMessageList(TXIoTMessageCategory txIoTMessageCategory, String familyId, TXIoTEngineDef.TXIoTPageCallback<List<TXIoTMessage>> callback);
    // 删除消息
    public abstract void deleteMessage(String messageId, TXIoTEngineDef.TXIoTCallback<Void> callback);
}
