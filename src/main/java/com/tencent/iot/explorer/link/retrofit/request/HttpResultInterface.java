/*
 * Callback contract with separate error, success and message hooks.
 */
package com.tencent.iot.explorer.link.retrofit.request;

public interface HttpResultInterface {
    void onError();
    void onSuccess(Object data);
    void onMSG(Object msg);
}
