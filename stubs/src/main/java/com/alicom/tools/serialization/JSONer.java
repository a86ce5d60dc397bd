// Stand-in for Aliyun's JSON helpers (com.alicom.tools.serialization): an object that fills itself
// from a JSON object and writes itself as one.
package com.alicom.tools.serialization;

import org.json.JSONObject;

public interface JSONer {
    void fromJson(JSONObject json);

    JSONObject toJson();
}
