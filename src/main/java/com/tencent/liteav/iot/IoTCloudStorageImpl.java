/*
 * Gives Java access to a device's cloud storage records through a native object created for one
 * device id. Queries are forwarded with the native handle, the time zone as its ID string, and an
 * IoTCallbacks adapter that turns native results into the public list types. The native object is
 * released in finalize.
 */
package com.tencent.liteav.iot;

import com.tencent.liteav.base.annotations.JNINamespace;

import java.util.List;
import java.util.TimeZone;

@JNINamespace("liteav::iot")
public class IoTCloudStorageImpl extends TXIoTCloudStorage {

    public IoTCloudStorageImpl(TXIoTDevice.TXIoTDeviceId deviceId) {
        IoTStructConvertor.DeviceIdJni id = new IoTStructConvertor.DeviceIdJni(deviceId);
        mNativeCloudStorage = nativeCreate(id);
    }

    /**
     * Each call returns a new instance with its own native object; nothing is cached per device.
     */
    public static TXIoTCloudStorage getInstance(TXIoTDevice.TXIoTDeviceId deviceId) {
        return new IoTCloudStorageImpl(deviceId);
    }

    @Override
    protected void finalize() throws Throwable {
        if (0 != mNativeCloudStorage) {
            nativeDestroy(mNativeCloudStorage);
            mNativeCloudStorage = 0;
        }
        super.finalize();
    }

    @Override
    public void getDayList(int limit, TimeZone timeZone, final TXIoTEngineDef.TXIoTCallback<List<String>> callback) {
        // The time zone reaches native code only as its ID, for example "UTC". timeZone must be
        // non-null, since getID is called on it.
        nativeGetDayList(mNativeCloudStorage, limit, timeZone.getID(), new IoTCallbacks.CloudStorageDayListCallback(
                callback));
    }

    @Override
    public void getEventList(int limit, TimeZone timeZone, String day, String nextToken,
            TXIoTEngineDef.TXIoTPageCallback<List<TXIoTCloudStorage.TXIoTEvent>> callback) {
        nativeGetEventList(mNativeCloudStorage, limit, timeZone.getID(), day, nextToken,
                new IoTCallbacks.CloudStorageEventListCallback(callback));
    }

    public native static long nativeCreate(IoTStructConvertor.DeviceIdJni deviceId);

    public native static void nativeDestroy(long thisObj);

    public native static void nativeGetDayList(long thisObj, int limit, String zoneId,
            IoTCallbacks.CloudStorageDayListCallback callback);

    public native static void nativeGetEventList(long thisObj, int limit, String zoneId, String day, String nextToken,
            IoTCallbacks.CloudStorageEventListCallback callback);

    private long mNativeCloudStorage;
}
