/*
 * Static constants for the auth-token flow: the token model number, service region, application
 * scheme code, request action names and a local random value.
 */
package com.tencent.iot.explorer.link.kitlink.fragment;

public class Constant {
    public static final int    TOKEN_MODEL = 2;//对应AuthToken接口的Model字段
    public static final String NETURL = "";//服务区域
    public static final String SCHEME_CODE = "YOUR_SCHEME_CODE";//用户申请的应用code
    public static final String GETAUTHREQUESTACTION = "";
    //本地对接随机数
    public static final String LOCAL_TOKEN = "";
    public static final String VERIFYREQUESTACTION = "";
}
