package com.tencent.liteav.iot;

import java.util.List;
import java.util.TimeZone;

/**
 * 视频云存管理类，用于管理设备录制的云端存储视频。
 * <p>
 * 使用 {@link #getDayList(int, TimeZone, TXIoTEngineDef.TXIoTCallback)} 接口，获取有云端存储视频文件的日期。
 * 使用 {@link #getEventList(int, TimeZone, String, String, TXIoTEngineDef.TXIoTPageCallback)} 接口，获取指定日期云端存储的事件。
 */
public abstract class TXIoTCloudStorage {
    /**
     * 获取视频云存管理实例
     *
     * @param deviceId 设备 ID
     * @return TXIoTCloudStorage 实例
     */
    static public TXIoTCloudStorage getInstance(TXIoTDevice.TXIoTDeviceId deviceId) {
        // Whether instances are shared per device ID is decided by IoTCloudStorageImpl, not here.
        return IoTCloudStorageImpl.getInstance(deviceId);
    }

    /**
     * 获取存在事件的日期列表，可用于日历视图中时间轴的生成。
     *
     * @param daysAgo       向前查询的天数，从 0 开始
     * @param timeZone      时区
     * @param callback      回调
     */
    public abstract void getDayList(int daysAgo,
                                    TimeZone timeZone,
                                    TXIoTEngineDef.TXIoTCallback<List<String>> callback);

    /**
     * 获取指定日期云端存储的事件
     * <p>
     * 获取指定日期的事件列表，结果分页返回。
     *
     * @param daysAgo       向前查询的天数，从 0 开始
     * @param timeZone      查询时区
     * @param startTime     查询起始时间
     * @param endTime       查询结束时间
     * @param pageCallback  回调
     */
    public abstract void getEventList(int daysAgo,
                                      TimeZone timeZone,
                                      String startTime,
                                      String endTime,
                                      TXIoTEngineDef.TXIoTPageCallback<List<TXIoTEvent>> pageCallback);

    /**
     * All times are in milliseconds. videoFiles can be null when it is filled from a null array,
     * so check it before iterating.
     */
    public static class TXIoTEvent {
        /**
         * 事件类型码
         */
        public String eventType;

        /**
         * 事件缩略图 url
         */
        public String thumbnailUrl;

        /**
         * 事件发生时间，单位：毫秒
         */
        public long eventTimeMs;

        /**
         * 事件持续时间，单位：毫秒
         */
        public long durationMs;

        /**
         * 事件视频列表
         */
        public List<TXIoTVideoFile> videoFiles;
    }

    public static class TXIoTVideoFile {
        /**
         * 视频播放地址
         */
        public String videoUrl;

        /**
         * 点播相关信息，在使用腾讯云点播播放器 TXVodPlayer 播放时使用。
         */
        public String vodAppId;
        /**
         * Together with vodAppId, these form the on-demand playback information described above.
         */
        public String vodFileId;
        public String vodPlaySign;

        /**
         * 视频开始时间，单位：毫秒
         */
        public long startTimeMs;
    }
}
