/*
 * Reads a response's "code" and "data" values through annotated fields and reports whether the
 * response succeeded.
 */
package biz.dalrilor.adn.ad.model.impl.resp.basic;

import android.text.TextUtils;

import biz.dalrilor.adn.ad.model.impl.resp.ASNPJsonResponseModel;

import org.json.JSONObject;

import xyz.calretra.common.v2.model.annotation.JsonParseNode;

public class ASNPResponse extends ASNPJsonResponseModel
{
    @JsonParseNode(key = "code")
    private String responseCode;
    @JsonParseNode(key = "data")
    private String responseData;
    
    public ASNPResponse(JSONObject jsonObject)
    {
        super(jsonObject);
    }
    
    public boolean isSuccess()
    {
        if (hasParseException())
        {
            return false;
        }
        else
        {
            // Success needs the code to be exactly the string "200" and the data to be non-empty,
            // so "200" with empty data, or a code of "0200", counts as failure.
            return "200".equals(responseCode) && !TextUtils.isEmpty(responseData);
        }
    }
    
    public String getData()
    {
        return responseData;
    }
}
