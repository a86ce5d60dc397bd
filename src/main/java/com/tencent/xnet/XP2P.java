/*
 * Keeps one XP2P object per "productId/deviceName" id in a concurrent map, starts the native
 * peer-to-peer service for that id, and routes report and log data from native code into
 * Android-side reporting. startService checks its input and registers the object, as report
 * receiver, with the shared XP2PNativeCallback singleton. It then sets up reporting, the core
 * logger and the stun file path before any native start. Next it either fetches device config
 * asynchronously, finishing on the main looper through the object's handler, or builds a default
 * config and finishes at once. stopService undoes the registration, cancels pending handler work
 * and stops the native service.
 */
package com.tencent.xnet;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class XP2P implements XP2PReciveLogReportDataCallback {
    public static final String TAG = "id:msg";

    static {
        // Loaded in the static initializer so every native method below is bound before its first
        // call.
        System.loadLibrary("xnet-android");
    }

    private static boolean isRunSendService = false;
    /**
     * Key is "productId/deviceName"; a second startService with the same key is ignored until
     * stopService removes the entry.
     */
    private static final Map<String, XP2P> mInstanceMap = new ConcurrentHashMap<>();

    /**
     * Normalized application context; stopService sets it to null, after which onReportData and
     * handleLog drop their data.
     */
    private Context context;
    private String productId;
    private String deviceName;
    private Handler handler;
    private XP2PAppConfig xp2PAppConfig;

    public static void startService(Context context, String productId, String deviceName, String xp2pInfo, XP2PAppConfig appConfig) {
        if (context == null || TextUtils.isEmpty(productId) || TextUtils.isEmpty(deviceName) || TextUtils.isEmpty(xp2pInfo) || appConfig == null) {
            logAndDispatch(null, "startService param is null", Log.ERROR);
            return;
        }

        // For example productId "P1" and deviceName "cam" give "P1/cam", the id used by every
        // later native and callback call.
        String id = productId + "/" + deviceName;
        if (mInstanceMap.containsKey(id)) {
            logAndDispatch(id, "XP2P instance already exists, ignore", Log.WARN);
            return;
        }

        XP2P xp2p = new XP2P();
        Context appContext = ReportLogUtil.normalizeContext(context);
        // Nothing has been stored or registered yet, so returning here leaves no state behind.
        if (appContext == null) {
            logAndDispatch(id, "startService cannot resolve a usable context", Log.ERROR);
            return;
        }
        xp2p.context = appContext;
        xp2p.productId = productId;
        xp2p.deviceName = deviceName;
        xp2p.xp2PAppConfig = appConfig;
        // Main-looper handler on which the remote config result is posted, so the native start
        // runs on the main thread in that path.
        xp2p.handler = new Handler(Looper.getMainLooper());

        // Stored before registration and the config fetch so the asynchronous callback below can
        // find this object by id.
        mInstanceMap.put(id, xp2p);

        logAndDispatch(id, "startService init, autoConfigFromDevice=" + appConfig.autoConfigFromDevice + ", crossStunTurn=" + appConfig.crossStunTurn + ", type=" + appConfig.type, Log.INFO);

        // Registration comes before any native start so report data that native code sends for
        // this id already has a receiver.
        XP2PNativeCallback.get().registerReport(id, xp2p);
        XP2P.setContentDetail(ReportLogUtil.getContentMap(appContext), ReportLogUtil.getDetailMap(appContext), XP2PNativeCallback.get());
        startCoreLogger(appContext);
        setStunServerToXp2p(appContext);

        if (ConfigUtil.getInstance().checkVersionAfterPercent(xp2pInfo)) {
            // This changes the caller's own appConfig object, so the flag stays false if that
            // object is passed in again.
            appConfig.autoConfigFromDevice = false;
            logAndDispatch(id, "startService disable autoConfigFromDevice because xp2pInfo version is below 2.4.49", Log.INFO);
        }

        if (appConfig.autoConfigFromDevice) {
            ConfigUtil.getInstance().getDeviceConfig(productId, deviceName, appConfig, (ConfigUtil.OnResultListener<AppConfig>) appConfigResult -> {
                // Looked up again by id so a stopService between request and reply drops the
                // result; a start already posted is also cancelled, because stopService clears the
                // handler's queue.
                XP2P currentInstance = mInstanceMap.get(id);
                if (currentInstance != null) {
                    Handler currentHandler = currentInstance.handler;
                    if (currentHandler != null) {
                        currentHandler.post(() -> startServiceWithResolvedConfig(id, productId, deviceName, xp2pInfo, appConfigResult, currentInstance, "remote"));
                        return;
                    }
                }
                logAndDispatch(id, "XP2P instance has been cleaned up, ignore callback", Log.WARN);
            });
        } else {
            // Default config: empty server and ip, port 20002, with type and crossStunTurn copied
            // from the caller's config; logged with source "local-default".
            AppConfig defaultConfig = new AppConfig();
            defaultConfig.server = "";
            defaultConfig.ip = "";
            defaultConfig.port = 20002L;
            defaultConfig.type = appConfig.type;
            defaultConfig.crossStunTurn = appConfig.crossStunTurn;

            startServiceWithResolvedConfig(id, productId, deviceName, xp2pInfo, defaultConfig, xp2p, "local-default");
        }
    }

    private static void startCoreLogger(Context context) {
        Context appContext = ReportLogUtil.normalizeContext(context);
        if (appContext == null) {
            logAndDispatch(null, "startCoreLogger skipped because context is null", Log.WARN);
            return;
        }
        CoreLogger.getInstance(appContext).setParams(ReportLogUtil.getUserId(appContext), getVersion());
        CoreLogger.getInstance(appContext).start();
    }

    private static void startServiceWithResolvedConfig(String id, String productId, String deviceName, String xp2pInfo, AppConfig appConfig, XP2P instance, String source) {
        // Set before startServiceNative so the native start sees the value from the resolved
        // config.
        setCrossStunTurn(appConfig.crossStunTurn);

        // Both return codes are only logged; startService returns void, so callers learn of
        // failure only through logs and callbacks.
        int startServiceRet = startServiceNative(id, productId, deviceName, xp2pInfo, appConfig);
        int ret = setParamsForXp2pInfo(id, xp2pInfo, instance);

        logAndDispatch(
                id,
                "startService done, configSource=" + source + ", server=" + appConfig.server + ", ip=" + appConfig.ip + ", port=" + appConfig.port + ", type=" + appConfig.type + ", crossStunTurn=" + appConfig.crossStunTurn + ", retStartService=" + startServiceRet + ", retXP2PInfo=" + ret,
                Log.INFO
        );
    }

    public static void stopService(String id) {
        // Removed first so a config callback arriving later fails its lookup; stopServiceNative
        // still runs even when no object was stored for this id.
        XP2P instance = mInstanceMap.remove(id);
        XP2PNativeCallback.get().unregisterReport(id);
        if (instance != null) {
            if (instance.handler != null) {
                instance.handler.removeCallbacksAndMessages(null);
                instance.handler = null;
            }
            instance.context = null;
            instance.xp2PAppConfig = null;
        }
        stopServiceNative(id);
    }

    public static void setCallback(XP2PCallback callback) {
        XP2PNativeCallback.get().setXP2PCallback(callback);
        setCallbackNative(XP2PNativeCallback.get());
    }

    public static int startLanService(String id, String productId, String deviceName, String host, String port) {
        // Any empty argument returns -1 without a native call; otherwise the native result is
        // returned with every string trimmed, for example " 8080 " becomes "8080".
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(productId) || TextUtils.isEmpty(deviceName) || TextUtils.isEmpty(host) || TextUtils.isEmpty(port)) {
            logAndDispatch(id, "startLanService invalid params: id/product_id/device_name/host/port", Log.ERROR);
            return -1;
        }
        return startLanServiceNative(id.trim(), productId.trim(), deviceName.trim(), host.trim(), port.trim());
    }

    private static int setParamsForXp2pInfo(String id, String xp2pInfo, XP2P instance) {
        // Even without an object, xp2pInfo is still applied to the native side; only the user
        // config fetch is skipped.
        if (instance == null) {
            logAndDispatch(id, "setParamsForXp2pInfo with null XP2P instance", Log.ERROR);
            return setDeviceXp2pInfo(id, xp2pInfo);
        }
        // The user config fetch is asynchronous; its LogConfig result goes to ReportLogUtil, and
        // setDeviceXp2pInfo runs without waiting for it.
        instance.getUserConfig(instance.xp2PAppConfig, instance.context);
        return setDeviceXp2pInfo(id, xp2pInfo);
    }

    private static void setStunServerToXp2p(Context mContext) {
        // Path is "stun.txt" under the app's files directory, passed with the same port 20002 used
        // by the default config.
        String filePath = mContext.getFilesDir().getAbsolutePath() + "/stun.txt";
        setStunServerToXp2p(filePath, 20002);
    }

    public void getUserConfig(XP2PAppConfig xp2PAppConfig, Context context) {
        if (xp2PAppConfig == null) {
            // The trace id is built only when both names are set, so an object without them logs
            // without an id prefix.
            String traceId = productId != null && deviceName != null ? productId + "/" + deviceName : null;
            logAndDispatch(traceId, "getUserConfig skipped because app config is null", Log.WARN);
            return;
        }
        String userId = ReportLogUtil.getUserId(context);
        ConfigUtil.getInstance().getUserConfig(xp2PAppConfig, userId, (ConfigUtil.OnResultListener<LogConfig>) logConfig -> ReportLogUtil.getInstance().setLogConfig(logConfig));
    }

    // ==================== JNI/Native Methods ====================

    private static native int startServiceNative(String id, String productId, String deviceName, String xp2pInfo, AppConfig appConfig);
    private static native void stopServiceNative(String id);
    private static native void setCallbackNative(XP2PNativeCallback callback);
    private static native int startLanServiceNative(String id, String productId, String deviceName, String host, String port);
    private static native int setDeviceXp2pInfo(String id, String xp2pInfo);
    private static native void setCrossStunTurn(boolean crossStunTurn);

    // ==================== Remaining Native API Methods ====================

    public static native void startAvRecvService(String id, String streamId, boolean needAuth);
    public static native int stopAvRecvService(String id, byte[] param);
    public static native void recordstream(String streamId);
    public static native void recordstreamPath(String path);
    public static native String postCommandRequestSync(String id, byte[] param, long type, long recvTimeoutMs);
    public static native int dataSend(String id, byte[] data, int len);
    public static native String delegateHttpFlv(String streamId);
    public static native void runSendService(String id, String param, boolean isRunSform);
    public static native int setStunServerToXp2p(String filePath, int port);
    public static native int stopSendService(String streamId, byte[] extData);
    public static native String getVersion();
    public static native int getLanProxyPort(String id);
    public static native String getLanUrl(String id);
    public static native int getAvgMaxMin(int type);
    public static native void resetAvg();
    public static native int getStreamLinkMode(String id);
    public static native int getStreamBufSize(String id);

    @Deprecated
    public static native int setQcloudApiCred(String secretId, String secretKey);

    public static native void setLogEnable(boolean verbose, boolean thirdPartyEnable);
    static native void setContentDetail(String content, String detail, XP2PNativeCallback callback);

    // ==================== XP2PReciveLogReportDataCallback Implementation ====================

    @Override
    public void onReportData(String id, byte[] c, long startTime, long endTime, String areaName, String realArea, String tag, String methodName, String tnm2Method, long tcpCnn, long srvRst, String domain, int count) {
        // Both reporting calls use the stored product and device names, not values from the native
        // side.
        if (context != null) {
            ReportLogUtil.getInstance().reportUserList(context, id, c, startTime, endTime, areaName, realArea, tag, productId, deviceName, methodName, tnm2Method, tcpCnn, srvRst, domain, count);
            ReportLogUtil.getInstance().doTick(context, id, c, startTime, endTime, areaName, realArea, tag);
        }
    }

    @Override
    public void handleLog(String traceId, String log) {
        if (context != null) {
            ReportLogUtil.getInstance().addLog(context, traceId, log);
        }
    }

    static void logAndDispatch(String traceId, String message, int level) {
        // A null message becomes "", and a trace id is prefixed, for example "P1/cam" and "x" give
        // "P1/cam:x"; ASSERT and unknown levels go to Log.e.
        String msg = message == null ? "" : message;
        String tagMsg = traceId == null ? msg : traceId + ":" + msg;
        switch (level) {
            case Log.VERBOSE:
                Log.v(TAG, tagMsg);
                break;
            case Log.DEBUG:
                Log.d(TAG, tagMsg);
                break;
            case Log.INFO:
                Log.i(TAG, tagMsg);
                break;
            case Log.WARN:
                Log.w(TAG, tagMsg);
                break;
            case Log.ERROR:
            case Log.ASSERT:
                Log.e(TAG, tagMsg);
                break;
            default:
                Log.e(TAG, tagMsg);
                break;
        }
        // The app callback gets the unprefixed message and the original level; XP2PNativeCallback
        // drops it when no delegate is set.
        XP2PNativeCallback.get().onLog(traceId, msg, level);
    }
}
