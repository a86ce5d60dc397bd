package com.tencent.iot.explorer.link.kitlink.util;

import com.tencent.iot.explorer.link.retrofit.Callback;

/** Raw result of a request, passed on unparsed (the same as Callback). */
public interface MyCustomCallBack extends Callback {
}
