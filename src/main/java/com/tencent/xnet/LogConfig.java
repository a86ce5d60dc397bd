package com.tencent.xnet;

/**
 * The user's log config from the cloud (AppDescribeLogLevel): whether native log lines and
 * report data go to the P2P log file, and the log level. The defaults stand when no config is
 * fetched.
 */
public class LogConfig {
    public boolean p2pLogEnabled = false;
    public boolean opsLogEnabled = false;
    public String p2pLogLevel = "info";
}
