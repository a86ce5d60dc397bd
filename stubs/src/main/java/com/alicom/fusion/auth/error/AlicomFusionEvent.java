// Stand-in for Aliyun fusion auth's AlicomFusionEvent: the code of an SDK event or error.
package com.alicom.fusion.auth.error;

public class AlicomFusionEvent {
    private final String errorCode;

    public AlicomFusionEvent(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
