package com.tencent.xnet;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * What XP2P tells native about the app and the phone, the app user's id, and where native report
 * data and log lines go: into the P2P log file of CoreLogger, as far as the user's LogConfig
 * allows (report data with opsLogEnabled, log lines with p2pLogEnabled).
 */
public class ReportLogUtil {
    private static final ReportLogUtil INSTANCE = new ReportLogUtil();

    private volatile LogConfig logConfig = new LogConfig();

    public static ReportLogUtil getInstance() {
        return INSTANCE;
    }

    /** The application context, or the context itself where it has none; null for null. */
    public static Context normalizeContext(Context context) {
        if (context == null) {
            return null;
        }
        Context appContext = context.getApplicationContext();
        return appContext != null ? appContext : context;
    }

    /** The app: package and user id, as JSON. */
    public static String getContentMap(Context context) {
        Map<String, Object> content = new HashMap<>();
        content.put("package", context.getPackageName());
        content.put("userId", getUserId(context));
        return new JSONObject(content).toString();
    }

    /** The phone: platform, OS version, maker and model, as JSON. */
    public static String getDetailMap(Context context) {
        Map<String, Object> detail = new HashMap<>();
        detail.put("platform", "android");
        detail.put("osVersion", Build.VERSION.RELEASE);
        detail.put("manufacturer", Build.MANUFACTURER);
        detail.put("model", Build.MODEL);
        return new JSONObject(detail).toString();
    }

    /** A random id made on first use and kept in the app's preferences. */
    public static synchronized String getUserId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("xp2p", Context.MODE_PRIVATE);
        String userId = prefs.getString("user_id", null);
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            prefs.edit().putString("user_id", userId).apply();
        }
        return userId;
    }

    public void setLogConfig(LogConfig logConfig) {
        this.logConfig = logConfig;
    }

    public void reportUserList(Context context, String id, byte[] c, long startTime, long endTime, String areaName, String realArea, String tag, String productId, String deviceName, String methodName, String tnm2Method, long tcpCnn, long srvRst, String domain, int count) {
        if (logConfig.opsLogEnabled) {
            CoreLogger.getInstance(context).addLog("report " + id + " product=" + productId + " device=" + deviceName
                    + " tag=" + tag + " method=" + methodName + "/" + tnm2Method + " time=" + startTime + "-" + endTime
                    + " area=" + areaName + "/" + realArea + " tcpCnn=" + tcpCnn + " srvRst=" + srvRst
                    + " domain=" + domain + " count=" + count + " data=" + text(c) + "\n");
        }
    }

    public void doTick(Context context, String id, byte[] c, long startTime, long endTime, String areaName, String realArea, String tag) {
        if (logConfig.opsLogEnabled) {
            CoreLogger.getInstance(context).addLog("tick " + id + " tag=" + tag + " time=" + startTime + "-" + endTime
                    + " area=" + areaName + "/" + realArea + " data=" + text(c) + "\n");
        }
    }

    public void addLog(Context context, String traceId, String log) {
        if (logConfig.p2pLogEnabled) {
            CoreLogger.getInstance(context).addLog(traceId + ":" + log + "\n");
        }
    }

    private static String text(byte[] c) {
        return c == null ? "" : new String(c);
    }
}
