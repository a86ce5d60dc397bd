/*
 * Wraps one native device object, identified by product ID and device name, behind the TXIoTDevice
 * interface. The constructor obtains a native handle, and every interface method passes that
 * handle and its arguments to a static native method, with the caller's callback wrapped in the
 * IoTCallbacks adapter that matches the result type. Timer arguments are first converted into
 * their IoTStructConvertor JNI forms. finalize releases the handle once and zeroes it.
 */
package com.tencent.liteav.iot;

import com.tencent.liteav.base.annotations.JNINamespace;

import java.util.List;

@JNINamespace("liteav::iot")
public class IoTDeviceImpl implements TXIoTDevice {
    /**
     * Opaque native handle returned by nativeCreate; zero marks it as released, which finalize
     * checks before destroying it.
     */
    private long mDeviceHandle;

    public IoTDeviceImpl(TXIoTDeviceId deviceId) {
        // deviceId must be non-null, since its productId and deviceName fields are read directly;
        // the handle returned here is used by every later call.
        mDeviceHandle = nativeCreate(deviceId.productId, deviceId.deviceName);
    }

    protected void finalize() throws Throwable {
        // Checking for zero and resetting afterwards means a repeated finalize never passes the
        // same handle to nativeDestroy twice.
        if (mDeviceHandle != 0L) {
            nativeDestroy(mDeviceHandle);
            mDeviceHandle = 0L;
        }
        super.finalize();
    }

    @Override
    public void sendCommandToDevice(String cmd, TXIoTEngineDef.TXIoTCallback<String> callback) {
        // A fresh StringCallback wraps the caller's callback on each call, so the native side
        // reports the String result through its own adapter object.
        nativeSendCommandToDevice(mDeviceHandle, cmd, new IoTCallbacks.StringCallback(callback));
    }

    @Override
    public void getDeviceProperties(TXIoTEngineDef.TXIoTCallback<String> callback) {
        nativeGetDeviceProperties(mDeviceHandle, new IoTCallbacks.StringCallback(callback));
    }

    @Override
    public void modifyDeviceAliasName(String aliasName, TXIoTEngineDef.TXIoTCallback<TXIoTDeviceInfo> callback) {
        nativeModifyDeviceAliasName(mDeviceHandle, aliasName, new IoTCallbacks.DeviceInfoCallback(callback));
    }

    @Override
    public void createTimer(String timerId, TXIoTTimerPlan timerPlan, String timerTypeName, TXIoTEngineDef.TXIoTCallback<TXIoTTimerInfo> callback) {
        // The public timer plan is converted into TimerPlanJni before the native call, because the
        // native signature accepts only the converted structure.
        IoTStructConvertor.TimerPlanJni planJni = new IoTStructConvertor.TimerPlanJni(timerPlan);
        nativeCreateTimer(mDeviceHandle, timerId, planJni, timerTypeName, new IoTCallbacks.TimerInfoCallback(callback));
    }

    @Override
    public void updateTimer(TXIoTTimerInfo timerInfo, TXIoTEngineDef.TXIoTCallback<Void> callback) {
        // updateTimer takes a whole timer info object, converted to TimerInfoJni, while
        // deleteTimer and enableTimer below identify the timer by its string ID alone.
        IoTStructConvertor.TimerInfoJni timerJni = new IoTStructConvertor.TimerInfoJni(timerInfo);
        nativeUpdateTimer(mDeviceHandle, timerJni, new IoTCallbacks.VoidCallback(callback));
    }

    @Override
    public void deleteTimer(String timerId, TXIoTEngineDef.TXIoTCallback<Void> callback) {
        nativeDeleteTimer(mDeviceHandle, timerId, new IoTCallbacks.VoidCallback(callback));
    }

    @Override
    public void enableTimer(String timerId, boolean enable, TXIoTEngineDef.TXIoTCallback<Void> callback) {
        nativeEnableTimer(mDeviceHandle, timerId, enable, new IoTCallbacks.VoidCallback(callback));
    }

    @Override
    public void getTimerList(String pageToken, TXIoTEngineDef.TXIoTPageCallback<List<TXIoTTimerInfo>> callback) {
        // This listing is paged: pageToken selects the page, and results go through the page-aware
        // TimerInfoListCallback rather than a plain callback.
        nativeGetTimerList(mDeviceHandle, pageToken, new IoTCallbacks.TimerInfoListCallback(callback));
    }

    /**
     * The natives are static and take the handle explicitly instead of reading it from an
     * instance, so each wrapper above passes mDeviceHandle as the first argument.
     */
    public static native long nativeCreate(String productId, String deviceName);

    public static native void nativeDestroy(long nativeDevice);

    public static native void nativeSendCommandToDevice(long nativeDevice, String cmd, IoTCallbacks.StringCallback callback);

    public static native void nativeGetDeviceProperties(long nativeDevice, IoTCallbacks.StringCallback callback);

    public static native void nativeModifyDeviceAliasName(long nativeDevice, String aliasName, IoTCallbacks.DeviceInfoCallback callback);

    public static native void nativeCreateTimer(long nativeDevice, String timerId, IoTStructConvertor.TimerPlanJni timerPlan
            , String timerTypeName, IoTCallbacks.TimerInfoCallback callback);

    public static native void nativeUpdateTimer(long nativeDevice, IoTStructConvertor.TimerInfoJni timerInfo, IoTCallbacks.VoidCallback callback);

    public static native void nativeDeleteTimer(long nativeDevice, String timerId, IoTCallbacks.VoidCallback callback);

    public static native void nativeEnableTimer(long nativeDevice, String timerId, boolean enable, IoTCallbacks.VoidCallback callback);

    public static native void nativeGetTimerList(long nativeDevice, String pageToken, IoTCallbacks.TimerInfoListCallback callback);
}
