package com.tencent.xnet;

/**
 * Receives one device's report data and native log lines, routed by id through
 * XP2PNativeCallback.
 */
public interface XP2PReciveLogReportDataCallback {
    void onReportData(String id, byte[] c, long startTime, long endTime, String areaName, String realArea, String tag, String methodName, String tnm2Method, long tcpCnn, long srvRst, String domain, int count);

    void handleLog(String id, String log);
}
