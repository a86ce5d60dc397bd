// Stand-in for Aliyun fusion auth's HalfWayVerifyResult: handed to the app with a half-way
// (intermediate node) success; the app checks the node's token with its server and answers with
// AlicomFusionBusiness.continueSceneWithTemplateId. It names the node it belongs to.
package com.alicom.fusion.auth;

public class HalfWayVerifyResult {
    private final String nodeName;

    HalfWayVerifyResult(String nodeName) {
        this.nodeName = nodeName;
    }

    @Override
    public String toString() {
        return "HalfWayVerifyResult{" + nodeName + "}";
    }
}
