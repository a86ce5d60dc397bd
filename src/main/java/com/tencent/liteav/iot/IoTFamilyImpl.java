/*
 * Represents one family on the native side, keyed by a family ID, and exposes its devices, rooms,
 * members and device sharing through the TXIoTFamily interface. The constructor turns the ID into
 * a native handle, which each operation passes to a static native method, and finalize releases
 * it. Most methods follow one shape: convert public arguments such as device IDs or family info
 * into IoTStructConvertor JNI forms, wrap the caller's callback in the IoTCallbacks adapter for
 * the result type, and hand both to native code. getDevice is the one method that stays in Java,
 * building a device wrapper from the ID alone.
 */
package com.tencent.liteav.iot;

import com.tencent.liteav.base.annotations.JNINamespace;

import java.util.List;

@JNINamespace("liteav::iot")
public class IoTFamilyImpl implements TXIoTFamily {
    /**
     * Native handle from nativeCreate; zero after finalize has released it.
     */
    private long mNativeFamily;

    public IoTFamilyImpl(String familyId) {
        // The family ID itself is not stored in Java; only the returned handle identifies the
        // family afterwards.
        mNativeFamily = nativeCreate(familyId);
    }

    protected void finalize() throws Throwable {
        // The zero check and reset keep a repeated finalize from destroying the same handle twice.
        if (mNativeFamily != 0L) {
            nativeDestroy(mNativeFamily);
            mNativeFamily = 0L;
        }
        super.finalize();
    }

    @Override
    public void updateFamilyInfo(TXIoTFamilyInfo familyInfo, TXIoTEngineDef.TXIoTCallback<Void> callback) {
        // familyInfo is converted to FamilyInfoJni before the call; the Void callback carries no
        // result value.
        IoTStructConvertor.FamilyInfoJni familyInfoJni = new IoTStructConvertor.FamilyInfoJni(familyInfo);
        nativeUpdateFamilyInfo(mNativeFamily, familyInfoJni, new IoTCallbacks.VoidCallback(callback));
    }

    @Override
    public void bindDevice(String qrCode, TXIoTEngineDef.TXIoTCallback<TXIoTDevice.TXIoTDeviceInfo> callback) {
        // The QR code string is passed through unchanged, and the bound device's info comes back
        // through DeviceInfoCallback.
        nativeBindDevice(mNativeFamily, qrCode, new IoTCallbacks.DeviceInfoCallback(callback));
    }

    @Override
    public void unbindDevice(TXIoTDevice.TXIoTDeviceId deviceId, TXIoTEngineDef.TXIoTCallback<Void> callback) {
        // A new DeviceIdJni is built for each call that names a device, here and in the room and
        // sharing methods below.
        IoTStructConvertor.DeviceIdJni deviceIdJni = new IoTStructConvertor.DeviceIdJni(deviceId);
        nativeUnbindDevice(mNativeFamily, deviceIdJni, new IoTCallbacks.VoidCallback(callback));
    }

    @Override
    public void getDeviceInfoList(String pageToken, TXIoTEngineDef.TXIoTPageCallback<List<TXIoTDevice.TXIoTDeviceInfo>> callback) {
        // pageToken selects the page of bound devices; results use the paged
        // DeviceInfoListCallback, the same adapter getSharedDevices uses.
        nativeGetDeviceInfoList(mNativeFamily, pageToken, new IoTCallbacks.DeviceInfoListCallback(callback));
    }

    @Override
    public void getDeviceStatus(List<TXIoTDevice.TXIoTDeviceId> deviceIdList, TXIoTEngineDef.TXIoTCallback<List<TXIoTDevice.TXIoTDeviceStatus>> callback) {
        // deviceIdList must be non-null because size() is called on it; an empty list gives a
        // zero-length array that is still sent to native code. For a list of three IDs, three
        // DeviceIdJni entries are built at indexes 0 to 2 in list order.
        IoTStructConvertor.DeviceIdJni[] deviceIdJnis = new IoTStructConvertor.DeviceIdJni[deviceIdList.size()];
        for (int i = 0; i < deviceIdList.size(); i++) {
            deviceIdJnis[i] = new IoTStructConvertor.DeviceIdJni(deviceIdList.get(i));
        }
        // All IDs go to native code in one call rather than one call per device.
        nativeGetDeviceStatus(mNativeFamily, deviceIdJnis, new IoTCallbacks.DeviceStatusListCallback(callback));
    }

    @Override
    public TXIoTDevice getDevice(TXIoTDevice.TXIoTDeviceId deviceId) {
        // The returned wrapper gets its own native handle from deviceId alone and holds no
        // reference to this family object or its handle.
        return new IoTDeviceImpl(deviceId);
    }

    @Override
    public void getRoomList(TXIoTEngineDef.TXIoTCallback<List<TXIoTRoomInfo>> callback) {
        // Rooms come back as a whole list with no page token, unlike devices.
        nativeGetRoomList(mNativeFamily, new IoTCallbacks.RoomInfoListCallback(callback));
    }

    @Override
    public void createRoom(String roomName, TXIoTEngineDef.TXIoTCallback<TXIoTRoomInfo> callback) {
        // The new room's info is delivered through RoomInfoCallback.
        nativeCreateRoom(mNativeFamily, roomName, new IoTCallbacks.RoomInfoCallback(callback));
    }

    @Override
    public void bindDeviceToRoom(TXIoTDevice.TXIoTDeviceId deviceId, String roomId, TXIoTEngineDef.TXIoTCallback<Void> callback) {
        IoTStructConvertor.DeviceIdJni deviceIdJni = new IoTStructConvertor.DeviceIdJni(deviceId);
        // The device is converted to DeviceIdJni, while the room is named only by its string ID.
        nativeBindDeviceToRoom(mNativeFamily, deviceIdJni, roomId, new IoTCallbacks.VoidCallback(callback));
    }

    @Override
    public void unbindDeviceFromRoom(TXIoTDevice.TXIoTDeviceId deviceId, TXIoTEngineDef.TXIoTCallback<Void> callback) {
        IoTStructConvertor.DeviceIdJni deviceIdJni = new IoTStructConvertor.DeviceIdJni(deviceId);
        // No room ID is passed here; the device alone identifies which binding to remove.
        nativeUnbindDeviceFromRoom(mNativeFamily, deviceIdJni, new IoTCallbacks.VoidCallback(callback));
    }

    @Override
    public void setRoomName(String roomId, String roomName, TXIoTEngineDef.TXIoTCallback<Void> callback) {
        // roomId selects the room and roomName is the new name; both are Strings, so swapping them
        // would not be caught by the compiler.
        nativeSetRoomName(mNativeFamily, roomId, roomName, new IoTCallbacks.VoidCallback(callback));
    }

    @Override
    public void deleteRoom(String roomId, TXIoTEngineDef.TXIoTCallback<Void> callback) {
        nativeDeleteRoom(mNativeFamily, roomId, new IoTCallbacks.VoidCallback(callback));
    }

    @Override
    public void createFamilyInviteToken(TXIoTEngineDef.TXIoTCallback<String> callback) {
        // The token is delivered as a String through StringCallback.
        nativeCreateFamilyInviteToken(mNativeFamily, new IoTCallbacks.StringCallback(callback));
    }

    @Override
    public void joinFamilyAsMember(String inviteToken, TXIoTEngineDef.TXIoTCallback<Void> callback) {
        // The token is sent together with this object's family handle, so the wrapper must be
        // built with the intended family ID first.
        nativeJoinFamilyAsMember(mNativeFamily, inviteToken, new IoTCallbacks.VoidCallback(callback));
    }

    @Override
    public void removeMemberFromFamily(String userId, TXIoTEngineDef.TXIoTCallback<Void> callback) {
        // The member is identified by a plain user ID string, not a converted structure.
        nativeRemoveMemberFromFamily(mNativeFamily, userId, new IoTCallbacks.VoidCallback(callback));
    }

    @Override
    public void getMemberList(TXIoTEngineDef.TXIoTCallback<List<TXIoTUserInfo>> callback) {
        // Members come back as TXIoTUserInfo entries, the same type getDeviceSharedUsers returns.
        nativeGetMemberList(mNativeFamily, new IoTCallbacks.UserInfoListCallback(callback));
    }

    @Override
    public void createDeviceSharingToken(TXIoTDevice.TXIoTDeviceId deviceId, TXIoTEngineDef.TXIoTCallback<String> callback) {
        IoTStructConvertor.DeviceIdJni deviceIdJni = new IoTStructConvertor.DeviceIdJni(deviceId);
        // The sharing token comes back as a String; bindSharedDevice below takes a token of that
        // type along with a device ID.
        nativeCreateDeviceSharingToken(mNativeFamily, deviceIdJni, new IoTCallbacks.StringCallback(callback));
    }

    @Override
    public void bindSharedDevice(TXIoTDevice.TXIoTDeviceId deviceId, String sharingToken, TXIoTEngineDef.TXIoTCallback<Void> callback) {
        IoTStructConvertor.DeviceIdJni deviceIdJni = new IoTStructConvertor.DeviceIdJni(deviceId);
        // Both the device ID and the sharing token are sent with this family's handle.
        nativeBindSharedDevice(mNativeFamily, deviceIdJni, sharingToken, new IoTCallbacks.VoidCallback(callback));
    }

    @Override
    public void getSharedDevices(String pageToken, TXIoTEngineDef.TXIoTPageCallback<List<TXIoTDevice.TXIoTDeviceInfo>> callback) {
        // Paged like getDeviceInfoList and delivered through the same DeviceInfoListCallback
        // adapter.
        nativeGetSharedDevices(mNativeFamily, pageToken, new IoTCallbacks.DeviceInfoListCallback(callback));
    }

    @Override
    public void revokeDeviceSharing(TXIoTDevice.TXIoTDeviceId deviceId, TXIoTEngineDef.TXIoTCallback<Void> callback) {
        IoTStructConvertor.DeviceIdJni deviceIdJni = new IoTStructConvertor.DeviceIdJni(deviceId);
        // Only the device is named, so no user ID is passed.
        nativeRevokeDeviceSharing(mNativeFamily, deviceIdJni, new IoTCallbacks.VoidCallback(callback));
    }

    @Override
    public void getDeviceSharedUsers(TXIoTDevice.TXIoTDeviceId deviceId, TXIoTEngineDef.TXIoTCallback<List<TXIoTUserInfo>> callback) {
        IoTStructConvertor.DeviceIdJni deviceIdJni = new IoTStructConvertor.DeviceIdJni(deviceId);
        // Users with access to the shared device come back through UserInfoListCallback.
        nativeGetDeviceSharedUsers(mNativeFamily, deviceIdJni, new IoTCallbacks.UserInfoListCallback(callback));
    }

    @Override
    public void removeDeviceSharedUser(TXIoTDevice.TXIoTDeviceId deviceId, String userId, TXIoTEngineDef.TXIoTCallback<Void> callback) {
        IoTStructConvertor.DeviceIdJni deviceIdJni = new IoTStructConvertor.DeviceIdJni(deviceId);
        // Removes one user, named by user ID, from the sharing of one device, named by
        // DeviceIdJni.
        nativeRemoveDeviceSharedUser(mNativeFamily, deviceIdJni, userId, new IoTCallbacks.VoidCallback(callback));
    }


    /**
     * The natives are static and receive the handle explicitly; nativeCreate and nativeDestroy
     * bound its lifetime, and every other native here is given the handle from nativeCreate.
     */
    public static native long nativeCreate(String familyId);

    public static native void nativeDestroy(long nativeFamily);

    public static native void nativeUpdateFamilyInfo(long nativeFamily, IoTStructConvertor.FamilyInfoJni familyInfo, IoTCallbacks.VoidCallback callback);

    public static native void nativeBindDevice(long nativeFamily, String qrCode, IoTCallbacks.DeviceInfoCallback callback);

    public static native void nativeUnbindDevice(long nativeFamily, IoTStructConvertor.DeviceIdJni deviceId, IoTCallbacks.VoidCallback callback);

    public static native void nativeGetDeviceInfoList(long nativeFamily, String pageToken, IoTCallbacks.DeviceInfoListCallback callback);

    public static native void nativeGetDeviceStatus(long nativeFamily, IoTStructConvertor.DeviceIdJni[] deviceIdList, IoTCallbacks.DeviceStatusListCallback callback);

    public static native void nativeGetRoomList(long nativeFamily, IoTCallbacks.RoomInfoListCallback callback);

    public static native void nativeCreateRoom(long nativeFamily, String roomName, IoTCallbacks.RoomInfoCallback callback);

    public static native void nativeBindDeviceToRoom(long nativeFamily, IoTStructConvertor.DeviceIdJni deviceId, String roomId, IoTCallbacks.VoidCallback callback);

    public static native void nativeUnbindDeviceFromRoom(long nativeFamily, IoTStructConvertor.DeviceIdJni deviceId, IoTCallbacks.VoidCallback callback);

    public static native void nativeSetRoomName(long nativeFamily, String roomId, String roomName, IoTCallbacks.VoidCallback callback);

    public static native void nativeDeleteRoom(long nativeFamily, String roomId, IoTCallbacks.VoidCallback callback);

    public static native void nativeCreateFamilyInviteToken(long nativeFamily, IoTCallbacks.StringCallback callback);

    public static native void nativeJoinFamilyAsMember(long nativeFamily, String inviteToken, IoTCallbacks.VoidCallback callback);

    public static native void nativeRemoveMemberFromFamily(long nativeFamily, String userId, IoTCallbacks.VoidCallback callback);

    public static native void nativeGetMemberList(long nativeFamily, IoTCallbacks.UserInfoListCallback callback);

    public static native void nativeCreateDeviceSharingToken(long nativeFamily, IoTStructConvertor.DeviceIdJni deviceId, IoTCallbacks.StringCallback callback);

    public static native void nativeBindSharedDevice(long nativeFamily, IoTStructConvertor.DeviceIdJni deviceId, String sharingToken, IoTCallbacks.VoidCallback callback);

    public static native void nativeGetSharedDevices(long nativeFamily, String pageToken, IoTCallbacks.DeviceInfoListCallback callback);

    public static native void nativeRevokeDeviceSharing(long nativeFamily, IoTStructConvertor.DeviceIdJni deviceId, IoTCallbacks.VoidCallback callback);

    public static native void nativeGetDeviceSharedUsers(long nativeFamily, IoTStructConvertor.DeviceIdJni deviceId, IoTCallbacks.UserInfoListCallback callback);

    public static native void nativeRemoveDeviceSharedUser(long nativeFamily, IoTStructConvertor.DeviceIdJni deviceId, String userId, IoTCallbacks.VoidCallback callback);
}
