/*
 * Holds a token-verification reply with Code, Data, RequestId and Success, read from an org.json
 * object through JSONUtils. A second, typed parse turns the nested Data object into a
 * VerifyTokenData.
 */
package com.tencent.iot.explorer.link.kitlink.fragment;

import com.alicom.tools.serialization.JSONType;
import com.alicom.tools.serialization.JSONUtils;
import com.alicom.tools.serialization.JSONer;

import org.json.JSONObject;

public class VerifyTokenResult implements JSONer {

    private String Code;
    private VerifyTokenData Data;
    private String RequestId;
    private boolean Success;


    @Override
    public void fromJson(JSONObject obj) {
        // JSONUtils fills the top-level fields from obj first; the typed parse below then sets
        // Data.
        JSONUtils.fromJson(obj, this, null);

        // Data is parsed a second time as a VerifyTokenData. A null object, or a missing or
        // non-object Data, skips that step.
        if (obj == null || obj.optJSONObject("Data") == null) {
            return;
        }

        // The empty anonymous subclass records VerifyTokenData as a generic argument of its class,
        // the usual way to keep a type available at runtime despite erasure.
        JSONType<VerifyTokenData> type = new JSONType<VerifyTokenData>() {};
        setData(JSONUtils.fromJson(obj.optJSONObject("Data"), type, null));
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    public String getCode() {
        return Code;
    }

    public VerifyTokenData getData() {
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

    public void setData(VerifyTokenData Data) {
        this.Data = Data;
    }

    public void setRequestId(String RequestId) {
        this.RequestId = RequestId;
    }

    public void setSuccess(boolean Success) {
        this.Success = Success;
    }

    /** The verified number's data: Data {VerifyResult, PhoneNumber} of the reply. */
    public static class VerifyTokenData {
        private String VerifyResult;
        private String PhoneNumber;

        public void setVerifyResult(String VerifyResult) {
            this.VerifyResult = VerifyResult;
        }

        public void setPhoneNumber(String PhoneNumber) {
            this.PhoneNumber = PhoneNumber;
        }
    }
}
