/*
 * Contract for one family: data holders for family, member and room records, plus asynchronous
 * operations on that family's members, devices, sharing and rooms. An instance comes from
 * TXIoTEngine.getFamily, so none of its operations takes a family ID. Invites travel as a token:
 * createFamilyInviteToken creates it and joinFamilyAsMember uses it. Device sharing follows the
 * same pattern, with createDeviceSharingToken paired with bindSharedDevice. getDevice returns a
 * TXIoTDevice directly rather than through a callback, and per-device work then goes through that
 * object.
 */
package com.tencent.liteav.iot;

import java.util.List;

public interface TXIoTFamily {

    // 家庭成员角色
    enum TXIoTFamilyRole {
        /**
         * Listed first, so it has ordinal 0 among the three roles.
         */
        UNKNOWN,    // 未知
        MEMBER,     // 成员
        ADMIN       // 管理员
    }

    // 家庭信息
    class TXIoTFamilyInfo {
        /**
         * This is the value passed to TXIoTEngine.getFamily and deleteFamily, and it is also
         * stored in device info and messages.
         */
        public String familyId;                 // 家庭ID
        public String name;                     // 家庭名称
        public String address;                  // 家庭地址
        public TXIoTFamilyRole role;            // 当前用户在家庭中的角色
        public long createTime;                 // 创建时间
        public long updateTime;                 // 更新时间
    }

    // 用户信息
    class TXIoTUserInfo {
        /**
         * Passed as the userId argument to removeMemberFromFamily and removeDeviceSharedUser.
         */
        public String userId;                   // 用户ID
        public String nickName;                 // 用户昵称
        public String avatarUrl;                // 用户头像链接
        /**
         * Uses the same enum as TXIoTFamilyInfo.role, but here it describes the listed user and
         * not the logged-in one.
         */
        public TXIoTFamilyRole role;            // 用户在家庭中的角色
        public long bindedDeviceTime;           // 用户绑定设备的时间
    }

    // 房间信息
    class TXIoTRoomInfo {
        /**
         * Passed as roomId to deleteRoom, setRoomName and bindDeviceToRoom. It matches
         * TXIoTDeviceInfo.roomId for devices placed in the room.
         */
        public String roomId;                   // 房间ID
        public String familyId;                 // 所属家庭ID
        public String name;                     // 房间名称
        /**
         * A count returned with the room record; it is not a list of the devices.
         */
        public int deviceCount;                 // 房间下设备数量
        public long createTime;                 // 创建时间
        public long updateTime;                 // 更新时间
    }

    // 创建家庭邀请Token
    void createFamilyInviteToken(TXIoTEngineDef.TXIoTCallback<String> callback);
    // 更新家庭信息
    void updateFamilyInfo(TXIoTFamilyInfo txIoTFamilyInfo, TXIoTEngineDef.TXIoTCallback<Void> callback);
    // 加入家庭
    void joinFamilyAsMember(String inviteToken, TXIoTEngineDef.TXIoTCallback<Void> callback);
    // 家庭成员列表
    void getMemberList(TXIoTEngineDef.TXIoTCallback<List<TXIoTUserInfo>> callback);
    // 移除家庭成员
    void removeMemberFromFamily(String userId, TXIoTEngineDef.TXIoTCallback<Void> callback);

    // 获取绑定设备
    TXIoTDevice getDevice(TXIoTDevice.TXIoTDeviceId txIoTDeviceId);
    // 绑定设备
    void bindDevice(String bindToken, TXIoTEngineDef.TXIoTCallback<TXIoTDevice.TXIoTDeviceInfo> callback);
    // 解绑设备
    void unbindDevice(TXIoTDevice.TXIoTDeviceId txIoTDeviceId, TXIoTEngineDef.TXIoTCallback<Void> callback);
    // 设备列表
    void getDeviceInfoList(String nextToken, TXIoTEngineDef.TXIoTPageCallback<List<TXIoTDevice.TXIoTDeviceInfo>> callback);
    // 获取多个设备状态
    void getDeviceStatus(List<TXIoTDevice.TXIoTDeviceId> deviceIdList, TXIoTEngineDef.TXIoTCallback<List<TXIoTDevice.TXIoTDeviceStatus>> callback);
    // 设备分享
    void createDeviceSharingToken(TXIoTDevice.TXIoTDeviceId txIoTDeviceId, TXIoTEngineDef.TXIoTCallback<String> callback);
    // 取消分享
    void revokeDeviceSharing(TXIoTDevice.TXIoTDeviceId txIoTDeviceId, TXIoTEngineDef.TXIoTCallback<Void> callback);
    // 接受设备分享
    void bindSharedDevice(TXIoTDevice.TXIoTDeviceId txIoTDeviceId, String sharingToken, TXIoTEngineDef.TXIoTCallback<Void> callback);
    // 移除分享用户
    void removeDeviceSharedUser(TXIoTDevice.TXIoTDeviceId txIoTDeviceId, String userId, TXIoTEngineDef.TXIoTCallback<Void> callback);
    // 获取分享用户
    void getDeviceSharedUsers(TXIoTDevice.TXIoTDeviceId txIoTDeviceId, TXIoTEngineDef.TXIoTCallback<List<TXIoTUserInfo>> callback);
    // 分享过设备列表
    void getSharedDevices(String nextToken, TXIoTEngineDef.TXIoTPageCallback<List<TXIoTDevice.TXIoTDeviceInfo>> callback);

    // 创建房间
    void createRoom(String roomName, TXIoTEngineDef.TXIoTCallback<TXIoTRoomInfo > callback);
    // 删除房间
    void deleteRoom(String roomId, TXIoTEngineDef.TXIoTCallback<Void> callback);
    // 重命名房间
    void setRoomName(String roomId, String roomName, TXIoTEngineDef.TXIoTCallback<Void> callback);
    // 获取房间列表
    void getRoomList(TXIoTEngineDef.TXIoTCallback<List<TXIoTRoomInfo>> callback);
    // 绑定设备到房间
    void bindDeviceToRoom(TXIoTDevice.TXIoTDeviceId txIoTDeviceId, String roomId, TXIoTEngineDef.TXIoTCallback<Void> callback);
    // 解绑房间设备
    void unbindDeviceFromRoom(TXIoTDevice.TXIoTDeviceId txIoTDeviceId, TXIoTEngineDef.TXIoTCallback<Void> callback);
}
