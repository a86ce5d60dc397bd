/*
 * Singleton object handed to native code by setCallbackNative. It forwards app-level events to one
 * volatile XP2PCallback delegate, and it sends report data and log lines to receivers registered
 * per id by XP2P.startService and removed by stopService. When no delegate is set, events are
 * dropped and onDeviceMsgArrived returns "".
 */
package com.tencent.xnet;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class XP2PNativeCallback {
    private static final String TAG = "XP2PNativeCallback";
    private static final XP2PNativeCallback INSTANCE = new XP2PNativeCallback();

    private final Map<String, XP2PReciveLogReportDataCallback> reportMap = new ConcurrentHashMap<>();
    /**
     * Volatile so a delegate set by setXP2PCallback on one thread is seen by calls arriving on
     * other threads.
     */
    private volatile XP2PCallback callbackDelegate;

    private XP2PNativeCallback() {
    }

    static XP2PNativeCallback get() {
        return INSTANCE;
    }

    void setXP2PCallback(XP2PCallback callback) {
        callbackDelegate = callback;
    }

    void registerReport(String id, XP2PReciveLogReportDataCallback callback) {
        // ConcurrentHashMap rejects null keys and values, so null input is ignored instead of
        // throwing.
        if (id == null || callback == null) {
            return;
        }
        reportMap.put(id, callback);
    }

    void unregisterReport(String id) {
        if (id == null) {
            return;
        }
        reportMap.remove(id);
    }

    public void fail(String id, int errorCode) {
        // Read once into a local so a concurrent setXP2PCallback(null) cannot null the delegate
        // between the check and the call; each forwarder below does the same.
        XP2PCallback delegate = callbackDelegate;
        if (delegate != null) {
            delegate.fail(id, errorCode);
        }
    }

    public void commandRequest(String id, String msgStr) {
        XP2PCallback delegate = callbackDelegate;
        if (delegate != null) {
            delegate.commandRequest(id, msgStr);
        }
    }

    public void xp2pEventNotify(String id, String msg, int event) {
        XP2PCallback delegate = callbackDelegate;
        if (delegate != null) {
            delegate.xp2pEventNotify(id, msg, event);
        }
    }

    public void avDataRecvHandle(String id, byte[] c, int len) {
        XP2PCallback delegate = callbackDelegate;
        if (delegate != null) {
            delegate.avDataRecvHandle(id, c, len);
        }
    }

    public void avDataCloseHandle(String id, String msg, int type) {
        XP2PCallback delegate = callbackDelegate;
        if (delegate != null) {
            delegate.avDataCloseHandle(id, msg, type);
        }
    }

    public String onDeviceMsgArrived(String id, byte[] c, int len) {
        XP2PCallback delegate = callbackDelegate;
        // Returns "" when no delegate is set, so native code always gets a non-null string back.
        return delegate != null ? delegate.onDeviceMsgArrived(id, c, len) : "";
    }

    public void onLog(String id, String msg, int level) {
        XP2PCallback delegate = callbackDelegate;
        if (delegate != null) {
            delegate.onLog(id, msg, level);
        }
    }

    public void onReportData(String id, byte[] c, long startTime, long endTime, String areaName, String realArea, String tag, String methodName, String tnm2Method, long tcpCnn, long srvRst, String domain, int count) {
        XP2PReciveLogReportDataCallback callback = reportMap.get(id);
        if (callback != null) {
            callback.onReportData(id, c, startTime, endTime, areaName, realArea, tag, methodName, tnm2Method, tcpCnn, srvRst, domain, count);
        } else {
            // The warning goes through logAndDispatch, so it also reaches the delegate's onLog.
            XP2P.logAndDispatch(id, "onReportData no delegate", Log.WARN);
        }
    }

    public void handleLog(String id, String log) {
        XP2PReciveLogReportDataCallback callback = reportMap.get(id);
        // Unlike onReportData, a log line for an unregistered id is dropped without any warning.
        if (callback != null) {
            callback.handleLog(id, log);
        }
    }
}
