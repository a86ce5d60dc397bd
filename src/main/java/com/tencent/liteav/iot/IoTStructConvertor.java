/*
 * Holds adapter classes that each own or wrap one instance of a public IoT data type and expose
 * its fields through setters and getters that use only ints, longs, booleans, Strings, arrays and
 * other adapters. Fields that are enums on the public type are carried as ints and converted both
 * ways through IoTEnumConvertor. Nested values such as a device id or a timer plan are passed
 * between adapters by reference, so several adapters and the public objects can share one
 * underlying instance. The static create...Array factories return arrays whose slots start as null
 * and must be filled one by one.
 */
package com.tencent.liteav.iot;

import com.tencent.liteav.base.annotations.JNINamespace;

import java.util.ArrayList;
import java.util.List;

/**
 * The interface only groups the nested classes under one name. Classes declared inside an
 * interface are implicitly public and static, so each one can be built on its own without an
 * enclosing instance.
 */
@JNINamespace("liteav::iot")
public interface IoTStructConvertor {

    /**
     * Wraps a device id. The no-argument form owns a fresh id. The other form writes through to
     * the object it is given, so changes made here show up for whoever else holds that id.
     */
    class DeviceIdJni {
        /**
         * Being final, the wrapper stays bound to one id object for its whole life; the setters
         * change that object's fields, never which object is held.
         */
        private final TXIoTDevice.TXIoTDeviceId mDeviceId;

        public DeviceIdJni() {
            mDeviceId = new TXIoTDevice.TXIoTDeviceId();
        }

        /**
         * The argument must not be null, because every accessor dereferences it.
         */
        public DeviceIdJni(TXIoTDevice.TXIoTDeviceId deviceId) {
            mDeviceId = deviceId;
        }

        public void setProductId(String productId) {
            mDeviceId.productId = productId;
        }

        public void setDeviceName(String deviceName) {
            mDeviceId.deviceName = deviceName;
        }

        public String getProductId() {
            return mDeviceId.productId;
        }

        public String getDeviceName() {
            return mDeviceId.deviceName;
        }

        /**
         * Returns the held object itself, not a copy. The setDeviceId methods of the device,
         * timer, message and push adapters store exactly this object, so later setters on this
         * wrapper also change those records.
         */
        public TXIoTDevice.TXIoTDeviceId getDeviceId() {
            return mDeviceId;
        }
    }

    /**
     * Adapter for family records, built either around a fresh record or around an existing one
     * that it then edits in place.
     */
    class FamilyInfoJni {
        private final TXIoTFamily.TXIoTFamilyInfo mFamilyInfo;

        /**
         * Java fills a new object array with null, so a caller must construct and assign every
         * element; for example size 3 gives three empty slots.
         */
        public static FamilyInfoJni[] createFamilyInfoJniArray(int size) {
            return new FamilyInfoJni[size];
        }

        public FamilyInfoJni() {
            mFamilyInfo = new TXIoTFamily.TXIoTFamilyInfo();
        }

        public FamilyInfoJni(TXIoTFamily.TXIoTFamilyInfo familyInfo) {
            mFamilyInfo = familyInfo;
        }

        public void setFamilyId(String familyId) {
            mFamilyInfo.familyId = familyId;
        }

        public void setName(String name) {
            mFamilyInfo.name = name;
        }

        public void setAddress(String address) {
            mFamilyInfo.address = address;
        }

        public void setCreateTime(long createTime) {
            mFamilyInfo.createTime = createTime;
        }

        public void setUpdateTime(long updateTime) {
            mFamilyInfo.updateTime = updateTime;
        }

        /**
         * The role arrives as an int and is turned into the enum by
         * IoTEnumConvertor.createFamilyRole; which ints are accepted is decided there.
         */
        public void setRole(int role) {
            mFamilyInfo.role = IoTEnumConvertor.createFamilyRole(role);
        }

        public String getFamilyId() {
            return mFamilyInfo.familyId;
        }

        public String getName() {
            return mFamilyInfo.name;
        }

        public String getAddress() {
            return mFamilyInfo.address;
        }

        public long getCreateTime() {
            return mFamilyInfo.createTime;
        }

        public long getUpdateTime() {
            return mFamilyInfo.updateTime;
        }

        /**
         * This is the reverse of setRole. A value survives a round trip only if the two convertor
         * methods agree on the mapping.
         */
        public int getRole() {
            return IoTEnumConvertor.familyRoleToInt(mFamilyInfo.role);
        }

        public TXIoTFamily.TXIoTFamilyInfo getFamilyInfo() {
            return mFamilyInfo;
        }
    }

    /**
     * Room records are only ever created here, through the field initializer, so every RoomInfoJni
     * owns its own record.
     */
    class RoomInfoJni {
        /**
         * Initialized at declaration, so getRoomInfo never returns null.
         */
        private final TXIoTFamily.TXIoTRoomInfo mRoomInfo = new TXIoTFamily.TXIoTRoomInfo();

        public static RoomInfoJni[] createRoomInfoJniArray(int size) {
            return new RoomInfoJni[size];
        }

        public void setRoomId(String roomId) {
            mRoomInfo.roomId = roomId;
        }

        public void setName(String name) {
            mRoomInfo.name = name;
        }

        public void setFamilyId(String familyId) {
            mRoomInfo.familyId = familyId;
        }

        public void setDeviceCount(int deviceCount) {
            mRoomInfo.deviceCount = deviceCount;
        }

        public void setCreateTime(long createTime) {
            mRoomInfo.createTime = createTime;
        }

        public void setUpdateTime(long updateTime) {
            mRoomInfo.updateTime = updateTime;
        }

        public String getRoomId() {
            return mRoomInfo.roomId;
        }

        public String getName() {
            return mRoomInfo.name;
        }

        public String getFamilyId() {
            return mRoomInfo.familyId;
        }

        public int getDeviceCount() {
            return mRoomInfo.deviceCount;
        }

        public long getCreateTime() {
            return mRoomInfo.createTime;
        }

        public long getUpdateTime() {
            return mRoomInfo.updateTime;
        }

        public TXIoTFamily.TXIoTRoomInfo getRoomInfo() {
            return mRoomInfo;
        }
    }

    /**
     * Adapter for family members. Like FamilyInfoJni, it carries the role enum as an int through
     * the same pair of convertor methods.
     */
    class UserInfoJni {
        private final TXIoTFamily.TXIoTUserInfo mUserInfo = new TXIoTFamily.TXIoTUserInfo();

        public static UserInfoJni[] createUserInfoJniArray(int size) {
            return new UserInfoJni[size];
        }

        public void setUserId(String userId) {
            mUserInfo.userId = userId;
        }

        public void setNickName(String nickName) {
            mUserInfo.nickName = nickName;
        }

        public void setAvatarUrl(String avatarUrl) {
            mUserInfo.avatarUrl = avatarUrl;
        }

        /**
         * This uses the same int-to-enum conversion as FamilyInfoJni.setRole, so both adapters
         * share one numbering of roles.
         */
        public void setRole(int role) {
            mUserInfo.role = IoTEnumConvertor.createFamilyRole(role);
        }

        public void setBindedDeviceTime(long bindedDeviceTime) {
            mUserInfo.bindedDeviceTime = bindedDeviceTime;
        }

        public String getUserId() {
            return mUserInfo.userId;
        }

        public String getNickName() {
            return mUserInfo.nickName;
        }

        public String getAvatarUrl() {
            return mUserInfo.avatarUrl;
        }

        public int getRole() {
            return IoTEnumConvertor.familyRoleToInt(mUserInfo.role);
        }

        public long getBindedDeviceTime() {
            return mUserInfo.bindedDeviceTime;
        }

        public TXIoTFamily.TXIoTUserInfo getUserInfo() {
            return mUserInfo;
        }
    }

    /**
     * Adapter for device records. Its record is always freshly created, while the device id inside
     * it may be shared with other adapters.
     */
    class DeviceInfoJni {
        private final TXIoTDevice.TXIoTDeviceInfo mDeviceInfo = new TXIoTDevice.TXIoTDeviceInfo();

        public static DeviceInfoJni[] createDeviceInfoJniArray(int size) {
            return new DeviceInfoJni[size];
        }

        /**
         * Stores the DeviceIdJni's underlying object, not a copy, so editing that DeviceIdJni
         * later changes this record too. A null argument throws NullPointerException.
         */
        public void setDeviceId(DeviceIdJni deviceId) {
            mDeviceInfo.deviceId = deviceId.getDeviceId();
        }

        public void setAliasName(String aliasName) {
            mDeviceInfo.aliasName = aliasName;
        }

        public void setFamilyId(String familyId) {
            mDeviceInfo.familyId = familyId;
        }

        public void setRoomId(String roomId) {
            mDeviceInfo.roomId = roomId;
        }

        public void setIconUrl(String iconUrl) {
            mDeviceInfo.iconUrl = iconUrl;
        }

        /**
         * The int is mapped to the device type enum by IoTEnumConvertor.createDeviceType;
         * getDeviceType maps it back.
         */
        public void setDeviceType(int deviceType) {
            mDeviceInfo.deviceType = IoTEnumConvertor.createDeviceType(deviceType);
        }

        public void setCreateTime(long createTime) {
            mDeviceInfo.createTime = createTime;
        }

        public void setUpdateTime(long updateTime) {
            mDeviceInfo.updateTime = updateTime;
        }

        /**
         * Each call makes a new wrapper around the same stored id. The wrappers differ, but writes
         * through any of them reach this record.
         */
        public DeviceIdJni getDeviceId() {
            return new DeviceIdJni(mDeviceInfo.deviceId);
        }

        public String getAliasName() {
            return mDeviceInfo.aliasName;
        }

        public String getFamilyId() {
            return mDeviceInfo.familyId;
        }

        public String getRoomId() {
            return mDeviceInfo.roomId;
        }

        public String getIconUrl() {
            return mDeviceInfo.iconUrl;
        }

        public int getDeviceType() {
            return IoTEnumConvertor.deviceTypeToInt(mDeviceInfo.deviceType);
        }

        public long getCreateTime() {
            return mDeviceInfo.createTime;
        }

        public long getUpdateTime() {
            return mDeviceInfo.updateTime;
        }

        public TXIoTDevice.TXIoTDeviceInfo getDeviceInfo() {
            return mDeviceInfo;
        }
    }

    /**
     * Plain carrier for online state; none of its fields needs conversion.
     */
    class DeviceStatusJni {
        private final TXIoTDevice.TXIoTDeviceStatus mDeviceStatus = new TXIoTDevice.TXIoTDeviceStatus();

        public static DeviceStatusJni[] createDeviceStatusJniArray(int size) {
            return new DeviceStatusJni[size];
        }

        public void setIsOnline(boolean isOnline) {
            mDeviceStatus.isOnline = isOnline;
        }

        public void setOnlineDuration(long onlineDuration) {
            mDeviceStatus.onlineDuration = onlineDuration;
        }

        public void setBringOnlineTime(long bringOnlineTime) {
            mDeviceStatus.bringOnlineTime = bringOnlineTime;
        }

        public boolean getIsOnline() {
            return mDeviceStatus.isOnline;
        }

        public long getOnlineDuration() {
            return mDeviceStatus.onlineDuration;
        }

        public long getBringOnlineTime() {
            return mDeviceStatus.bringOnlineTime;
        }

        public TXIoTDevice.TXIoTDeviceStatus getDeviceStatus() {
            return mDeviceStatus;
        }
    }

    /**
     * Adapter for timer records. Like FamilyInfoJni, it can either own a fresh record or edit one
     * passed in.
     */
    class TimerInfoJni {
        private final TXIoTDevice.TXIoTTimerInfo mTimerInfo;

        public static TimerInfoJni[] createTimerInfoJniArray(int size) {
            return new TimerInfoJni[size];
        }

        public TimerInfoJni() {
            mTimerInfo = new TXIoTDevice.TXIoTTimerInfo();
        }

        public TimerInfoJni(TXIoTDevice.TXIoTTimerInfo timerInfo) {
            mTimerInfo = timerInfo;
        }

        public void setTimerId(String timerId) {
            mTimerInfo.timerId = timerId;
        }

        public void setTimerName(String timerName) {
            mTimerInfo.timerName = timerName;
        }

        /**
         * This reads the sibling's private field directly. That is allowed because both classes
         * are nested in the same top-level type. The plan object is shared, not copied, and a null
         * argument throws NullPointerException.
         */
        public void setTimerPlan(TimerPlanJni timerPlan) {
            mTimerInfo.timerPlan = timerPlan.mTimerPlan;
        }

        /**
         * Shares the id object in the same way as DeviceInfoJni.setDeviceId.
         */
        public void setDeviceId(DeviceIdJni deviceId) {
            mTimerInfo.deviceId = deviceId.getDeviceId();
        }

        public void setData(String data) {
            mTimerInfo.data = data;
        }

        public void setIsEnabled(boolean isEnabled) {
            mTimerInfo.isEnabled = isEnabled;
        }

        public void setCreateTime(long createTime) {
            mTimerInfo.createTime = createTime;
        }

        public void setUpdateTime(long updateTime) {
            mTimerInfo.updateTime = updateTime;
        }

        public String getTimerId() {
            return mTimerInfo.timerId;
        }

        public String getTimerName() {
            return mTimerInfo.timerName;
        }

        /**
         * The returned wrapper edits this timer's own plan, so setTriggerHour on it changes the
         * timer as well.
         */
        public TimerPlanJni getTimerPlan() {
            return new TimerPlanJni(mTimerInfo.timerPlan);
        }

        public DeviceIdJni getDeviceId() {
            return new DeviceIdJni(mTimerInfo.deviceId);
        }

        public String getData() {
            return mTimerInfo.data;
        }

        public boolean getIsEnabled() {
            return mTimerInfo.isEnabled;
        }

        public long getCreateTime() {
            return mTimerInfo.createTime;
        }

        public long getUpdateTime() {
            return mTimerInfo.updateTime;
        }

        public TXIoTDevice.TXIoTTimerInfo getTimerInfo() {
            return mTimerInfo;
        }
    }

    /**
     * Adapter for a timer plan. The plan object fixes the length of the repeat-day array, and
     * every day index is checked against that length.
     */
    class TimerPlanJni {
        private final TXIoTDevice.TXIoTTimerPlan mTimerPlan;

        public TimerPlanJni() {
            mTimerPlan = new TXIoTDevice.TXIoTTimerPlan();
        }

        public TimerPlanJni(TXIoTDevice.TXIoTTimerPlan timerPlan) {
            mTimerPlan = timerPlan;
        }

        public void setRepeatDays(boolean[] repeatDays) {
            // Copies into the plan's existing array rather than replacing it, so the array's
            // length and identity never change. Only the shorter of the two lengths is copied. For
            // example, a 3-element input overwrites indexes 0 to 2 and leaves the rest as they
            // were, and entries beyond the plan's length are dropped. A null input throws
            // NullPointerException.
            System.arraycopy(repeatDays, 0, mTimerPlan.repeatDays, 0, Math.min(repeatDays.length, mTimerPlan.repeatDays.length));
        }

        public void setRepeatDay(int day, boolean isSet) {
            // An index outside the array, such as -1 or the array's length, is silently ignored
            // instead of throwing.
            if (day >= 0 && day < mTimerPlan.repeatDays.length) {
                mTimerPlan.repeatDays[day] = isSet;
            }
        }

        public void setTriggerHour(int triggerHour) {
            mTimerPlan.triggerHour = triggerHour;
        }

        public void setTriggerMinute(int triggerMinute) {
            mTimerPlan.triggerMinute = triggerMinute;
        }

        /**
         * Returns the plan's own array, so writing into it changes the plan directly.
         */
        public boolean[] getRepeatDays() {
            return mTimerPlan.repeatDays;
        }

        /**
         * An out-of-range index gives false, the same answer as a day that is not set, so the two
         * cases cannot be told apart.
         */
        public boolean getRepeatDay(int day) {
            if (day >= 0 && day < mTimerPlan.repeatDays.length) {
                return mTimerPlan.repeatDays[day];
            }

            return false;
        }

        public int getTriggerHour() {
            return mTimerPlan.triggerHour;
        }

        public int getTriggerMinute() {
            return mTimerPlan.triggerMinute;
        }
    }

    /**
     * Adapter for inbox messages. Category is converted through IoTEnumConvertor, while
     * messageType is stored as a raw int with no mapping.
     */
    class MessageJni {
        private final TXIoTEngine.TXIoTMessage mMessage = new TXIoTEngine.TXIoTMessage();

        public static MessageJni[] createMessageJniArray(int size) {
            return new MessageJni[size];
        }

        public void setMessageId(String messageId) {
            mMessage.messageId = messageId;
        }

        public void setFromUserId(String fromUserId) {
            mMessage.fromUserId = fromUserId;
        }

        public void setCategory(int category) {
            mMessage.category = IoTEnumConvertor.createMessageCategory(category);
        }

        public void setMessageType(int messageType) {
            mMessage.messageType = messageType;
        }

        public void setMessageTitle(String messageTitle) {
            mMessage.messageTitle = messageTitle;
        }

        public void setMessageContent(String messageContent) {
            mMessage.messageContent = messageContent;
        }

        public void setMessageTimestamp(long messageTimestamp) {
            mMessage.messageTimestamp = messageTimestamp;
        }

        /**
         * Shares the id object in the same way as the other setDeviceId methods.
         */
        public void setDeviceId(DeviceIdJni deviceId) {
            mMessage.deviceId = deviceId.getDeviceId();
        }

        public void setDeviceAlias(String deviceAlias) {
            mMessage.deviceAlias = deviceAlias;
        }

        public void setFamilyId(String familyId) {
            mMessage.familyId = familyId;
        }

        public void setFamilyName(String familyName) {
            mMessage.familyName = familyName;
        }

        public void setRelateUserId(String relateUserId) {
            mMessage.relateUserId = relateUserId;
        }

        public void setCreateAtTime(long createAtTime) {
            mMessage.createAtTime = createAtTime;
        }

        public void setIsRead(boolean isRead) {
            mMessage.isRead = isRead;
        }

        public String getMessageId() {
            return mMessage.messageId;
        }

        public String getFromUserId() {
            return mMessage.fromUserId;
        }

        public int getCategory() {
            return IoTEnumConvertor.messageCategoryToInt(mMessage.category);
        }

        public int getMessageType() {
            return mMessage.messageType;
        }

        public String getMessageTitle() {
            return mMessage.messageTitle;
        }

        public String getMessageContent() {
            return mMessage.messageContent;
        }

        public long getMessageTimestamp() {
            return mMessage.messageTimestamp;
        }

        public DeviceIdJni getDeviceId() {
            return new DeviceIdJni(mMessage.deviceId);
        }

        public String getDeviceAlias() {
            return mMessage.deviceAlias;
        }

        public String getFamilyId() {
            return mMessage.familyId;
        }

        public String getFamilyName() {
            return mMessage.familyName;
        }

        public String getRelateUserId() {
            return mMessage.relateUserId;
        }

        public long getCreateAtTime() {
            return mMessage.createAtTime;
        }

        public boolean getIsRead() {
            return mMessage.isRead;
        }

        public TXIoTEngine.TXIoTMessage getMessage() {
            return mMessage;
        }
    }

    /**
     * Adapter for push messages. Unlike its siblings its field is public, so the record can also
     * be reached without getPushMessage.
     */
    class PushMessageJni {
        public final TXIoTEngine.TXIoTPushMessage mPushMessage = new TXIoTEngine.TXIoTPushMessage();

        public void setMessageTime(long messageTime) {
            mPushMessage.messageTime = messageTime;
        }

        public void setType(int type) {
            // Type and subType are converted by separate convertor methods, so each has its own
            // numbering.
            mPushMessage.type = IoTEnumConvertor.createPushMessageType(type);
        }

        public void setSubType(int subType) {
            mPushMessage.subType = IoTEnumConvertor.createPushMessageSubType(subType);
        }

        public void setTopic(String topic) {
            mPushMessage.topic = topic;
        }

        public void setPayload(String payload) {
            mPushMessage.payload = payload;
        }

        public void setSequenceId(long sequenceId) {
            mPushMessage.sequenceId = sequenceId;
        }

        /**
         * As in the other adapters, the id object is shared rather than copied.
         */
        public void setDeviceId(DeviceIdJni deviceId) {
            mPushMessage.deviceId = deviceId.getDeviceId();
        }

        public long getMessageTime() {
            return mPushMessage.messageTime;
        }

        public int getType() {
            return IoTEnumConvertor.pushMessageTypeToInt(mPushMessage.type);
        }

        public int getSubType() {
            return IoTEnumConvertor.pushMessageSubTypeToInt(mPushMessage.subType);
        }

        public String getTopic() {
            return mPushMessage.topic;
        }

        public String getPayload() {
            return mPushMessage.payload;
        }

        public long getSequenceId() {
            return mPushMessage.sequenceId;
        }

        public DeviceIdJni getDeviceId() {
            return new DeviceIdJni(mPushMessage.deviceId);
        }

        public TXIoTEngine.TXIoTPushMessage getPushMessage() {
            return mPushMessage;
        }
    }

    /**
     * Read-only view: there are no setters and no no-argument constructor, so it always reflects a
     * signature object supplied from outside.
     */
    class UserSignatureJni {
        private final TXIoTEngine.TXIoTUserSignature mUserSignature;

        public UserSignatureJni(TXIoTEngine.TXIoTUserSignature userSignature) {
            mUserSignature = userSignature;
        }

        public String getRequestId() {
            return mUserSignature.requestId;
        }

        public long getTimestamp() {
            return mUserSignature.timestamp;
        }

        public int getNonce() {
            return mUserSignature.nonce;
        }

        public String getSignature() {
            return mUserSignature.signature;
        }
    }

    /**
     * Wraps parameters that belong to the caller, so setResolution changes the caller's object in
     * place. The resolution travels as an int through IoTEnumConvertor in both directions.
     */
    class VideoEncoderParamsJni {
        private final TXIoTMonitorSession.TXIoTVideoEncoderParams mVideoEncoderParams;

        public VideoEncoderParamsJni(TXIoTMonitorSession.TXIoTVideoEncoderParams videoEncoderParams) {
            mVideoEncoderParams = videoEncoderParams;
        }

        public void setResolution(int resolution) {
            mVideoEncoderParams.resolution = IoTEnumConvertor.createVideoResolution(resolution);
        }

        public int getResolution() {
            return IoTEnumConvertor.videoResolutionToInt(mVideoEncoderParams.resolution);
        }
    }

    /**
     * Like VideoEncoderParamsJni, it edits the caller's own recording parameters instead of
     * holding a copy.
     */
    class LocalRecordingParamsJni {
        private final TXIoTMonitorSession.TXIoTLocalRecordingParams mLocalRecordingParams;

        public LocalRecordingParamsJni(TXIoTMonitorSession.TXIoTLocalRecordingParams localRecordingParams) {
            mLocalRecordingParams = localRecordingParams;
        }

        public void setFilePath(String filePath) {
            mLocalRecordingParams.filePath = filePath;
        }

        public String getFilePath() {
            return mLocalRecordingParams.filePath;
        }
    }

    /**
     * Write-only apart from getVideoFile, because the filled record is consumed through
     * CloudStorageEventJni.setVideoFiles.
     */
    class VideoFileJni {
        private final TXIoTCloudStorage.TXIoTVideoFile mVideoFile = new TXIoTCloudStorage.TXIoTVideoFile();

        public static VideoFileJni[] createVideoFileJniArray(int size) {
            return new VideoFileJni[size];
        }

        public void setVideoUrl(String videoUrl) {
            mVideoFile.videoUrl = videoUrl;
        }

        public void setVodAppId(String vodAppId) {
            mVideoFile.vodAppId = vodAppId;
        }

        public void setVodFileId(String vodFileId) {
            mVideoFile.vodFileId = vodFileId;
        }

        public void setVodPlaySign(String vodPlaySign) {
            mVideoFile.vodPlaySign = vodPlaySign;
        }

        public void setStartTimeMs(long startTimeMs) {
            mVideoFile.startTimeMs = startTimeMs;
        }

        public TXIoTCloudStorage.TXIoTVideoFile getVideoFile() {
            return mVideoFile;
        }
    }

    /**
     * Adapter for cloud storage events. It always owns a fresh event, which it fills field by
     * field, including a list of video files.
     */
    class CloudStorageEventJni {
        private final TXIoTCloudStorage.TXIoTEvent mEvent = new TXIoTCloudStorage.TXIoTEvent();

        public static CloudStorageEventJni[] createCloudStorageEventJniArray(int size) {
            return new CloudStorageEventJni[size];
        }

        public void setEventType(String eventType) {
            mEvent.eventType = eventType;
        }

        public void setThumbnailUrl(String thumbnailUrl) {
            mEvent.thumbnailUrl = thumbnailUrl;
        }

        public void setEventTimeMs(long eventTimeMs) {
            mEvent.eventTimeMs = eventTimeMs;
        }

        public void setDurationMs(long durationMs) {
            mEvent.durationMs = durationMs;
        }

        /**
         * A null array gives a null list, while an empty array gives an empty list, so the two
         * stay distinct. Null slots are skipped. For example, an array holding file A, null and
         * file B produces a list of two, A then B.
         */
        public void setVideoFiles(VideoFileJni[] videoFiles) {
            if (videoFiles == null) {
                mEvent.videoFiles = null;
                return;
            }

            List<TXIoTCloudStorage.TXIoTVideoFile> videoFileList = new ArrayList<>();
            for (VideoFileJni videoFileJni : videoFiles) {
                if (videoFileJni == null || videoFileJni.getVideoFile() == null) {
                    continue;
                }

                // The list holds the adapters' own records, so later setter calls on those
                // VideoFileJni objects change the event's entries.
                videoFileList.add(videoFileJni.getVideoFile());
            }

            // A new list replaces any earlier one on every call, so entries never pile up across
            // calls.
            mEvent.videoFiles = videoFileList;
        }

        public TXIoTCloudStorage.TXIoTEvent getEvent() {
            return mEvent;
        }
    }
}
