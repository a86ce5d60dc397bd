/*
 * Result of an auth-token request, holding a success flag, request id, code and model string. It
 * is filled from a JSONObject by fromJson, while toJson builds nothing and returns null.
 */
package com.tencent.iot.explorer.link.kitlink.entity;

import com.alicom.tools.serialization.JSONUtils;
import com.alicom.tools.serialization.JSONer;

import org.json.JSONObject;

public class GetAuthTokenResult implements JSONer {

    private boolean Success;
    private String RequestId;
    private String Code;
    /**
     * Constant.TOKEN_MODEL carries a comment tying it to this Model field, though it is declared
     * there as an int.
     */
    private String Model;

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean Success) {
        this.Success = Success;
    }

    public String getRequestId() {
        return RequestId;
    }

    public void setRequestId(String RequestId) {
        this.RequestId = RequestId;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public String getModel() {
        return Model;
    }

    public void setModel(String Model) {
        this.Model = Model;
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        // Passes this instance to JSONUtils as the target, so parsed values land in this object's
        // fields instead of being returned.
        JSONUtils.fromJson(jsonObject, this, null);
    }
}
