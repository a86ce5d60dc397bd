// Stand-in for Getui push: the common part of the alias command results, the request's serial
// number and the result code ("0" = done).
package com.igexin.sdk.message;

public abstract class AliasCmdMessage extends GTCmdMessage {
    private final String sn;
    private final String code;

    AliasCmdMessage(String sn, String code) {
        this.sn = sn;
        this.code = code;
    }

    public String getSn() {
        return sn;
    }

    public String getCode() {
        return code;
    }
}
