// Stand-in for HMS Scan's OnResultCallback: receives the codes RemoteView decoded from a frame.
package com.huawei.hms.hmsscankit;

import com.huawei.hms.ml.scan.HmsScan;

public interface OnResultCallback {
    void onResult(HmsScan[] result);
}
