// Stand-in for Aliyun fusion auth's AlicomFusionAuthToken: the app's authorisation token (from its
// server) that lets the SDK run.
package com.alicom.fusion.auth.token;

public class AlicomFusionAuthToken {
    private String authToken;

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }
}
