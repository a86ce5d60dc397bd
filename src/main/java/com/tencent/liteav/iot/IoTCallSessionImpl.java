/*
 * Wraps a native call session so Java code can place and control audio or video calls to a device
 * and receive call events. The constructor creates the native session and keeps its handle. Each
 * command method passes that handle to a static native method, after converting enum arguments to
 * ints and splitting device ids into product id and device name. Events travel the other way: the
 * native side receives this object in nativeCreate, and the private on* handlers rebuild public
 * value objects and forward them to the listener set through setListener. The listener is read and
 * written only under the object's monitor.
 */
package com.tencent.liteav.iot;

import com.tencent.liteav.base.annotations.JNINamespace;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;

@JNINamespace("liteav::iot")
public class IoTCallSessionImpl extends TXIoTCallSession {

    /**
     * Passing this gives the native session a reference back to this object for event delivery;
     * finalize treats a stored handle of zero as no session.
     */
    public IoTCallSessionImpl() {
        mNativeCallSession = nativeCreate(this);
    }

    /**
     * Each call builds a new, independent session with its own native handle; nothing is cached or
     * shared.
     */
    public static TXIoTCallSession createCallSession() {
        return new IoTCallSessionImpl();
    }

    /**
     * The native session is released only here, when this object is finalized, since no other
     * method calls nativeDestroy. Zeroing the handle afterwards makes a second finalize call skip
     * the destroy instead of passing the same handle twice.
     */
    @Override
    protected void finalize() throws Throwable {
        if (0 != mNativeCallSession) {
            nativeDestroy(mNativeCallSession);
            mNativeCallSession = 0;
        }
        super.finalize();
    }

    /**
     * Synchronized to pair with the locked read in duplicateListener; passing null stops event
     * delivery, because every handler checks for a null listener.
     */
    @Override
    public void setListener(TXIoTCallSession.TXIoTCallListener listener) {
        synchronized (this) {
            mListener = listener;
        }
    }

    /**
     * A null device id returns silently, without calling native code or reporting an error to the
     * listener.
     */
    @Override
    public void callDevice(TXIoTDevice.TXIoTDeviceId deviceId, TXIoTCallMediaType media) {
        if (deviceId == null) {
            return;
        }
        nativeCallDevice(mNativeCallSession, deviceId.productId, deviceId.deviceName,
                IoTEnumConvertor.callMediaTypeToInt(media));
    }

    @Override
    public void hangup() {
        nativeHangup(mNativeCallSession);
    }

    /**
     * A null user, or a user without a device id, is ignored; the view itself is handed on
     * unchanged.
     */
    @Override
    public void startRemoteView(TXIoTCallSession.TXIoTCallUser user, TXCloudVideoView view) {
        if (user == null || user.deviceId == null) {
            return;
        }
        nativeStartRemoteView(mNativeCallSession, user.deviceId.productId, user.deviceId.deviceName, view);
    }

    /**
     * Same null guards as startRemoteView; only the user's product id and device name are passed
     * on.
     */
    @Override
    public void stopRemoteView(TXIoTCallSession.TXIoTCallUser user) {
        if (user == null || user.deviceId == null) {
            return;
        }
        nativeStopRemoteView(mNativeCallSession, user.deviceId.productId, user.deviceId.deviceName);
    }

    @Override
    public void openMicrophone() {
        nativeOpenMicrophone(mNativeCallSession);
    }

    @Override
    public void closeMicrophone() {
        nativeCloseMicrophone(mNativeCallSession);
    }

    @Override
    public void openCamera(TXIoTCamera camera, TXCloudVideoView view) {
        nativeOpenCamera(mNativeCallSession, IoTEnumConvertor.cameraToInt(camera), view);
    }

    @Override
    public void closeCamera() {
        nativeCloseCamera(mNativeCallSession);
    }

    @Override
    public void switchCamera(TXIoTCamera camera) {
        nativeSwitchCamera(mNativeCallSession, IoTEnumConvertor.cameraToInt(camera));
    }

    @Override
    public void selectAudioPlaybackDevice(TXIoTAudioPlaybackDevice device) {
        nativeSelectAudioPlaybackDevice(mNativeCallSession, IoTEnumConvertor.audioPlaybackDeviceToInt(device));
    }

    /**
     * Copies the listener reference under the lock, so each handler calls the listener outside the
     * monitor. A slow callback therefore cannot block a concurrent setListener, and one event uses
     * one consistent reference even if the listener is replaced.
     */
    private TXIoTCallSession.TXIoTCallListener duplicateListener() {
        TXIoTCallSession.TXIoTCallListener listener = null;
        synchronized (this) {
            listener = mListener;
        }
        return listener;
    }

    /**
     * Builds a fresh user object for each event from the two strings native code sends.
     */
    private static TXIoTCallSession.TXIoTCallUser createCallUser(String productId, String deviceName) {
        TXIoTCallUser user = new TXIoTCallSession.TXIoTCallUser();
        TXIoTDevice.TXIoTDeviceId deviceId = new TXIoTDevice.TXIoTDeviceId();
        deviceId.productId = productId;
        deviceId.deviceName = deviceName;
        user.deviceId = deviceId;
        return user;
    }

    /**
     * The raw int code is mapped to the public error type; the message is passed unchanged.
     */
    private void onError(int code, String message) {
        TXIoTCallSession.TXIoTCallListener listener = duplicateListener();
        if (listener != null) {
            listener.onError(IoTEnumConvertor.createErrorCode(code), message);
        }
    }

    private void onCallBegin(int media) {
        TXIoTCallSession.TXIoTCallListener listener = duplicateListener();
        if (listener != null) {
            listener.onCallBegin(IoTEnumConvertor.createCallMediaType(media));
        }
    }

    private void onCallEnd(int media, int reason) {
        TXIoTCallSession.TXIoTCallListener listener = duplicateListener();
        if (listener != null) {
            listener.onCallEnd(IoTEnumConvertor.createCallMediaType(media),
                    IoTEnumConvertor.createCallEndReason(reason));
        }
    }

    private void onCallRejected(String productId, String deviceName) {
        TXIoTCallSession.TXIoTCallListener listener = duplicateListener();
        if (listener != null) {
            listener.onCallRejected(createCallUser(productId, deviceName));
        }
    }

    private void onCallNoResponse(String productId, String deviceName) {
        TXIoTCallSession.TXIoTCallListener listener = duplicateListener();
        if (listener != null) {
            listener.onCallNoResponse(createCallUser(productId, deviceName));
        }
    }

    private void onCallLineBusy(String productId, String deviceName) {
        TXIoTCallSession.TXIoTCallListener listener = duplicateListener();
        if (listener != null) {
            listener.onCallLineBusy(createCallUser(productId, deviceName));
        }
    }

    private void onCallUserOffline(String productId, String deviceName) {
        TXIoTCallSession.TXIoTCallListener listener = duplicateListener();
        if (listener != null) {
            listener.onCallUserOffline(createCallUser(productId, deviceName));
        }
    }

    private void onCallUserAudioAvailable(String productId, String deviceName, boolean available) {
        TXIoTCallSession.TXIoTCallListener listener = duplicateListener();
        if (listener != null) {
            listener.onCallUserAudioAvailable(createCallUser(productId, deviceName), available);
        }
    }

    private void onCallUserVideoAvailable(String productId, String deviceName, boolean available) {
        TXIoTCallSession.TXIoTCallListener listener = duplicateListener();
        if (listener != null) {
            listener.onCallUserVideoAvailable(createCallUser(productId, deviceName), available);
        }
    }

    private static TXIoTCallSession.TXIoTQuality createQuality(String productId, String deviceName, int quality) {
        TXIoTQuality ret = new TXIoTCallSession.TXIoTQuality();
        ret.callUser = createCallUser(productId, deviceName);
        ret.quality = IoTEnumConvertor.createNetworkQuality(quality);
        return ret;
    }

    /**
     * The first three arguments describe the local side. The three arrays are parallel, with index
     * i of each describing one remote device. Returning before anything is built avoids creating
     * quality objects when no listener is set.
     */
    private void onCallNetworkQualityChanged(String productId, String deviceName, int localQuality, String[] productIds,
            String[] deviceNames, int[] remoteQualities) {
        TXIoTCallSession.TXIoTCallListener listener = duplicateListener();
        if (listener == null) {
            return;
        }
        TXIoTCallSession.TXIoTQuality quality = createQuality(productId, deviceName, localQuality);
        ArrayList<TXIoTCallSession.TXIoTQuality> qualities = new ArrayList<>();
        // Only pair up entries present in all three remote arrays
        int minSize = Math.min(productIds.length, deviceNames.length);
        minSize = Math.min(minSize, remoteQualities.length);
        // For example, three product ids, three device names and two quality values give two
        // remote entries; the third identity is dropped.
        for (int i = 0; i < minSize; i++) {
            qualities.add(createQuality(productIds[i], deviceNames[i], remoteQualities[i]));
        }
        listener.onCallNetworkQualityChanged(quality, qualities);
    }

    /**
     * Every native method except nativeCreate takes the handle returned by nativeCreate as its
     * first argument.
     */
    public native static long nativeCreate(IoTCallSessionImpl self);

    public native static void nativeDestroy(long session);

    public native static void nativeCallDevice(long session, String productId, String deviceName, int media);

    public native static void nativeHangup(long session);

    public native static void nativeStartRemoteView(long session, String productId, String deviceName,
            TXCloudVideoView view);

    public native static void nativeStopRemoteView(long session, String productId, String deviceName);

    public native static void nativeOpenMicrophone(long session);

    public native static void nativeCloseMicrophone(long session);

    public native static void nativeOpenCamera(long session, int camera, TXCloudVideoView view);

    public native static void nativeCloseCamera(long session);

    public native static void nativeSwitchCamera(long session, int camera);

    public native static void nativeSelectAudioPlaybackDevice(long session, int device);

    private long mNativeCallSession;
    /**
     * Written by setListener and read only through duplicateListener, both under this object's
     * monitor.
     */
    private TXIoTCallSession.TXIoTCallListener mListener;
}
