// Stand-in for a Cognito user pool session: the access token of a sign-in.
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import standin.auth.StandInTokens;

public class CognitoUserSession {
    private final CognitoAccessToken accessToken;

    CognitoUserSession(CognitoAccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public CognitoAccessToken getAccessToken() {
        return accessToken;
    }

    boolean isValid() {
        return StandInTokens.claims(accessToken.getJWTToken()) != null;
    }
}
