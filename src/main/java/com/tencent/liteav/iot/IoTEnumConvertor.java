/*
 * Converts the IoT SDK's Java enum constants to and from the plain integer codes used on the
 * native side, as the class's JNI namespace annotation indicates. Each enum type has one static
 * table, filled once in the static initializer and only read afterwards. Every create method scans
 * its table for the entry whose integer equals the argument and returns a fixed default constant
 * when nothing matches. Every toInt method looks the constant up directly and returns 0 when it is
 * absent. Because the tables start empty, the static block must finish before any lookup; Java
 * class initialization guarantees that order.
 */
package com.tencent.liteav.iot;

import com.tencent.liteav.base.annotations.JNINamespace;

import java.util.HashMap;
import java.util.Map;

/**
 * 提供java 和 jni（C++）之间枚举类型的转换
 */
@JNINamespace("liteav::iot")
public class IoTEnumConvertor {
    /**
     * One table per enum type, keyed by the Java constant and valued by its native integer; within
     * each table the integers are distinct, so the reverse scans in the create methods can match
     * at most one entry.
     */
    private static final Map<TXIoTEngineDef.TXIoTErrorCode, Integer> ERROR_CODE_MAP = new HashMap<>();
    private static final Map<TXIoTFamily.TXIoTFamilyRole, Integer> FAMILY_ROLE_MAP = new HashMap<>();
    private static final Map<TXIoTDevice.TXIoTDeviceType, Integer> DEVICE_TYPE_MAP = new HashMap<>();
    private static final Map<TXIoTEngine.TXIoTMessageCategory, Integer> MESSAGE_CATEGORY_MAP = new HashMap<>();
    private static final Map<TXIoTEngine.TXIoTPushMessageType, Integer> PUSH_MESSAGE_TYPE_MAP = new HashMap<>();
    private static final Map<TXIoTEngine.TXIoTPushMessageSubType, Integer> PUSH_MESSAGE_SUB_TYPE_MAP = new HashMap<>();
    private static final Map<TXIoTMonitorSession.TXIoTVideoResolution, Integer> VIDEO_RESOLUTION_MAP = new HashMap<>();
    private static final Map<TXIoTMonitorSession.TXIoTStreamType, Integer> STREAM_TYPE_MAP = new HashMap<>();
    private static final Map<TXIoTMonitorSession.TXIoTPTZCommand, Integer> PTZ_COMMAND_MAP = new HashMap<>();
    private static final Map<TXIoTMonitorSession.TXIoTPlayState, Integer> PLAY_STATE_MAP  = new HashMap<>();
    private static final Map<TXIoTCallSession.TXIoTCallMediaType, Integer> CALL_MEDIA_TYPE_MAP = new HashMap<>();
    private static final Map<TXIoTCallSession.TXIoTCallEndReason, Integer> CALL_END_REASON_MAP = new HashMap<>();
    private static final Map<TXIoTCallSession.TXIoTAudioPlaybackDevice, Integer> AUDIO_PLAYBACK_DEVICE_MAP = new HashMap<>();
    private static final Map<TXIoTCallSession.TXIoTCamera, Integer> CAMERA_MAP = new HashMap<>();
    private static final Map<TXIoTCallSession.TXIoTNetworkQuality, Integer> NETWORK_QUALITY_MAP = new HashMap<>();

    static {
        // Error codes fall into three bands by value: 0 and -1 to -5 for general results, -1000 to
        // -1010 for binding, family, product and device errors, and -2000 to -2009 for camera,
        // microphone, speaker, recording and file-path errors. New codes must keep values unique
        // or createErrorCode could return either of two constants.
        ERROR_CODE_MAP.put(TXIoTEngineDef.TXIoTErrorCode.ERR_SUCCESS, 0);
        ERROR_CODE_MAP.put(TXIoTEngineDef.TXIoTErrorCode.ERR_FAILED, -1);
        ERROR_CODE_MAP.put(TXIoTEngineDef.TXIoTErrorCode.ERR_INVALID_PARAMETER, -2);
        ERROR_CODE_MAP.put(TXIoTEngineDef.TXIoTErrorCode.ERR_INVALID_ACCESS_TOKEN, -3);
        ERROR_CODE_MAP.put(TXIoTEngineDef.TXIoTErrorCode.ERR_RATE_LIMITED, -4);
        ERROR_CODE_MAP.put(TXIoTEngineDef.TXIoTErrorCode.ERR_UNAUTHORIZED_OPERATION, -5);
        ERROR_CODE_MAP.put(TXIoTEngineDef.TXIoTErrorCode.ERR_DEVICE_BOUND, -1000);
        ERROR_CODE_MAP.put(TXIoTEngineDef.TXIoTErrorCode.ERR_BIND_TOKEN_NOT_EXIST, -1001);
        ERROR_CODE_MAP.put(TXIoTEngineDef.TXIoTErrorCode.ERR_BIND_TOKEN_IS_EXPIRED, -1002);
        ERROR_CODE_MAP.put(TXIoTEngineDef.TXIoTErrorCode.ERR_BIND_TOKEN_NO_PAIR_WITH_DEVICE, -1003);
        ERROR_CODE_MAP.put(TXIoTEngineDef.TXIoTErrorCode.ERR_INVALID_MESSAGE_ID, -1004);
        ERROR_CODE_MAP.put(TXIoTEngineDef.TXIoTErrorCode.ERR_FAMILY_DEVICE_LIMIT_EXCEEDED, -1005);
        ERROR_CODE_MAP.put(TXIoTEngineDef.TXIoTErrorCode.ERR_CAN_NOT_BIND_SAME_FAMILY, -1006);
        ERROR_CODE_MAP.put(TXIoTEngineDef.TXIoTErrorCode.ERR_FAMILY_NOT_EXIST, -1007);
        ERROR_CODE_MAP.put(TXIoTEngineDef.TXIoTErrorCode.ERR_PRODUCT_NOT_EXIST, -1008);
        ERROR_CODE_MAP.put(TXIoTEngineDef.TXIoTErrorCode.ERR_DEVICE_NOT_EXIST, -1009);
        ERROR_CODE_MAP.put(TXIoTEngineDef.TXIoTErrorCode.ERR_DEVICE_OFFLINE, -1010);
        ERROR_CODE_MAP.put(TXIoTEngineDef.TXIoTErrorCode.ERR_CAMERA_START_FAIL, -2000);
        ERROR_CODE_MAP.put(TXIoTEngineDef.TXIoTErrorCode.ERR_CAMERA_NOT_AUTHORIZED, -2001);
        ERROR_CODE_MAP.put(TXIoTEngineDef.TXIoTErrorCode.ERR_CAMERA_OCCUPY, -2002);
        ERROR_CODE_MAP.put(TXIoTEngineDef.TXIoTErrorCode.ERR_MIC_START_FAIL, -2003);
        ERROR_CODE_MAP.put(TXIoTEngineDef.TXIoTErrorCode.ERR_MIC_NOT_AUTHORIZED, -2004);
        ERROR_CODE_MAP.put(TXIoTEngineDef.TXIoTErrorCode.ERR_MIC_OCCUPY, -2005);
        ERROR_CODE_MAP.put(TXIoTEngineDef.TXIoTErrorCode.ERR_SPEAKER_START_FAIL, -2006);
        ERROR_CODE_MAP.put(TXIoTEngineDef.TXIoTErrorCode.ERR_RECORD_DURATION_TOO_SHORT, -2007);
        ERROR_CODE_MAP.put(TXIoTEngineDef.TXIoTErrorCode.ERR_FILE_PATH_UNWRITABLE, -2008);
        ERROR_CODE_MAP.put(TXIoTEngineDef.TXIoTErrorCode.ERR_FILE_PATH_ALREADY_EXIST, -2009);

        // UNKNOWN is stored as 0, which is also what familyRoleToInt returns for an unmapped
        // argument and the constant createFamilyRole falls back to, so both directions agree on
        // the default.
        FAMILY_ROLE_MAP.put(TXIoTFamily.TXIoTFamilyRole.UNKNOWN, 0);
        FAMILY_ROLE_MAP.put(TXIoTFamily.TXIoTFamilyRole.MEMBER, 1);
        FAMILY_ROLE_MAP.put(TXIoTFamily.TXIoTFamilyRole.ADMIN, 2);

        // NORMAL_DEVICE at 0 doubles as the fallback in both directions, so an unrecognised native
        // type is treated as a normal device.
        DEVICE_TYPE_MAP.put(TXIoTDevice.TXIoTDeviceType.NORMAL_DEVICE, 0);
        DEVICE_TYPE_MAP.put(TXIoTDevice.TXIoTDeviceType.GATEWAY_DEVICE, 1);
        DEVICE_TYPE_MAP.put(TXIoTDevice.TXIoTDeviceType.SUB_DEVICE, 2);

        // DEVICE at 0 is also the fallback for unknown category integers.
        MESSAGE_CATEGORY_MAP.put(TXIoTEngine.TXIoTMessageCategory.DEVICE, 0);
        MESSAGE_CATEGORY_MAP.put(TXIoTEngine.TXIoTMessageCategory.FAMILY, 1);
        MESSAGE_CATEGORY_MAP.put(TXIoTEngine.TXIoTMessageCategory.NOTIFICATION, 2);

        // Values 0 to 6 are contiguous; an out-of-range native value such as 9 is reported as
        // STATUS_CHANGE.
        PUSH_MESSAGE_TYPE_MAP.put(TXIoTEngine.TXIoTPushMessageType.STATUS_CHANGE, 0);
        PUSH_MESSAGE_TYPE_MAP.put(TXIoTEngine.TXIoTPushMessageType.SHADOW, 1);
        PUSH_MESSAGE_TYPE_MAP.put(TXIoTEngine.TXIoTPushMessageType.PROPERTY, 2);
        PUSH_MESSAGE_TYPE_MAP.put(TXIoTEngine.TXIoTPushMessageType.TEMPLATE, 3);
        PUSH_MESSAGE_TYPE_MAP.put(TXIoTEngine.TXIoTPushMessageType.EVENT, 4);
        PUSH_MESSAGE_TYPE_MAP.put(TXIoTEngine.TXIoTPushMessageType.ACTION, 5);
        PUSH_MESSAGE_TYPE_MAP.put(TXIoTEngine.TXIoTPushMessageType.USER_DEFINED, 6);

        // ONLINE at 0 is the fallback, so an unknown sub type reads as ONLINE rather than failing.
        PUSH_MESSAGE_SUB_TYPE_MAP.put(TXIoTEngine.TXIoTPushMessageSubType.ONLINE, 0);
        PUSH_MESSAGE_SUB_TYPE_MAP.put(TXIoTEngine.TXIoTPushMessageSubType.OFFLINE, 1);
        PUSH_MESSAGE_SUB_TYPE_MAP.put(TXIoTEngine.TXIoTPushMessageSubType.REPORT, 2);
        PUSH_MESSAGE_SUB_TYPE_MAP.put(TXIoTEngine.TXIoTPushMessageSubType.PUSH, 3);

        // Indices 0 to 3 hold the landscape sizes and 4 to 7 the same sizes with width and height
        // swapped, so for example 1 maps to RESOLUTION_960_540 while 5 maps to RESOLUTION_540_960.
        VIDEO_RESOLUTION_MAP.put(TXIoTMonitorSession.TXIoTVideoResolution.RESOLUTION_640_360, 0);
        VIDEO_RESOLUTION_MAP.put(TXIoTMonitorSession.TXIoTVideoResolution.RESOLUTION_960_540, 1);
        VIDEO_RESOLUTION_MAP.put(TXIoTMonitorSession.TXIoTVideoResolution.RESOLUTION_1280_720, 2);
        VIDEO_RESOLUTION_MAP.put(TXIoTMonitorSession.TXIoTVideoResolution.RESOLUTION_1920_1080, 3);
        VIDEO_RESOLUTION_MAP.put(TXIoTMonitorSession.TXIoTVideoResolution.RESOLUTION_360_640, 4);
        VIDEO_RESOLUTION_MAP.put(TXIoTMonitorSession.TXIoTVideoResolution.RESOLUTION_540_960, 5);
        VIDEO_RESOLUTION_MAP.put(TXIoTMonitorSession.TXIoTVideoResolution.RESOLUTION_720_1280, 6);
        VIDEO_RESOLUTION_MAP.put(TXIoTMonitorSession.TXIoTVideoResolution.RESOLUTION_1080_1920, 7);

        // HD is 0 and is also the fallback, so any value other than 1 becomes HD.
        STREAM_TYPE_MAP.put(TXIoTMonitorSession.TXIoTStreamType.HD, 0);
        STREAM_TYPE_MAP.put(TXIoTMonitorSession.TXIoTStreamType.SD, 1);

        // STOP is 6; an unknown value decodes to UP at 0, not to STOP.
        PTZ_COMMAND_MAP.put(TXIoTMonitorSession.TXIoTPTZCommand.UP, 0);
        PTZ_COMMAND_MAP.put(TXIoTMonitorSession.TXIoTPTZCommand.DOWN, 1);
        PTZ_COMMAND_MAP.put(TXIoTMonitorSession.TXIoTPTZCommand.LEFT, 2);
        PTZ_COMMAND_MAP.put(TXIoTMonitorSession.TXIoTPTZCommand.RIGHT, 3);
        PTZ_COMMAND_MAP.put(TXIoTMonitorSession.TXIoTPTZCommand.ZOOM_IN, 4);
        PTZ_COMMAND_MAP.put(TXIoTMonitorSession.TXIoTPTZCommand.ZOOM_OUT, 5);
        PTZ_COMMAND_MAP.put(TXIoTMonitorSession.TXIoTPTZCommand.STOP, 6);

        // PLAYING at 0 is the fallback for unknown values, so an unrecognised native state is not
        // reported as STOPPED.
        PLAY_STATE_MAP.put(TXIoTMonitorSession.TXIoTPlayState.PLAYING, 0);
        PLAY_STATE_MAP.put(TXIoTMonitorSession.TXIoTPlayState.LOADING, 1);
        PLAY_STATE_MAP.put(TXIoTMonitorSession.TXIoTPlayState.STOPPED, 2);

        // AUDIO at 0 is the default in both directions.
        CALL_MEDIA_TYPE_MAP.put(TXIoTCallSession.TXIoTCallMediaType.AUDIO, 0);
        CALL_MEDIA_TYPE_MAP.put(TXIoTCallSession.TXIoTCallMediaType.VIDEO, 1);

        // UNKNOWN at 0 is both the stored value for UNKNOWN and the fallback for unrecognised
        // reasons.
        CALL_END_REASON_MAP.put(TXIoTCallSession.TXIoTCallEndReason.UNKNOWN, 0);
        CALL_END_REASON_MAP.put(TXIoTCallSession.TXIoTCallEndReason.LOCAL_HANGUP, 1);
        CALL_END_REASON_MAP.put(TXIoTCallSession.TXIoTCallEndReason.REMOTE_HANGUP, 2);
        CALL_END_REASON_MAP.put(TXIoTCallSession.TXIoTCallEndReason.CALL_PERMISSION_DENIED, 3);
        CALL_END_REASON_MAP.put(TXIoTCallSession.TXIoTCallEndReason.NETWORK_ERROR, 4);

        // Speakerphone is 0 and the fallback; Earpiece is selected only by exactly 1.
        AUDIO_PLAYBACK_DEVICE_MAP.put(TXIoTCallSession.TXIoTAudioPlaybackDevice.Speakerphone, 0);
        AUDIO_PLAYBACK_DEVICE_MAP.put(TXIoTCallSession.TXIoTAudioPlaybackDevice.Earpiece, 1);

        // Front is 0 and the fallback; a round trip such as cameraToInt(Back) = 1 followed by
        // createCamera(1) gives Back again.
        CAMERA_MAP.put(TXIoTCallSession.TXIoTCamera.Front, 0);
        CAMERA_MAP.put(TXIoTCallSession.TXIoTCamera.Back, 1);

        // Larger numbers mean worse quality, from EXCELLENT at 0 up to DOWN at 5; an unknown value
        // decodes to EXCELLENT.
        NETWORK_QUALITY_MAP.put(TXIoTCallSession.TXIoTNetworkQuality.EXCELLENT, 0);
        NETWORK_QUALITY_MAP.put(TXIoTCallSession.TXIoTNetworkQuality.GOOD, 1);
        NETWORK_QUALITY_MAP.put(TXIoTCallSession.TXIoTNetworkQuality.POOR, 2);
        NETWORK_QUALITY_MAP.put(TXIoTCallSession.TXIoTNetworkQuality.BAD, 3);
        NETWORK_QUALITY_MAP.put(TXIoTCallSession.TXIoTNetworkQuality.VERY_BAD, 4);
        NETWORK_QUALITY_MAP.put(TXIoTCallSession.TXIoTNetworkQuality.DOWN, 5);
    }

    /**
     * create Error code.
     *
     * @param value errorCode int value
     * @return value corresponding ErrorCode
     */
    public static TXIoTEngineDef.TXIoTErrorCode createErrorCode(int value) {
        // Linear scan over the table's entries; HashMap iteration order does not matter because
        // each integer occurs once, so the result is the same whatever order is used.
        for (Map.Entry<TXIoTEngineDef.TXIoTErrorCode, Integer> entry : ERROR_CODE_MAP.entrySet()) {
            // getValue() is an Integer and value an int, so == unboxes and compares numerically;
            // comparing two Integer objects with == would compare references instead and could
            // miss codes such as -1000.
            if (entry.getValue() == value) {
                return entry.getKey();
            }
        }
        // An integer not in the table, such as -42, is reported as ERR_FAILED (-1), so an unknown
        // native result is never mistaken for ERR_SUCCESS.
        return TXIoTEngineDef.TXIoTErrorCode.ERR_FAILED;
    }

    /**
     * create family role.
     *
     * @param value familyRole int value
     * @return value corresponding FamilyRole
     */
    public static TXIoTFamily.TXIoTFamilyRole createFamilyRole(int value) {
        // Same scan as createErrorCode; for example 2 returns ADMIN.
        for (Map.Entry<TXIoTFamily.TXIoTFamilyRole, Integer> entry : FAMILY_ROLE_MAP.entrySet()) {
            if (entry.getValue() == value) {
                return entry.getKey();
            }
        }
        // Unknown values, such as 7, fall back to UNKNOWN.
        return TXIoTFamily.TXIoTFamilyRole.UNKNOWN;
    }

    /**
     * create device type.
     *
     * @param value deviceType int value
     * @return value corresponding DeviceType
     */
    public static TXIoTDevice.TXIoTDeviceType createDeviceType(int value) {
        // For example 1 returns GATEWAY_DEVICE and 2 returns SUB_DEVICE.
        for (Map.Entry<TXIoTDevice.TXIoTDeviceType, Integer> entry : DEVICE_TYPE_MAP.entrySet()) {
            if (entry.getValue() == value) {
                return entry.getKey();
            }
        }
        // Any value outside 0 to 2 decodes to NORMAL_DEVICE.
        return TXIoTDevice.TXIoTDeviceType.NORMAL_DEVICE;
    }

    /**
     * create message category.
     *
     * @param value messageCategory int value
     * @return value corresponding MessageCategory
     */
    public static TXIoTEngine.TXIoTMessageCategory createMessageCategory(int value) {
        for (Map.Entry<TXIoTEngine.TXIoTMessageCategory, Integer> entry : MESSAGE_CATEGORY_MAP.entrySet()) {
            if (entry.getValue() == value) {
                return entry.getKey();
            }
        }
        // Any value outside 0 to 2 decodes to DEVICE.
        return TXIoTEngine.TXIoTMessageCategory.DEVICE;
    }

    /**
     * create push message type.
     *
     * @param value pushMessageType int value
     * @return value corresponding PushMessageType
     */
    public static TXIoTEngine.TXIoTPushMessageType createPushMessageType(int value) {
        // For example 4 returns EVENT and 6 returns USER_DEFINED.
        for (Map.Entry<TXIoTEngine.TXIoTPushMessageType, Integer> entry : PUSH_MESSAGE_TYPE_MAP.entrySet()) {
            if (entry.getValue() == value) {
                return entry.getKey();
            }
        }
        // Values outside 0 to 6 decode to STATUS_CHANGE.
        return TXIoTEngine.TXIoTPushMessageType.STATUS_CHANGE;
    }

    /**
     * create push message sub type.
     *
     * @param value pushMessageSubType int value
     * @return value corresponding PushMessageSubType
     */
    public static TXIoTEngine.TXIoTPushMessageSubType createPushMessageSubType(int value) {
        for (Map.Entry<TXIoTEngine.TXIoTPushMessageSubType, Integer> entry : PUSH_MESSAGE_SUB_TYPE_MAP.entrySet()) {
            if (entry.getValue() == value) {
                return entry.getKey();
            }
        }
        // Values outside 0 to 3 decode to ONLINE.
        return TXIoTEngine.TXIoTPushMessageSubType.ONLINE;
    }

    /**
     * Decodes 0 to 7 into a resolution constant; for example 7 returns RESOLUTION_1080_1920.
     */
    public static TXIoTMonitorSession.TXIoTVideoResolution createVideoResolution(int value) {
        for (Map.Entry<TXIoTMonitorSession.TXIoTVideoResolution, Integer> entry : VIDEO_RESOLUTION_MAP.entrySet()) {
            if (entry.getValue() == value) {
                return entry.getKey();
            }
        }
        // Any other value, including negative ones, decodes to the smallest landscape size,
        // RESOLUTION_640_360.
        return TXIoTMonitorSession.TXIoTVideoResolution.RESOLUTION_640_360;
    }

    /**
     * Only 1 yields SD; every other integer ends at the HD fallback.
     */
    public static TXIoTMonitorSession.TXIoTStreamType createStreamType(int value) {
        for (Map.Entry<TXIoTMonitorSession.TXIoTStreamType, Integer> entry : STREAM_TYPE_MAP.entrySet()) {
            if (entry.getValue() == value) {
                return entry.getKey();
            }
        }
        return TXIoTMonitorSession.TXIoTStreamType.HD;
    }

    /**
     * Decodes 0 to 6 into a pan, tilt, zoom or stop command.
     */
    public static TXIoTMonitorSession.TXIoTPTZCommand createPTZCommand(int value) {
        for (Map.Entry<TXIoTMonitorSession.TXIoTPTZCommand, Integer> entry : PTZ_COMMAND_MAP.entrySet()) {
            if (entry.getValue() == value) {
                return entry.getKey();
            }
        }
        // An out-of-range value decodes to UP, so a caller passing an unknown code gets a movement
        // command rather than STOP.
        return TXIoTMonitorSession.TXIoTPTZCommand.UP;
    }

    /**
     * Decodes 0 to 2; for example 1 returns LOADING.
     */
    public static TXIoTMonitorSession.TXIoTPlayState createPlayState(int value) {
        for (Map.Entry<TXIoTMonitorSession.TXIoTPlayState, Integer> entry : PLAY_STATE_MAP.entrySet()) {
            if (entry.getValue() == value) {
                return entry.getKey();
            }
        }
        // Unknown states decode to PLAYING.
        return TXIoTMonitorSession.TXIoTPlayState.PLAYING;
    }

    /**
     * Only 1 yields VIDEO; everything else ends at the AUDIO fallback.
     */
    public static TXIoTCallSession.TXIoTCallMediaType createCallMediaType(int value) {
        for (Map.Entry<TXIoTCallSession.TXIoTCallMediaType, Integer> entry : CALL_MEDIA_TYPE_MAP.entrySet()) {
            if (entry.getValue() == value) {
                return entry.getKey();
            }
        }
        return TXIoTCallSession.TXIoTCallMediaType.AUDIO;
    }

    /**
     * Decodes 0 to 4; for example 3 returns CALL_PERMISSION_DENIED.
     */
    public static TXIoTCallSession.TXIoTCallEndReason createCallEndReason(int value) {
        for (Map.Entry<TXIoTCallSession.TXIoTCallEndReason, Integer> entry : CALL_END_REASON_MAP.entrySet()) {
            if (entry.getValue() == value) {
                return entry.getKey();
            }
        }
        // Values outside 0 to 4 decode to UNKNOWN.
        return TXIoTCallSession.TXIoTCallEndReason.UNKNOWN;
    }

    /**
     * Only 1 yields Earpiece.
     */
    public static TXIoTCallSession.TXIoTAudioPlaybackDevice createAudioPlaybackDevice(int value) {
        for (Map.Entry<TXIoTCallSession.TXIoTAudioPlaybackDevice, Integer> entry : AUDIO_PLAYBACK_DEVICE_MAP.entrySet()) {
            if (entry.getValue() == value) {
                return entry.getKey();
            }
        }
        // Any other value decodes to Speakerphone.
        return TXIoTCallSession.TXIoTAudioPlaybackDevice.Speakerphone;
    }

    /**
     * Only 1 yields Back.
     */
    public static TXIoTCallSession.TXIoTCamera createCamera(int value) {
        for (Map.Entry<TXIoTCallSession.TXIoTCamera, Integer> entry : CAMERA_MAP.entrySet()) {
            if (entry.getValue() == value) {
                return entry.getKey();
            }
        }
        return TXIoTCallSession.TXIoTCamera.Front;
    }

    /**
     * Decodes 0 to 5; for example 4 returns VERY_BAD.
     */
    public static TXIoTCallSession.TXIoTNetworkQuality createNetworkQuality(int value) {
        for (Map.Entry<TXIoTCallSession.TXIoTNetworkQuality, Integer> entry : NETWORK_QUALITY_MAP.entrySet()) {
            if (entry.getValue() == value) {
                return entry.getKey();
            }
        }
        // Values outside 0 to 5 decode to EXCELLENT.
        return TXIoTCallSession.TXIoTNetworkQuality.EXCELLENT;
    }

    /**
     * family role to int.
     *
     * @param familyRole family Role type
     * @return familyRole type corresponding integer
     */
    public static int familyRoleToInt(TXIoTFamily.TXIoTFamilyRole familyRole) {
        // get returns null both for a null argument and for a constant not in the table, since no
        // null key is stored; checking first avoids unboxing null into an int, which would throw
        // NullPointerException.
        if (FAMILY_ROLE_MAP.get(familyRole) != null) {
            // The second lookup repeats the first and auto-unboxes the non-null Integer, for
            // example MEMBER gives 1.
            return FAMILY_ROLE_MAP.get(familyRole);
        } else {
            // 0 is the UNKNOWN role's own value, so null and unmapped roles encode the same as
            // UNKNOWN.
            return 0;
        }
    }

    /**
     * device type to int.
     *
     * @param deviceType device Type
     * @return deviceType type corresponding integer
     */
    public static int deviceTypeToInt(TXIoTDevice.TXIoTDeviceType deviceType) {
        // Same null check as familyRoleToInt; SUB_DEVICE gives 2, null gives 0.
        if (DEVICE_TYPE_MAP.get(deviceType) != null) {
            return DEVICE_TYPE_MAP.get(deviceType);
        } else {
            return 0;
        }
    }

    /**
     * message category to int.
     *
     * @param messageCategory message Category
     * @return messageCategory type corresponding integer
     */
    public static int messageCategoryToInt(TXIoTEngine.TXIoTMessageCategory messageCategory) {
        // NOTIFICATION gives 2; null gives 0, the value of DEVICE.
        if (MESSAGE_CATEGORY_MAP.get(messageCategory) != null) {
            return MESSAGE_CATEGORY_MAP.get(messageCategory);
        } else {
            return 0;
        }
    }

    /**
     * push message type to int.
     *
     * @param pushMessageType push Message Type
     * @return pushMessageType type corresponding integer
     */
    public static int pushMessageTypeToInt(TXIoTEngine.TXIoTPushMessageType pushMessageType) {
        // ACTION gives 5; null gives 0, the value of STATUS_CHANGE.
        if (PUSH_MESSAGE_TYPE_MAP.get(pushMessageType) != null) {
            return PUSH_MESSAGE_TYPE_MAP.get(pushMessageType);
        } else {
            return 0;
        }
    }

    /**
     * push message sub type to int.
     *
     * @param pushMessageSubType push Message SubType
     * @return pushMessageSubType type corresponding integer
     */
    public static int pushMessageSubTypeToInt(TXIoTEngine.TXIoTPushMessageSubType pushMessageSubType) {
        // PUSH gives 3; null gives 0, the value of ONLINE.
        if (PUSH_MESSAGE_SUB_TYPE_MAP.get(pushMessageSubType) != null) {
            return PUSH_MESSAGE_SUB_TYPE_MAP.get(pushMessageSubType);
        } else {
            return 0;
        }
    }

    /**
     * For example RESOLUTION_720_1280 gives 6; null gives 0, the value of RESOLUTION_640_360.
     */
    public static int videoResolutionToInt(TXIoTMonitorSession.TXIoTVideoResolution videoResolution) {
        if (VIDEO_RESOLUTION_MAP.get(videoResolution) != null) {
            return VIDEO_RESOLUTION_MAP.get(videoResolution);
        } else {
            return 0;
        }
    }

    /**
     * SD gives 1; null gives 0, the value of HD.
     */
    public static int streamTypeToInt(TXIoTMonitorSession.TXIoTStreamType streamType) {
        if (STREAM_TYPE_MAP.get(streamType) != null) {
            return STREAM_TYPE_MAP.get(streamType);
        } else {
            return 0;
        }
    }

    /**
     * STOP gives 6; null gives 0, which the native side would receive as UP.
     */
    public static int ptzCommandToInt(TXIoTMonitorSession.TXIoTPTZCommand ptzCommand) {
        if (PTZ_COMMAND_MAP.get(ptzCommand) != null) {
            return PTZ_COMMAND_MAP.get(ptzCommand);
        } else {
            return 0;
        }
    }

    /**
     * STOPPED gives 2; null gives 0, the value of PLAYING.
     */
    public static int playStateToInt(TXIoTMonitorSession.TXIoTPlayState playState) {
        if (PLAY_STATE_MAP.get(playState) != null) {
            return PLAY_STATE_MAP.get(playState);
        } else {
            return 0;
        }
    }

    /**
     * VIDEO gives 1; null gives 0, the value of AUDIO.
     */
    public static int callMediaTypeToInt(TXIoTCallSession.TXIoTCallMediaType callMediaType) {
        if (CALL_MEDIA_TYPE_MAP.get(callMediaType) != null) {
            return CALL_MEDIA_TYPE_MAP.get(callMediaType);
        } else {
            return 0;
        }
    }

    /**
     * NETWORK_ERROR gives 4; null gives 0, the value of UNKNOWN.
     */
    public static int callEndReasonToInt(TXIoTCallSession.TXIoTCallEndReason callEndReason) {
        if (CALL_END_REASON_MAP.get(callEndReason) != null) {
            return CALL_END_REASON_MAP.get(callEndReason);
        } else {
            return 0;
        }
    }

    /**
     * Earpiece gives 1; null gives 0, the value of Speakerphone.
     */
    public static int audioPlaybackDeviceToInt(TXIoTCallSession.TXIoTAudioPlaybackDevice audioPlaybackDevice) {
        if (AUDIO_PLAYBACK_DEVICE_MAP.get(audioPlaybackDevice) != null) {
            return AUDIO_PLAYBACK_DEVICE_MAP.get(audioPlaybackDevice);
        } else {
            return 0;
        }
    }

    /**
     * Back gives 1; null gives 0, the value of Front.
     */
    public static int cameraToInt(TXIoTCallSession.TXIoTCamera camera) {
        if (CAMERA_MAP.get(camera) != null) {
            return CAMERA_MAP.get(camera);
        } else {
            return 0;
        }
    }

    /**
     * DOWN gives 5; null gives 0, which is the value of EXCELLENT, so a missing quality encodes as
     * the best level.
     */
    public static int networkQualityToInt(TXIoTCallSession.TXIoTNetworkQuality networkQuality) {
        if (NETWORK_QUALITY_MAP.get(networkQuality) != null) {
            return NETWORK_QUALITY_MAP.get(networkQuality);
        } else {
            return 0;
        }
    }
}
