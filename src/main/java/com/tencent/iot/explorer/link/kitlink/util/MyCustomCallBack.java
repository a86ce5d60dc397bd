package com.tencent.iot.explorer.link.kitlink.util;

/** Raw result of a request, passed on unparsed. */
public interface MyCustomCallBack {
    void fail(String msg, int reqCode);

    void success(String json, int reqCode);
}
