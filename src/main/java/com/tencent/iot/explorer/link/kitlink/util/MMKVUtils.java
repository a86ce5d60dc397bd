package com.tencent.iot.explorer.link.kitlink.util;

import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mmkv.MMKV;

/**
 * The app's persistent key-value store (MMKV): sign-in tokens, the user, and per-device and
 * per-Wi-Fi values. The session version counts sign-ins and sign-outs: a new refresh token (a new
 * login) or clearSession starts a new version, so work begun for an older session can tell.
 */
public class MMKVUtils {
    private static final String ACCESS_TOKEN = "access_token";
    private static final String REFRESH_TOKEN = "refresh_token";
    private static final String TOKEN_EXPIRES = "token_expires";
    private static final String TENCENT_TOKEN = "tencent_token";
    private static final String SESSION_VERSION = "session_version";
    private static final String USER_ID = "user_id";
    private static final String PHONE = "phone";

    private static MMKV kv() {
        return MMKV.defaultMMKV();
    }

    public static synchronized long getSessionVersion() {
        return kv().decodeLong(SESSION_VERSION, 0L);
    }

    public static String getAccessToken() {
        return kv().decodeString(ACCESS_TOKEN, "");
    }

    public static void setAccessToken(String token) {
        kv().encode(ACCESS_TOKEN, token);
    }

    public static String getRefreshToken() {
        return kv().decodeString(REFRESH_TOKEN, "");
    }

    /** Stores the refresh token of a new login, which starts a new session version. */
    public static synchronized void setRefreshToken(String token) {
        kv().encode(REFRESH_TOKEN, token);
        kv().encode(SESSION_VERSION, getSessionVersion() + 1);
    }

    /** Expiry of the access token, epoch milliseconds. */
    public static long getTokenExpires() {
        return kv().decodeLong(TOKEN_EXPIRES, 0L);
    }

    public static void setTokenExpires(long expiresAtMs) {
        kv().encode(TOKEN_EXPIRES, expiresAtMs);
    }

    /** Stores a refresh's tokens, unless the session they belong to has ended meanwhile. */
    public static synchronized void saveRefreshedTokens(long sessionVersion, String accessToken,
                                                        String refreshToken, long expiresAtMs) {
        if (sessionVersion != getSessionVersion()) {
            return;
        }
        kv().encode(ACCESS_TOKEN, accessToken);
        if (refreshToken != null && !refreshToken.isEmpty()) {
            kv().encode(REFRESH_TOKEN, refreshToken);
        }
        kv().encode(TOKEN_EXPIRES, expiresAtMs);
    }

    /** Forgets the signed-in session (sign-out) and starts a new session version. */
    public static synchronized void clearSession() {
        for (String key : new String[]{ACCESS_TOKEN, REFRESH_TOKEN, TOKEN_EXPIRES, TENCENT_TOKEN, USER_ID}) {
            kv().removeValueForKey(key);
        }
        kv().encode(SESSION_VERSION, getSessionVersion() + 1);
    }

    public static String getTencentToken() {
        return kv().decodeString(TENCENT_TOKEN, "");
    }

    public static void setTencentToken(String token) {
        kv().encode(TENCENT_TOKEN, token);
    }

    public static String getUserID() {
        return kv().decodeString(USER_ID, "");
    }

    public static void setUserID(String userId) {
        kv().encode(USER_ID, userId);
    }

    public static void setPhone(String phone) {
        kv().encode(PHONE, phone);
    }

    /** The user's subject ("sub") in the access token, when it is a JWT; else "". */
    public static String getPushSub() {
        String[] parts = getAccessToken().split("\\.");
        if (parts.length != 3) {
            return "";
        }
        try {
            JSONObject claims = JSON.parseObject(new String(
                    Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP)));
            return claims == null || claims.getString("sub") == null ? "" : claims.getString("sub");
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** Path of the last preview picture saved for the device (ProductId + DeviceName), or null. */
    public static String getDevicePreview(String deviceKey) {
        return kv().decodeString("device_preview_" + deviceKey, null);
    }

    public static void setDevicePreview(String deviceKey, String path) {
        kv().encode("device_preview_" + deviceKey, path);
    }

    /** The family's device order, as the JSON list of its devices. */
    public static void setDeviceSort(String familyId, String devicesJson) {
        kv().encode("device_sort_" + familyId, devicesJson);
    }

    public static String getDeviceSort(String familyId) {
        return kv().decodeString("device_sort_" + familyId, "");
    }

    public static String getWifiPassword(String ssid) {
        return kv().decodeString("wifi_password_" + ssid, "");
    }

    public static void setWifiPassword(String ssid, String password) {
        kv().encode("wifi_password_" + ssid, password);
    }
}
