package com.tencent.iot.explorer.link.kitlink.fragment;

import com.alicom.tools.serialization.JSONType;
import com.alicom.tools.serialization.JSONUtils;
import com.alicom.tools.serialization.JSONer;
import com.tencent.iot.explorer.link.kitlink.entity.VerifyTokenModel;

import org.json.JSONObject;

/**
 * Verify-token response parsed from JSON. toJson is not supported and returns null.
 */
public class VerifyTokenResult implements JSONer {

    private String Code;
    private VerifyTokenModel Data;
    private String RequestId;
    private boolean Success;


    @Override
    public void fromJson(JSONObject obj) {
        JSONUtils.fromJson(obj, this, null);

        // Data is parsed a second time as a VerifyTokenModel. A null object, or a missing or
        // non-object Data, skips that step.
        if (obj == null || obj.optJSONObject("Data") == null) {
            return;
        }

        // The anonymous subclass keeps the generic type available at runtime.
        JSONType<VerifyTokenModel> type = new JSONType<VerifyTokenModel>() {};
        setData(JSONUtils.fromJson(obj.optJSONObject("Data"), type, null));
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    public String getCode() {
        return Code;
    }

    public VerifyTokenModel getData() {
        return Data;
    }

    public String getRequestId() {
        return RequestId;
    }

    public boolean isSuccess() {
        return Success;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public void setData(VerifyTokenModel Data) {
        this.Data = Data;
    }

    public void setRequestId(String RequestId) {
        this.RequestId = RequestId;
    }

    public void setSuccess(boolean Success) {
        this.Success = Success;
    }
}
