/*
 * Abstract monitoring session with one device. A static factory keyed by TXIoTDeviceId returns the
 * session, and startSession and stopSession open and close it. Registered
 * TXIoTMonitorSessionListener objects receive session, playback, snapshot, recording and stream
 * events. Within a session, local video and audio can be started, stopped or muted. Remote streams
 * are addressed by an integer remoteChannelId for viewing, quality switching, snapshots,
 * recording, muting and PTZ commands. Snapshot and recording methods return void, so their results
 * reach the caller only through the listener.
 */
package com.tencent.liteav.iot;

import android.graphics.Bitmap;

import com.tencent.rtmp.ui.TXCloudVideoView;

public abstract class TXIoTMonitorSession {

    // 获取TXIoTMonitorSession
    public static TXIoTMonitorSession getInstance(TXIoTDevice.TXIoTDeviceId txIoTDeviceId) {
        // The lookup is delegated to IoTMonitorSessionImpl.getInstance with the device ID; this
        // class keeps no per-device state of its own.
        return IoTMonitorSessionImpl.getInstance(txIoTDeviceId);
    }

    /*******************************************************************************************
     *                                   基础配置
     ********************************************************************************************/

    // 视频编码参数
    public static class TXIoTVideoEncoderParams {
        /**
         * The only encoder setting carried here; startLocalVideo takes this object together with
         * the target view.
         */
        public TXIoTVideoResolution resolution;
    }

    // 视频编码分辨率
    public enum TXIoTVideoResolution {
        /**
         * Width comes first in each name. The first four values are landscape, and the last four
         * are the same sizes in portrait: for example, RESOLUTION_1280_720 is 1280 wide, while
         * RESOLUTION_720_1280 is its portrait twin.
         */
        RESOLUTION_640_360,    // 640*360
        RESOLUTION_960_540,    // 960*540
        RESOLUTION_1280_720,   // 1280*720
        RESOLUTION_1920_1080,  // 1920*1080
        RESOLUTION_360_640,    // 360*640
        RESOLUTION_540_960,    // 540*960
        RESOLUTION_720_1280,   // 720*1280
        RESOLUTION_1080_1920,  // 1080*1920
    }

    // 开始音视频通话会话
    public abstract void startSession();

    // 结束音视频通话会话
    public abstract void stopSession();

    // 监控事件回调
    public interface TXIoTMonitorSessionListener {
        // 会话事件-------------------------------------------------------------------------------
        // 会话已建立
        void onSessionEstablished();

        // 会话重连中
        void onSessionReconnecting();

        // 会话重连成功
        void onSessionRecovery();

        // 错误回调
        void onError(int remoteChannelId, TXIoTEngineDef.TXIoTErrorCode errorCode, String errorMessage);

        // 播放事件-----------------------------------------------------------------------------------
        // 播放状态变化
        void onPlayStateChanged(int remoteChannelId, TXIoTPlayState playState);

        // 开始播放，发出第一帧图像
        void onRenderFirstFrame(int remoteChannelId);

        // 快照事件-----------------------------------------------------------------------------------
        // 快照完成回调
        void onSnapshotComplete(int remoteChannelId, Bitmap image, TXIoTEngineDef.TXIoTErrorCode errorCode);

        // 录制事件-------------------------------------------------------------------------------
        // 开始录制
        void onLocalRecordBegin(int remoteChannelId, TXIoTEngineDef.TXIoTErrorCode errorCode, String storagePath);

        // 正在录制
        void onLocalRecording(int remoteChannelId, long duration, String storagePath);

        // 录制完毕
        void onLocalRecordComplete(int remoteChannelId, TXIoTEngineDef.TXIoTErrorCode errorCode, String storagePath);

        // 设备音视频事件------------------------------------------------------------------------------
        // 远端直播流状态变化
        void onRemoteStreamAvailable(int remoteChannelId, boolean isAvailable);
    }

    // 注册会话回调
    public abstract void addListener(TXIoTMonitorSessionListener listener);

    // 移除会话回调
    public abstract void removeListener(TXIoTMonitorSessionListener listener);

    /*******************************************************************************************
     *                                      播放控制
     ********************************************************************************************/

    // 播放状态
    public enum TXIoTPlayState {
        /**
         * Reported for each channel through onPlayStateChanged with its remoteChannelId.
         */
        PLAYING,
        LOADING,
        STOPPED
    }

    // 清晰度
    public enum TXIoTStreamType {
        /**
         * Chosen when startRemoteView opens a channel, and changed later with switchRemoteStream.
         */
        HD,             // 高清
        SD,             // 标清
    }

    // 云台转向（PTZ）控制
    public enum TXIoTPTZCommand {
        /**
         * STOP ends a movement begun by a direction or zoom command; each command is sent to one
         * channel by sendPTZCommand along with a speed.
         */
        UP,         // 向上转动
        DOWN,       // 向下转动
        LEFT,       // 向左转动
        RIGHT,      // 向右转动
        ZOOM_IN,    // 放大画面
        ZOOM_OUT,   // 缩小画面
        STOP,       // 终止转动
    }

    /**
     * Starts local video into the given view with the chosen encoder params; stopLocalVideo takes
     * no arguments and ends it.
     */
    public abstract void startLocalVideo(TXCloudVideoView videoView, TXIoTVideoEncoderParams params);
    public abstract void stopLocalVideo();

    /**
     * Starts local audio capture; muteLocalAudio switches the microphone input off and back on
     * without stopping capture.
     */
    public abstract void startLocalAudio();
    public abstract void stopLocalAudio();

    /**
     * Binds one remote channel to a view at the requested quality; stopRemoteView needs only the
     * channel ID to undo it.
     */
    public abstract void startRemoteView(int remoteChannelId, TXIoTStreamType streamType, TXCloudVideoView videoView);
    public abstract void stopRemoteView(int remoteChannelId);

    /**
     * Changes quality on a channel that is already showing, without passing the view again.
     */
    public abstract void switchRemoteStream(int remoteChannelId, TXIoTStreamType streamType);

    // 以当前监控显示的画面截屏
    public abstract void takeSnapshot(int remoteChannelId);

    // 本地录制配置
    public static class TXIoTLocalRecordingParams {
        /**
         * The recording callbacks report a storagePath, and the error enum has codes for a file
         * path that cannot be written or that already exists.
         */
        public String filePath = "";
    }

    // 以当前监控显示的画面启动本地录制
    public abstract void startLocalRecording(int remoteChannelId, TXIoTLocalRecordingParams recordParams);

    // 停止本地录制
    public abstract void stopLocalRecording(int remoteChannelId);

    // 将本地麦克风的声音输入关闭或打开
    public abstract void muteLocalAudio(boolean mute);

    /**
     * Mutes or unmutes one remote channel, while muteAllRemoteAudio applies its flag without
     * taking a channel ID.
     */
    public abstract void muteRemoteAudio(int remoteChannelId, boolean mute);
    public abstract void muteAllRemoteAudio(boolean mute);

    // 发送转向命令
    public abstract void sendPTZCommand(int remoteChannelId, TXIoTPTZCommand command, int speed);
}
