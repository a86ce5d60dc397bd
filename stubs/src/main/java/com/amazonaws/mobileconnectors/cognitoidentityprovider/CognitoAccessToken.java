// Stand-in for a Cognito access token: a JWT signed by the stand-in (standin.auth.StandInTokens).
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

public class CognitoAccessToken {
    private final String jwt;

    CognitoAccessToken(String jwt) {
        this.jwt = jwt;
    }

    public String getJWTToken() {
        return jwt;
    }
}
