/*
 * Wraps a native monitoring session handle behind the TXIoTMonitorSession API. The constructor
 * creates the native session and keeps its handle, and each public control method passes that
 * handle and its arguments to a matching static native method, turning enums into ints and
 * parameter objects into JNI structs on the way. Events travel the other way: the private on*
 * methods take raw int codes, convert them, and fan them out to every registered listener.
 * Listeners sit in a HashSet guarded by its own monitor, and dispatch iterates a copy of it. The
 * native handle is released only in finalize.
 */
package com.tencent.liteav.iot;

import android.graphics.Bitmap;

import com.tencent.liteav.base.annotations.JNINamespace;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashSet;
import java.util.Set;

/**
 * IoT 可视化监控会话 Android 实现
 */
@JNINamespace("liteav::iot")
public class IoTMonitorSessionImpl extends TXIoTMonitorSession {

    /**
     * Being a set, a listener added twice is held once and a single removeListener drops it;
     * matching uses the listener's equals and hashCode.
     */
    private final Set<TXIoTMonitorSessionListener> mCallbacks;

    /**
     * Handle returned by nativeCreate; zero means already destroyed. The control methods pass it
     * straight through, and only finalize tests it for zero.
     */
    private long mNativeMediaSession;

    /**
     * 构造方法
     *
     * @param deviceId 设备 Id
     */
    public IoTMonitorSessionImpl(TXIoTDevice.TXIoTDeviceId deviceId) {
        // The set is built before nativeCreate receives this, so it exists by the time native code
        // can reach the instance.
        mCallbacks = new HashSet<>();
        mNativeMediaSession = nativeCreate(deviceId.productId, deviceId.deviceName, this);
    }

    /**
     * 获取 TXIoTMonitorSession 实例
     *
     * @param deviceId 设备 Id
     * @return TXIoTMonitorSession 实例
     */
    public static TXIoTMonitorSession getInstance(TXIoTDevice.TXIoTDeviceId deviceId) {
        // No caching: two calls with the same deviceId yield two independent sessions, each with
        // its own native handle.
        return new IoTMonitorSessionImpl(deviceId);
    }

    /**
     * Release is tied to garbage collection, so the native session lives until this object is
     * collected; the zero check and reset make a repeated pass a no-op, and super.finalize runs
     * either way.
     */
    @Override
    protected void finalize() throws Throwable {
        if (mNativeMediaSession != 0) {
            nativeDestroy(mNativeMediaSession);
            mNativeMediaSession = 0;
        }
        super.finalize();
    }

    @Override
    public void addListener(TXIoTMonitorSessionListener listener) {
        synchronized (mCallbacks) {
            // The null check is made under the lock; null is silently ignored, so the set never
            // contains null and dispatch needs no null test.
            if (listener == null) {
                return;
            }
            mCallbacks.add(listener);
        }
    }

    @Override
    public void removeListener(TXIoTMonitorSessionListener listener) {
        synchronized (mCallbacks) {
            // Removing null or a listener that was never added leaves the set unchanged.
            if (listener == null) {
                return;
            }
            mCallbacks.remove(listener);
        }
    }

    @Override
    public void startSession() {
        nativeStartSession(mNativeMediaSession);
    }

    @Override
    public void stopSession() {
        nativeStopSession(mNativeMediaSession);
    }

    @Override
    public void startRemoteView(int channelID, TXIoTStreamType streamType,
                                TXCloudVideoView videoView) {
        // The stream type is mapped to the int the native side expects, and channelID passes
        // through unchanged; switchRemoteStream uses the same mapping.
        nativeStartRemoteView(mNativeMediaSession, channelID, IoTEnumConvertor.streamTypeToInt(streamType), videoView);
    }

    @Override
    public void stopRemoteView(int channelID) {
        nativeStopRemoteView(mNativeMediaSession, channelID);
    }

    @Override
    public void switchRemoteStream(int channelID, TXIoTStreamType streamType) {
        nativeSwitchRemoteStream(mNativeMediaSession, channelID, IoTEnumConvertor.streamTypeToInt(streamType));
    }

    @Override
    public void muteRemoteAudio(int channelID, boolean mute) {
        nativeMuteRemoteAudio(mNativeMediaSession, channelID, mute);
    }

    @Override
    public void muteAllRemoteAudio(boolean mute) {
        nativeMuteAllRemoteAudio(mNativeMediaSession, mute);
    }

    @Override
    public void startLocalAudio() {
        nativeStartLocalAudio(mNativeMediaSession);
    }

    @Override
    public void stopLocalAudio() {
        nativeStopLocalAudio(mNativeMediaSession);
    }

    @Override
    public void muteLocalAudio(boolean mute) {
        nativeMuteLocalAudio(mNativeMediaSession, mute);
    }

    @Override
    public void startLocalVideo(TXCloudVideoView videoView,
                                TXIoTVideoEncoderParams params) {
        // A fresh VideoEncoderParamsJni wrapper is built from params on every call.
        nativeStartLocalVideo(mNativeMediaSession, videoView, new IoTStructConvertor.VideoEncoderParamsJni(params));
    }

    @Override
    public void stopLocalVideo() {
        nativeStopLocalVideo(mNativeMediaSession);
    }

    @Override
    public void sendPTZCommand(int channelID, TXIoTPTZCommand command, int repeat) {
        // The command is mapped to an int, and repeat is forwarded as given, with no range check
        // here.
        nativeSendPTZCommand(mNativeMediaSession, channelID, IoTEnumConvertor.ptzCommandToInt(command), repeat);
    }

    @Override
    public void takeSnapshot(int channelID) {
        nativeTakeSnapshot(mNativeMediaSession, channelID);
    }

    @Override
    public void startLocalRecording(int channelID, TXIoTLocalRecordingParams recordingParams) {
        // As with video, the recording parameters are wrapped in a new JNI struct for each call.
        nativeStartLocalRecording(mNativeMediaSession, channelID, new IoTStructConvertor.LocalRecordingParamsJni(recordingParams));
    }

    @Override
    public void stopLocalRecording(int channelID) {
        nativeStopLocalRecording(mNativeMediaSession, channelID);
    }

    /**
     * Because the natives are static, each takes the session handle explicitly; nativeCreate also
     * receives the Java object, which is how the private on* methods get reached.
     */
    public static native long nativeCreate(String productId, String deviceName, IoTMonitorSessionImpl context);

    public static native void nativeDestroy(long session);

    public static native void nativeStartSession(long session);

    public static native void nativeStopSession(long session);

    public static native void nativeSwitchRemoteStream(long session, int channelID, int streamType);

    public static native void nativeStartRemoteView(long session, int channelID, int streamType,
                                                    TXCloudVideoView videoView);

    public static native void nativeStopRemoteView(long session, int channelID);

    public static native void nativeMuteRemoteAudio(long session, int channelID, boolean mute);

    public static native void nativeMuteAllRemoteAudio(long session, boolean mute);

    public static native void nativeStartLocalAudio(long session);

    public static native void nativeStopLocalAudio(long session);

    public static native void nativeMuteLocalAudio(long session, boolean mute);

    public static native void nativeStartLocalVideo(long session, TXCloudVideoView videoView,
                                                    IoTStructConvertor.VideoEncoderParamsJni localVideoParams);

    public static native void nativeStopLocalVideo(long session);

    public static native void nativeSendPTZCommand(long session, int channelID, int command, int repeat);

    public static native void nativeTakeSnapshot(long session, int channelID);

    public static native void nativeStartLocalRecording(long session, int channelID,
                                                        IoTStructConvertor.LocalRecordingParamsJni recordingParams);

    public static native void nativeStopLocalRecording(long session, int channelID);

    // Snapshot of the listeners so callbacks run without holding the lock.
    private Set<TXIoTMonitorSessionListener> duplicateEngineListeners() {
        synchronized (mCallbacks) {
            // Since dispatch iterates this copy, a listener that calls addListener or
            // removeListener during a callback causes no ConcurrentModificationException; a
            // listener removed mid-dispatch still gets the current event, and one added then waits
            // for the next.
            return new HashSet<>(mCallbacks);
        }
    }

    // The following callbacks are invoked from native code.

    private void onError(int channelID, int code, String message) {
        // Listeners are called in HashSet iteration order, not registration order; the int code is
        // converted to an error code separately for each listener.
        for (TXIoTMonitorSessionListener callback : duplicateEngineListeners()) {
            callback.onError(channelID, IoTEnumConvertor.createErrorCode(code), message);
        }
    }

    private void onSessionEstablished() {
        // Events with no arguments are only relayed; each gets its own snapshot of the listeners.
        for (TXIoTMonitorSessionListener callback : duplicateEngineListeners()) {
            callback.onSessionEstablished();
        }
    }

    private void onSessionReconnecting() {
        for (TXIoTMonitorSessionListener callback : duplicateEngineListeners()) {
            callback.onSessionReconnecting();
        }
    }

    private void onSessionRecovery() {
        for (TXIoTMonitorSessionListener callback : duplicateEngineListeners()) {
            callback.onSessionRecovery();
        }
    }

    private void onRemoteStreamAvailable(int channelID, boolean available) {
        // Channel and availability are forwarded unchanged.
        for (TXIoTMonitorSessionListener callback : duplicateEngineListeners()) {
            callback.onRemoteStreamAvailable(channelID, available);
        }
    }

    private void onRenderFirstFrame(int channelID) {
        for (TXIoTMonitorSessionListener callback : duplicateEngineListeners()) {
            callback.onRenderFirstFrame(channelID);
        }
    }

    private void onPlayStateChanged(int channelID, int playState) {
        for (TXIoTMonitorSessionListener callback : duplicateEngineListeners()) {
            // The raw play state int is converted through IoTEnumConvertor once per listener
            // inside the loop.
            callback.onPlayStateChanged(channelID, IoTEnumConvertor.createPlayState(playState));
        }
    }

    private void onSnapshotComplete(int channelID, Bitmap image, int code) {
        for (TXIoTMonitorSessionListener callback : duplicateEngineListeners()) {
            // The same Bitmap instance goes to every listener, so one listener recycling or
            // changing it affects the rest.
            callback.onSnapshotComplete(channelID, image, IoTEnumConvertor.createErrorCode(code));
        }
    }

    private void onLocalRecordBegin(int channelID, int code, String filePath) {
        for (TXIoTMonitorSessionListener callback : duplicateEngineListeners()) {
            // Recording start reports a converted error code together with the file path from
            // native code.
            callback.onLocalRecordBegin(channelID, IoTEnumConvertor.createErrorCode(code), filePath);
        }
    }

    private void onLocalRecording(int channelID, long recordDurationMs, String filePath) {
        for (TXIoTMonitorSessionListener callback : duplicateEngineListeners()) {
            // The duration stays in milliseconds, unconverted, with the path that is being
            // written.
            callback.onLocalRecording(channelID, recordDurationMs, filePath);
        }
    }

    private void onLocalRecordComplete(int channelID, int code, String filePath) {
        for (TXIoTMonitorSessionListener callback : duplicateEngineListeners()) {
            // Completion converts its code like onLocalRecordBegin, so listeners see matching
            // result types at start and end.
            callback.onLocalRecordComplete(channelID, IoTEnumConvertor.createErrorCode(code), filePath);
        }
    }
}
