/*
 * Adapts native results into calls on the public callback types. Each nested class wraps one
 * public callback, and instances are handed to native methods, as in IoTCloudStorageImpl. Native
 * code then calls their package-private onSuccess or onError with raw values. Every onError turns
 * the int code into the public error type through IoTEnumConvertor and keeps the message.
 * onSuccess unwraps the *Jni holder types, the list variants copy arrays into new ArrayLists, and
 * the page variants also pass the next-page token through unchanged. Classes declared in an
 * interface are implicitly public and static, so they are built without an enclosing instance.
 */
package com.tencent.liteav.iot;

import com.tencent.liteav.base.annotations.JNINamespace;

import java.util.ArrayList;
import java.util.List;

@JNINamespace("liteav::iot")
public interface IoTCallbacks {

    /**
     * Used for operations with no result value; success is reported as a null Void.
     */
    class VoidCallback {
        public VoidCallback(TXIoTEngineDef.TXIoTCallback<Void> callback) {
            this.callback = callback;
        }

        void onSuccess() {
            callback.onSuccess(null);
        }

        /**
         * The code arrives as a plain int and is mapped through IoTEnumConvertor, the same mapping
         * every adapter in this interface uses.
         */
        void onError(int code, String message) {
            callback.onError(IoTEnumConvertor.createErrorCode(code), message);
        }

        /**
         * The wrapped public callback, set in the constructor and used for both success and error.
         */
        TXIoTEngineDef.TXIoTCallback<Void> callback;
    }

    class StringCallback {
        public StringCallback(TXIoTEngineDef.TXIoTCallback<String> callback) {
            this.callback = callback;
        }

        /**
         * The native string is passed through with no conversion, so a null value reaches the
         * caller as given.
         */
        void onSuccess(String s) {
            callback.onSuccess(s);
        }

        void onError(int code, String message) {
            callback.onError(IoTEnumConvertor.createErrorCode(code), message);
        }

        TXIoTEngineDef.TXIoTCallback<String> callback;
    }

    class DeviceInfoCallback {
        public DeviceInfoCallback(TXIoTEngineDef.TXIoTCallback<TXIoTDevice.TXIoTDeviceInfo> callback) {
            this.callback = callback;
        }

        /**
         * A null holder yields a null result rather than an error; otherwise the holder's own
         * getter does the conversion.
         */
        void onSuccess(IoTStructConvertor.DeviceInfoJni info) {
            callback.onSuccess(info == null ? null : info.getDeviceInfo());
        }

        void onError(int code, String message) {
            callback.onError(IoTEnumConvertor.createErrorCode(code), message);
        }

        TXIoTEngineDef.TXIoTCallback<TXIoTDevice.TXIoTDeviceInfo> callback;
    }

    class DeviceInfoListCallback {
        public DeviceInfoListCallback(TXIoTEngineDef.TXIoTPageCallback<List<TXIoTDevice.TXIoTDeviceInfo>> callback) {
            this.callback = callback;
        }

        /**
         * A null array reports a null list, not an empty one, and still forwards nextToken.
         * Otherwise null holders and holders whose getDeviceInfo returns null are skipped, so the
         * list can be shorter than the array. For example, an array of three whose second entry is
         * null yields a list of two. The getter runs twice for each kept element.
         */
        void onSuccess(IoTStructConvertor.DeviceInfoJni[] list, String nextToken) {
            if (list == null) {
                callback.onSuccess(null, nextToken);
                return;
            }
            List<TXIoTDevice.TXIoTDeviceInfo> result = new ArrayList<>();
            for (IoTStructConvertor.DeviceInfoJni info : list) {
                if (info != null && info.getDeviceInfo() != null) {
                    result.add(info.getDeviceInfo());
                }
            }
            callback.onSuccess(result, nextToken);
        }

        void onError(int code, String message) {
            callback.onError(IoTEnumConvertor.createErrorCode(code), message);
        }

        /**
         * Page callback: success carries the items plus the token for the next page.
         */
        TXIoTEngineDef.TXIoTPageCallback<List<TXIoTDevice.TXIoTDeviceInfo>> callback;
    }

    class TimerInfoCallback {
        public TimerInfoCallback(TXIoTEngineDef.TXIoTCallback<TXIoTDevice.TXIoTTimerInfo> callback) {
            this.callback = callback;
        }

        /**
         * Same null handling as DeviceInfoCallback, using the timer holder's getter.
         */
        void onSuccess(IoTStructConvertor.TimerInfoJni info) {
            callback.onSuccess(info == null ? null : info.getTimerInfo());
        }

        void onError(int code, String message) {
            callback.onError(IoTEnumConvertor.createErrorCode(code), message);
        }

        TXIoTEngineDef.TXIoTCallback<TXIoTDevice.TXIoTTimerInfo> callback;
    }

    class TimerInfoListCallback {
        public TimerInfoListCallback(TXIoTEngineDef.TXIoTPageCallback<List<TXIoTDevice.TXIoTTimerInfo>> callback) {
            this.callback = callback;
        }

        /**
         * Same rules as DeviceInfoListCallback: a null array gives a null list with the token, and
         * null holders or null timer infos are dropped.
         */
        void onSuccess(IoTStructConvertor.TimerInfoJni[] list, String nextToken) {
            if (list == null) {
                callback.onSuccess(null, nextToken);
                return;
            }
            List<TXIoTDevice.TXIoTTimerInfo> result = new ArrayList<>();
            for (IoTStructConvertor.TimerInfoJni info : list) {
                if (info != null && info.getTimerInfo() != null) {
                    result.add(info.getTimerInfo());
                }
            }
            callback.onSuccess(result, nextToken);
        }

        void onError(int code, String message) {
            callback.onError(IoTEnumConvertor.createErrorCode(code), message);
        }

        TXIoTEngineDef.TXIoTPageCallback<List<TXIoTDevice.TXIoTTimerInfo>> callback;
    }

    class FamilyInfoCallback {
        public FamilyInfoCallback(TXIoTEngineDef.TXIoTCallback<TXIoTFamily.TXIoTFamilyInfo> callback) {
            this.callback = callback;
        }

        void onSuccess(IoTStructConvertor.FamilyInfoJni info) {
            callback.onSuccess(info == null ? null : info.getFamilyInfo());
        }

        void onError(int code, String message) {
            callback.onError(IoTEnumConvertor.createErrorCode(code), message);
        }

        TXIoTEngineDef.TXIoTCallback<TXIoTFamily.TXIoTFamilyInfo> callback;
    }

    class FamilyInfoListCallback {
        public FamilyInfoListCallback(TXIoTEngineDef.TXIoTCallback<List<TXIoTFamily.TXIoTFamilyInfo>> callback) {
            this.callback = callback;
        }

        /**
         * Not paged, so success carries only the list. A null array gives null; null entries and
         * null family infos are skipped.
         */
        void onSuccess(IoTStructConvertor.FamilyInfoJni[] list) {
            if (list == null) {
                callback.onSuccess(null);
                return;
            }
            List<TXIoTFamily.TXIoTFamilyInfo> result = new ArrayList<>();
            for (IoTStructConvertor.FamilyInfoJni info : list) {
                if (info != null && info.getFamilyInfo() != null) {
                    result.add(info.getFamilyInfo());
                }
            }
            callback.onSuccess(result);
        }

        void onError(int code, String message) {
            callback.onError(IoTEnumConvertor.createErrorCode(code), message);
        }

        TXIoTEngineDef.TXIoTCallback<List<TXIoTFamily.TXIoTFamilyInfo>> callback;
    }

    class RoomInfoCallback {
        public RoomInfoCallback(TXIoTEngineDef.TXIoTCallback<TXIoTFamily.TXIoTRoomInfo> callback) {
            this.callback = callback;
        }

        /**
         * A null holder becomes a null room info passed to onSuccess.
         */
        void onSuccess(IoTStructConvertor.RoomInfoJni info) {
            callback.onSuccess(info == null ? null : info.getRoomInfo());
        }

        void onError(int code, String message) {
            callback.onError(IoTEnumConvertor.createErrorCode(code), message);
        }

        TXIoTEngineDef.TXIoTCallback<TXIoTFamily.TXIoTRoomInfo> callback;
    }

    class RoomInfoListCallback {
        public RoomInfoListCallback(TXIoTEngineDef.TXIoTCallback<List<TXIoTFamily.TXIoTRoomInfo>> callback) {
            this.callback = callback;
        }

        /**
         * Same filtering as FamilyInfoListCallback, applied to room holders.
         */
        void onSuccess(IoTStructConvertor.RoomInfoJni[] list) {
            if (list == null) {
                callback.onSuccess(null);
                return;
            }
            List<TXIoTFamily.TXIoTRoomInfo> result = new ArrayList<>();
            for (IoTStructConvertor.RoomInfoJni info : list) {
                if (info != null && info.getRoomInfo() != null) {
                    result.add(info.getRoomInfo());
                }
            }
            callback.onSuccess(result);
        }

        void onError(int code, String message) {
            callback.onError(IoTEnumConvertor.createErrorCode(code), message);
        }

        TXIoTEngineDef.TXIoTCallback<List<TXIoTFamily.TXIoTRoomInfo>> callback;
    }

    class DeviceStatusListCallback {
        public DeviceStatusListCallback(TXIoTEngineDef.TXIoTCallback<List<TXIoTDevice.TXIoTDeviceStatus>> callback) {
            this.callback = callback;
        }

        /**
         * Drops null holders and holders whose getDeviceStatus returns null. For example, an array
         * of two null entries yields an empty list, not null.
         */
        void onSuccess(IoTStructConvertor.DeviceStatusJni[] list) {
            if (list == null) {
                callback.onSuccess(null);
                return;
            }
            List<TXIoTDevice.TXIoTDeviceStatus> result = new ArrayList<>();
            for (IoTStructConvertor.DeviceStatusJni status : list) {
                if (status != null && status.getDeviceStatus() != null) {
                    result.add(status.getDeviceStatus());
                }
            }
            callback.onSuccess(result);
        }

        void onError(int code, String message) {
            callback.onError(IoTEnumConvertor.createErrorCode(code), message);
        }

        TXIoTEngineDef.TXIoTCallback<List<TXIoTDevice.TXIoTDeviceStatus>> callback;
    }

    class MessageListCallback {
        public MessageListCallback(TXIoTEngineDef.TXIoTPageCallback<List<TXIoTEngine.TXIoTMessage>> callback) {
            this.callback = callback;
        }

        /**
         * Paged; null message holders and holders with no message are dropped, and nextToken is
         * forwarded even when the array is null.
         */
        void onSuccess(IoTStructConvertor.MessageJni[] list, String nextToken) {
            if (list == null) {
                callback.onSuccess(null, nextToken);
                return;
            }
            List<TXIoTEngine.TXIoTMessage> result = new ArrayList<>();
            for (IoTStructConvertor.MessageJni msg : list) {
                if (msg != null && msg.getMessage() != null) {
                    result.add(msg.getMessage());
                }
            }
            callback.onSuccess(result, nextToken);
        }

        void onError(int code, String message) {
            callback.onError(IoTEnumConvertor.createErrorCode(code), message);
        }

        TXIoTEngineDef.TXIoTPageCallback<List<TXIoTEngine.TXIoTMessage>> callback;
    }

    class UserInfoListCallback {
        public UserInfoListCallback(TXIoTEngineDef.TXIoTCallback<List<TXIoTFamily.TXIoTUserInfo>> callback) {
            this.callback = callback;
        }

        /**
         * Same filtering as the other unpaged lists, using getUserInfo.
         */
        void onSuccess(IoTStructConvertor.UserInfoJni[] list) {
            if (list == null) {
                callback.onSuccess(null);
                return;
            }
            List<TXIoTFamily.TXIoTUserInfo> result = new ArrayList<>();
            for (IoTStructConvertor.UserInfoJni info : list) {
                if (info != null && info.getUserInfo() != null) {
                    result.add(info.getUserInfo());
                }
            }
            callback.onSuccess(result);
        }

        void onError(int code, String message) {
            callback.onError(IoTEnumConvertor.createErrorCode(code), message);
        }

        TXIoTEngineDef.TXIoTCallback<List<TXIoTFamily.TXIoTUserInfo>> callback;
    }

    class CloudStorageDayListCallback {
        public CloudStorageDayListCallback(TXIoTEngineDef.TXIoTCallback<List<String>> callback) {
            this.callback = callback;
        }

        /**
         * Unlike the other list adapters, this one filters nothing. Every element, including a
         * null string, is copied, so the list size always equals the array length.
         */
        void onSuccess(String[] list) {
            if (list == null) {
                callback.onSuccess(null);
                return;
            }
            List<String> result = new ArrayList<>();
            for (String day : list) {
                result.add(day);
            }
            callback.onSuccess(result);
        }

        void onError(int code, String message) {
            callback.onError(IoTEnumConvertor.createErrorCode(code), message);
        }

        TXIoTEngineDef.TXIoTCallback<List<String>> callback;
    }

    class CloudStorageEventListCallback {
        public CloudStorageEventListCallback(TXIoTEngineDef.TXIoTPageCallback<List<TXIoTCloudStorage.TXIoTEvent>> callback) {
            this.callback = callback;
        }

        /**
         * Paged like MessageListCallback; events whose holder or getEvent result is null are left
         * out.
         */
        void onSuccess(IoTStructConvertor.CloudStorageEventJni[] list, String nextToken) {
            if (list == null) {
                callback.onSuccess(null, nextToken);
                return;
            }
            List<TXIoTCloudStorage.TXIoTEvent> result = new ArrayList<>();
            for (IoTStructConvertor.CloudStorageEventJni event : list) {
                if (event != null && event.getEvent() != null) {
                    result.add(event.getEvent());
                }
            }
            callback.onSuccess(result, nextToken);
        }

        void onError(int code, String message) {
            callback.onError(IoTEnumConvertor.createErrorCode(code), message);
        }

        TXIoTEngineDef.TXIoTPageCallback<List<TXIoTCloudStorage.TXIoTEvent>> callback;
    }
}
