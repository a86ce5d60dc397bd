package com.tencent.liteav.iot;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;

/**
 * Abstract API. Instances come only from createCallSession, and the behaviour is defined by the
 * IoTCallSessionImpl it delegates to.
 */
public abstract class TXIoTCallSession {
    public static TXIoTCallSession createCallSession() {
        return IoTCallSessionImpl.createCallSession();
    }

    public abstract void setListener(TXIoTCallListener listener);

    public abstract void callDevice(TXIoTDevice.TXIoTDeviceId deviceId, TXIoTCallMediaType mediaType);

    public abstract void hangup();

    public abstract void openMicrophone();

    public abstract void closeMicrophone();

    public abstract void openCamera(TXIoTCamera cameraType, TXCloudVideoView videoView);

    public abstract void closeCamera();

    public abstract void switchCamera(TXIoTCamera cameraType);

    public abstract void selectAudioPlaybackDevice(TXIoTAudioPlaybackDevice audioPlaybackDevice);

    /**
     * The remote side is named by TXIoTCallUser. stopRemoteView takes a user identifying the same
     * device to end that view.
     */
    public abstract void startRemoteView(TXIoTCallUser callUser, TXCloudVideoView videoView);

    public abstract void stopRemoteView(TXIoTCallUser callUser);

    public enum TXIoTCamera {
        Front, ///< 前置摄像头
        Back   ///< 后置摄像头
    }

    public enum TXIoTAudioPlaybackDevice {
        Speakerphone, ///< 扬声器
        Earpiece      ///< 听筒
    }

    public enum TXIoTCallMediaType {
        AUDIO, ///< 仅包含声音的呼叫
        VIDEO, ///< 包含声音与视频的呼叫
    }

    /**
     * Constants run from best to worst quality, ending with DOWN for a lost connection.
     */
    public enum TXIoTNetworkQuality {
        /**
         * 网络质量极佳。
         */
        EXCELLENT,

        /**
         * 网络质量好：网络较好，但不够出色。
         */
        GOOD,

        /**
         * 网络质量一般：网络质量一般，能满足基本使用，但稍显吃力
         */
        POOR,

        /**
         * 网络质量差。
         */
        BAD,

        /**
         * 网络极差：网络非常差，但勉强能够通信
         */
        VERY_BAD,

        /**
         * 网络连接已断开。
         */
        DOWN
    }

    /**
     * A call party is identified only by its device ID. Listener callbacks use this type to say
     * which device an event concerns.
     */
    public static class TXIoTCallUser {
        public TXIoTDevice.TXIoTDeviceId deviceId;
    }

    /**
     * Pairs a party with its quality level. onCallNetworkQualityChanged passes one of these for
     * the local side and a list for the remote sides.
     */
    public static class TXIoTQuality {
        public TXIoTCallUser callUser;
        public TXIoTNetworkQuality quality;
    }

    public enum TXIoTCallEndReason {
        UNKNOWN,              ///< 未知结束原因
        LOCAL_HANGUP,         ///< 本地挂断
        REMOTE_HANGUP,        ///< 远端挂断
        CALL_PERMISSION_DENIED, ///< 无呼叫权限
        NETWORK_ERROR         ///< 网络错误
    }

    public interface TXIoTCallListener {
        /**
         * 呼叫开始
         *
         * @param callMediaType {@link TXIoTCallMediaType}
         */
        void onCallBegin(TXIoTCallMediaType callMediaType);

        /**
         * 呼叫结束
         *
         * @param callMediaType {@link TXIoTCallMediaType}
         * @param reason        结束原因 {@link TXIoTCallEndReason}
         */
        void onCallEnd(TXIoTCallMediaType callMediaType, TXIoTCallEndReason reason);

        /**
         * 对方离线
         *
         * @param callUser 被呼叫的用户
         */
        void onCallUserOffline(TXIoTCallUser callUser);

        /**
         * 呼叫对方占线
         *
         * @param callUser 被呼叫的用户
         */
        void onCallLineBusy(TXIoTCallUser callUser);

        /**
         * 呼叫对方无响应
         *
         * @param callUser 被呼叫的用户
         */
        void onCallNoResponse(TXIoTCallUser callUser);

        /**
         * 呼叫被对方拒绝
         *
         * @param callUser 被呼叫的用户
         */
        void onCallRejected(TXIoTCallUser callUser);

        /**
         * 对方声音状态
         *
         * @param callUser       被呼叫的用户
         * @param hasAudioStream 是否有声音数据
         */
        void onCallUserAudioAvailable(TXIoTCallUser callUser, boolean hasAudioStream);

        /**
         * 对方画面状态
         *
         * @param callUser       被呼叫的用户
         * @param hasVideoStream 是否有画面数据
         */
        void onCallUserVideoAvailable(TXIoTCallUser callUser, boolean hasVideoStream);

        /**
         * 音视频网络质量
         *
         * @param localQuality   本地网络质量
         * @param remoteQualities 远端网络质量
         */
        void onCallNetworkQualityChanged(TXIoTQuality localQuality, ArrayList<TXIoTQuality> remoteQualities);

        /***
         * 错误事件
         *
         * @param errorCode 错误码
         * @param errorMessage 错误信息
         */
        void onError(TXIoTEngineDef.TXIoTErrorCode errorCode, String errorMessage);
    }
}
