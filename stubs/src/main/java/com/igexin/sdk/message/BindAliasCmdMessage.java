// Stand-in for Getui push's BindAliasCmdMessage: the result of a bindAlias request.
package com.igexin.sdk.message;

public class BindAliasCmdMessage extends AliasCmdMessage {
    public BindAliasCmdMessage(String sn, String code) {
        super(sn, code);
    }
}
