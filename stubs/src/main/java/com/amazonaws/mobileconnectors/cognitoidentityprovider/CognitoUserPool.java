// Stand-in for the AWS Cognito user pool client: sign-up and user handles, answered by
// UserPoolStandIn. Callbacks arrive on the main thread, after the call returns.
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import android.content.Context;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.cognitoidentityprovider.model.SignUpResult;

import java.util.Map;

public class CognitoUserPool {
    final String poolId;
    final String clientId;

    public CognitoUserPool(Context context, String userPoolId, String clientId, String clientSecret, Regions region) {
        this.poolId = userPoolId;
        this.clientId = clientId;
        UserPoolStandIn.seed(userPoolId);
    }

    public CognitoUser getUser(String userId) {
        return new CognitoUser(this, userId);
    }

    public void signUpInBackground(String userId, String password, CognitoUserAttributes userAttributes,
                                   Map<String, String> validationData, SignUpHandler handler) {
        CognitoUser.inBackground(() -> UserPoolStandIn.signUp(poolId, userId, password, userAttributes.attributes),
                details -> handler.onSuccess(getUser(userId), new SignUpResult(false, details)), handler::onFailure);
    }
}
