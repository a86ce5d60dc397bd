/*
 * Fetches per-user log settings and per-device transport settings from a cloud app API, and hands
 * the result to a listener as a config object that starts from defaults. Both fetch methods follow
 * the same path: build a parameter map, sign a sorted canonical string of it with HMAC, add the
 * signature, post the map as JSON, then parse the reply in the callback. With no app secret, a
 * non-200 reply or a reply that fails to parse, the listener receives the defaults, or whatever
 * was parsed before the failure. A separate check compares a version string found after a percent
 * sign against a fixed version.
 */
package com.tencent.xnet;

import android.util.Base64;
import android.util.Log;

import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拉取并解析用户/设备级别的业务逻辑下发配置：
 * 用户级别的日志下发配置:
 * - {@link #getUserConfig(XP2PAppConfig, String, OnResultListener)}
 * <p>
 * 设备级别的音视频传输网络模式下发配置：
 * - {@link #getDeviceConfig(String, String, XP2PAppConfig, OnResultListener)}
 */
public class ConfigUtil {

    private static final String TAG = "ConfigUtil";

    // 日志级别配置下发接口
    private static final String ACTION_DESCRIBE_LOG_LEVEL = "AppDescribeLogLevel";
    // 设备级别音视频网络模式配置下发接口
    private static final String ACTION_DESCRIBE_DEVICE_P2P = "AppDescribeConfigureDeviceP2P";

    private static final String SIGNATURE = "Signature";
    private static final String HMAC_SHA256 = "HmacSHA256";
    private static final String HMAC_SHA1 = "HmacSHA1";

    /**
     * Volatile so that a thread reading it outside the lock in getInstance sees a fully
     * constructed object.
     */
    private static volatile ConfigUtil INSTANCE;

    /** The IoT cloud app API (and its overseas host): settings, so a run can point them at another server. */
    public static String appApiUrl = "https://iot.cloud.tencent.com/api/exploreropen/appapi";
    public static String appApiOverseaUrl = "https://oversea.iotcloud.tencentiotcloud.com/api/exploreropen/appapi";

    /**
     * Double-checked locking: the outer check avoids taking the lock once the instance exists, and
     * the inner check stops two racing threads from each creating one.
     */
    public static ConfigUtil getInstance() {
        if (INSTANCE == null) {
            synchronized (ConfigUtil.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ConfigUtil();
                }
            }
        }
        return INSTANCE;
    }

    private ConfigUtil() {
    }

    /**
     * 拉取用户级别的日志配置
     *
     * @param config       SDK初始化参数
     * @param userId       IoT物联开发平台注册的userId，用于标识用户角色
     * @param onGetUserLog 拉取结果回调
     */
    public void getUserConfig(XP2PAppConfig config, String userId, OnResultListener onGetUserLog) {
        LogConfig logConfig = new LogConfig();
        // Without a secret the request cannot be signed, so the listener gets the untouched
        // defaults at once and no request is sent.
        if (config.appSecret.isEmpty()) {
            XP2P.logAndDispatch(null, "Skip getUserConfig because appSecret is empty", Log.WARN);
            onGetUserLog.onResult(logConfig);
            return;
        }

        // Both host fields are public and static, so a value assigned before this call takes
        // effect here.
        String url = config.oversea ? appApiOverseaUrl : appApiUrl;

        String content;
        String requestId = UUID.randomUUID().toString();
        Map<String, Object> data = new HashMap<>();
        data.put("Action", ACTION_DESCRIBE_LOG_LEVEL);
        // Timestamp is in seconds. Nonce is any int, possibly negative, and both values are part
        // of the signed string.
        data.put("Timestamp", System.currentTimeMillis() / 1000);
        data.put("Nonce", new Random().nextInt());
        data.put("AppKey", config.appKey);
        data.put("UserId", userId);
        data.put("RequestId", requestId);

        // The string is built before Signature is added. Sorted, the keys run Action, AppKey,
        // Nonce, RequestId, Timestamp, UserId. An empty userId is left out of the signed string
        // but is still sent in the body.
        String stringToSign = getStringToSign(data);
        // The empty hash name selects HMAC-SHA1 in sign.
        data.put(SIGNATURE, sign(stringToSign, config.appSecret, ""));
        content = new JSONObject(data).toString();

        HttpUtils.RequestLogInfo requestLogInfo =
                new HttpUtils.RequestLogInfo(requestId, HttpUtils.maskSensitiveParams(data));
        XP2P.logAndDispatch(null, "Dispatch getUserConfig request, " + requestLogInfo.toLogString(), Log.INFO);
        HttpUtils.getInstance().basePost(url, content.getBytes(), requestLogInfo,
                (postUrl, responseCode, responseMsg, result) -> {
                    XP2P.logAndDispatch(null, "getUserConfig response, " + requestLogInfo.toLogString()
                            + ", responseCode=" + responseCode
                            + ", responseMsg=" + responseMsg
                            + ", body=" + result, Log.INFO);

                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // The "data" object is read before code is checked, so a reply without
                            // it lands in the catch even when code is non-zero.
                            int code = jsonObject.getInt("code");
                            String msg = jsonObject.getString("msg");
                            JSONObject dataJson = jsonObject.getJSONObject("data");
                            // A non-zero code is only logged, and logConfig keeps its defaults.
                            if (code != 0) {
                                XP2P.logAndDispatch(null, "getUserConfig parse response code=" + code + " msg=" + msg, Log.DEBUG);
                            } else {
                                JSONObject dataObject = dataJson.getJSONObject("Data");
                                // Fields are assigned one by one, so if a later key is missing,
                                // earlier values stay applied and the rest keep their defaults.
                                logConfig.p2pLogEnabled = dataObject.getBoolean("P2PLogEnabled");
                                logConfig.opsLogEnabled = dataObject.getBoolean("OpsLogEnabled");

                                String p2pLogLevel = dataObject.getString("P2PLogLevel");
                                // An empty level leaves the default level in place.
                                if (p2pLogLevel != null && !p2pLogLevel.isEmpty()) {
                                    logConfig.p2pLogLevel = p2pLogLevel;
                                }
                            }
                        } catch (JSONException e) {
                            XP2P.logAndDispatch(null, "getUserConfig parse response error=" + e, Log.DEBUG);
                        }
                    } else {
                        XP2P.logAndDispatch(null, "getUserConfig fallback to default config because response is not 200, "
                                + requestLogInfo.toLogString()
                                + ", responseCode=" + responseCode
                                + ", responseMsg=" + responseMsg, Log.WARN);
                    }

                    // Reached after success, an error code, a JSON failure or a non-200 status, so
                    // the listener gets logConfig as it stands at this point.
                    onGetUserLog.onResult(logConfig);
                });
    }

    /**
     * 拉取设备级别的音视频网络模式配置
     *
     * @param productKey     设备类型唯一标识
     * @param deviceName     设备唯一标识
     * @param config         SDK初始化参数
     * @param onGetAppConfig 拉取结果回调
     */
    public void getDeviceConfig(String productKey, String deviceName, XP2PAppConfig config, OnResultListener onGetAppConfig) {
        // Seeded from the caller's config, so a skipped or failed fetch still reports the
        // configured type.
        AppConfig appConfig = new AppConfig();
        appConfig.type = config.type;
        // Prefixes every log line of this request with productKey/deviceName.
        String tag = productKey + "/" + deviceName;
        if (config.appSecret.isEmpty()) {
            XP2P.logAndDispatch(tag, "Skip getDeviceConfig because appSecret is empty", Log.WARN);
            onGetAppConfig.onResult(appConfig);
            return;
        }

        String url = config.oversea ? appApiOverseaUrl : appApiUrl;

        String content;
        String requestId = UUID.randomUUID().toString();
        HashMap<String, Object> data = new HashMap<>();
        data.put("Action", ACTION_DESCRIBE_DEVICE_P2P);
        data.put("Timestamp", System.currentTimeMillis() / 1000);
        data.put("Nonce", new Random().nextInt());
        data.put("AppKey", config.appKey);
        data.put("ProductId", productKey);
        data.put("DeviceName", deviceName);
        data.put("RequestId", requestId);

        // Sorted, the keys run Action, AppKey, DeviceName, Nonce, ProductId, RequestId, Timestamp.
        String stringToSign = getStringToSign(data);
        data.put(SIGNATURE, sign(stringToSign, config.appSecret, ""));
        content = new JSONObject(data).toString();

        HttpUtils.RequestLogInfo requestLogInfo =
                new HttpUtils.RequestLogInfo(requestId, HttpUtils.maskSensitiveParams(data));
        XP2P.logAndDispatch(tag, "Dispatch getDeviceConfig request, " + requestLogInfo.toLogString(), Log.INFO);
        HttpUtils.getInstance().basePost(url, content.getBytes(), requestLogInfo,
                (postUrl, responseCode, responseMsg, result) -> {
                    XP2P.logAndDispatch(tag, "getDeviceConfig response, " + requestLogInfo.toLogString()
                            + ", responseCode=" + responseCode
                            + ", responseMsg=" + responseMsg
                            + ", body=" + result, Log.INFO);

                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.getInt("code");
                            String msg = jsonObject.getString("msg");
                            JSONObject dataJson = jsonObject.getJSONObject("data");
                            if (code != 0) {
                                XP2P.logAndDispatch(tag, "getDeviceConfig parse response code=" + code + " msg=" + msg, Log.DEBUG);
                            } else {
                                JSONObject configJson = dataJson.getJSONObject("Config");
                                // All five keys are read before anything is assigned, so one
                                // missing key aborts parsing and leaves appConfig unchanged.
                                int switchValue = configJson.getInt("EnableCrossStunTurn");
                                int stunPort = configJson.getInt("StunPort");
                                String stunHost = configJson.getString("StunHost");
                                String stunIp = configJson.getString("StunIP");
                                String protocol = configJson.getString("Protocol");

                                // Only exactly 1 turns it on. Any other value, such as 0 or 2,
                                // turns it off.
                                appConfig.crossStunTurn = switchValue == 1;
                                // A port of 0 keeps the default.
                                if (stunPort != 0) {
                                    appConfig.port = stunPort;
                                }
                                if (stunHost != null && !stunHost.isEmpty()) {
                                    appConfig.server = stunHost;
                                }
                                if (stunIp != null && !stunIp.isEmpty()) {
                                    appConfig.ip = stunIp;
                                }
                                // Only the exact string "TCP" gives type 2. Anything else,
                                // including "tcp", gives 0. On a parsed success this replaces the
                                // type copied from config.
                                if ("TCP".equals(protocol)) {
                                    appConfig.type = 2;
                                } else {
                                    appConfig.type = 0;
                                }
                            }
                        } catch (Exception e) {
                            XP2P.logAndDispatch(tag, "getDeviceConfig parse response error=" + e, Log.DEBUG);
                        }
                    } else {
                        XP2P.logAndDispatch(tag, "getDeviceConfig fallback to default config because response is not 200, "
                                + requestLogInfo.toLogString()
                                + ", responseCode=" + responseCode
                                + ", responseMsg=" + responseMsg, Log.WARN);
                    }
                    onGetAppConfig.onResult(appConfig);
                });
    }

    /**
     * Gives every key except Signature in String sort order as key=value pairs joined by '&',
     * skipping null or empty values and turning '_' in keys into '.'. For example, {Nonce=5,
     * Action=A, AppKey=k} gives "Action=A&AppKey=k&Nonce=5".
     */
    private static String getStringToSign(Map<String, Object> params) {
        Set<String> signParams = new HashSet<>();
        for (String key : params.keySet()) {
            if (!key.equals(SIGNATURE)) {
                signParams.add(key);
            }
        }
        // Sorts a copied array of keys, so the map itself is not reordered.
        String[] signParamsArray = signParams.toArray(new String[0]);
        Arrays.sort(signParamsArray);

        StringBuilder canonicalizedQueryString = new StringBuilder();
        for (String key : signParamsArray) {
            Object value = params.get(key);
            if (value == null || value.toString().isEmpty()) {
                continue;
            }
            canonicalizedQueryString
                    .append(key.replace("_", "."))
                    .append("=")
                    .append(value.toString())
                    .append("&");
        }
        // Drops the trailing '&'. If no pair was kept, the result is "".
        if (canonicalizedQueryString.length() > 0) {
            canonicalizedQueryString.deleteCharAt(canonicalizedQueryString.length() - 1);
        }
        return canonicalizedQueryString.toString();
    }

    /**
     * Sign data.
     *
     * @param data      The string to be signed.
     * @param secretKey The key.
     * @param hash      Encryption method, optional: SHA-256, other methods are SHA1.
     * @return Base64 encoded signature string.
     */
    public static String sign(String data, String secretKey, String hash) {
        try {
            String algorithm;
            // Any value other than exactly "SHA-256", including the "" passed by both fetch
            // methods, selects HmacSHA1.
            if ("SHA-256".equals(hash)) {
                algorithm = HMAC_SHA256;
            } else {
                algorithm = HMAC_SHA1;
            }
            Mac mac = Mac.getInstance(algorithm);
            // Key and data are turned into bytes with the platform default charset.
            mac.init(new SecretKeySpec(secretKey.getBytes(), algorithm));
            byte[] signature = mac.doFinal(data.getBytes());

            // NO_WRAP keeps the Base64 output on one line so it can go straight into the JSON
            // body.
            return Base64.encodeToString(signature, Base64.NO_WRAP);
        } catch (Exception e) {
            // Crypto failures are rethrown as unchecked, so a caller gets an exception, never a
            // null signature.
            throw new RuntimeException("Error while signing string: " + e.getMessage(), e);
        }
    }

    /**
     * Compares dot-separated numeric parts from the left over the shorter length, and the first
     * unequal pair decides. "2.4.48" against "2.4.49" gives true at the third part, and "2.5.0"
     * gives false at the second. "2.4" gives false because none of its compared parts differ. A
     * non-numeric part throws NumberFormatException to the caller.
     */
    private boolean isVersionLessThanTarget(String version, String targetVersion) {
        // 比较版本号
        String[] version1Parts = version.split("\\.");
        String[] version2Parts = targetVersion.split("\\.");
        for (int i = 0; i < Math.min(version1Parts.length, version2Parts.length); i++) {
            int v1Part = Integer.parseInt(version1Parts[i]);
            int v2Part = Integer.parseInt(version2Parts[i]);
            if (v1Part < v2Part) {
                return true;
            } else if (v1Part > v2Part) {
                return false;
            }
        }
        return false;
    }


    /**
     * Takes everything after the first '%' and checks whether it is below 2.4.49. For example,
     * "x%2.4.10" gives true. With no '%' the result is false, and if parsing throws, the result is
     * true.
     */
    public boolean checkVersionAfterPercent(String input) {
        try {
            int percentSignIndex = input.indexOf('%');
            if (percentSignIndex == -1) {
                XP2P.logAndDispatch(null, "The % symbol is not checked.", Log.DEBUG);
                return false;
            }
            String versionAfterPercent = input.substring(percentSignIndex + 1);
            return isVersionLessThanTarget(versionAfterPercent, "2.4.49");
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Generic callback. The fetch methods use it raw and pass a LogConfig or an AppConfig.
     */
    interface OnResultListener<T> {
        void onResult(T result);
    }
}
