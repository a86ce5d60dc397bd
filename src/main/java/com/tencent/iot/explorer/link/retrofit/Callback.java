package com.tencent.iot.explorer.link.retrofit;

/** Raw result of an HTTP request: the body text, or the reason there is none. */
public interface Callback {
    void fail(String msg, int reqCode);

    void success(String json, int reqCode);
}
