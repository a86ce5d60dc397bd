package com.tencent.iot.explorer.link.core.auth.callback;

import com.tencent.iot.explorer.link.core.auth.response.BaseResponse;

/**
 * Result of an HttpRequest call. reqCode tells which request answered (e.g. 3006 device data).
 * success gets every parsed answer, also a failed one (see BaseResponse.isSuccess); fail gets a
 * request that did not get an answer, with the reason.
 */
public interface MyCallback {
    void fail(String msg, int reqCode);

    void success(BaseResponse response, int reqCode);
}
