/*
 * Shared definitions for the asynchronous calls in the other files: one error-code enum and two
 * callback shapes. Operations with a single result report through TXIoTCallback. Paged list
 * operations use TXIoTPageCallback, whose onSuccess also passes a token for fetching the next
 * page.
 */
package com.tencent.liteav.iot;

public interface TXIoTEngineDef {

    // 错误码
    enum TXIoTErrorCode {
        /**
         * ERR_SUCCESS is a member of the enum, so a parameter of this type can also report
         * success, as the snapshot and recording callbacks do.
         */
        ERR_SUCCESS,
        ERR_FAILED,
        ERR_INVALID_PARAMETER,
        ERR_INVALID_ACCESS_TOKEN,
        ERR_RATE_LIMITED,
        ERR_UNAUTHORIZED_OPERATION,
        ERR_DEVICE_BOUND,
        ERR_BIND_TOKEN_NOT_EXIST,
        ERR_BIND_TOKEN_IS_EXPIRED,
        ERR_BIND_TOKEN_NO_PAIR_WITH_DEVICE,
        ERR_INVALID_MESSAGE_ID,
        ERR_FAMILY_DEVICE_LIMIT_EXCEEDED,
        ERR_CAN_NOT_BIND_SAME_FAMILY,
        ERR_FAMILY_NOT_EXIST,
        ERR_PRODUCT_NOT_EXIST,
        ERR_DEVICE_NOT_EXIST,
        ERR_DEVICE_OFFLINE,

        /**
         * The codes from here on cover camera, microphone and speaker start-up, along with local
         * recording files.
         */
        ERR_CAMERA_START_FAIL,
        ERR_CAMERA_NOT_AUTHORIZED,
        ERR_CAMERA_OCCUPY,
        ERR_MIC_START_FAIL,
        ERR_MIC_NOT_AUTHORIZED,
        ERR_MIC_OCCUPY,
        ERR_SPEAKER_START_FAIL,
        ERR_RECORD_DURATION_TOO_SHORT,
        ERR_FILE_PATH_UNWRITABLE,
        ERR_FILE_PATH_ALREADY_EXIST,
    }

    interface TXIoTCallback<T> {
        void onSuccess(T data);

        void onError(TXIoTErrorCode errorCode, String errorMessage);
    }

    interface TXIoTPageCallback<T> {
        /**
         * nextToken is passed back to the list methods that take one, such as getDeviceInfoList
         * and getSharedDevices, to continue paging.
         */
        void onSuccess(T data, String nextToken);

        void onError(TXIoTErrorCode errorCode, String errorMessage);
    }

}
