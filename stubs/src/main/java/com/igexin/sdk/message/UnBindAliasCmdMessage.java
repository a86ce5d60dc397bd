// Stand-in for Getui push's UnBindAliasCmdMessage: the result of an unBindAlias request.
package com.igexin.sdk.message;

public class UnBindAliasCmdMessage extends AliasCmdMessage {
    public UnBindAliasCmdMessage(String sn, String code) {
        super(sn, code);
    }
}
