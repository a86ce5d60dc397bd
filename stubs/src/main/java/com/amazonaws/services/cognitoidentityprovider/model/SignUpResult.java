// Stand-in for the Cognito sign-up result: whether the user is already confirmed, and where the
// confirmation code went.
package com.amazonaws.services.cognitoidentityprovider.model;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;

public class SignUpResult {
    private final boolean userConfirmed;
    private final CognitoUserCodeDeliveryDetails codeDeliveryDetails;

    public SignUpResult(boolean userConfirmed, CognitoUserCodeDeliveryDetails codeDeliveryDetails) {
        this.userConfirmed = userConfirmed;
        this.codeDeliveryDetails = codeDeliveryDetails;
    }

    public Boolean getUserConfirmed() {
        return userConfirmed;
    }

    public CognitoUserCodeDeliveryDetails getCodeDeliveryDetails() {
        return codeDeliveryDetails;
    }
}
