// Stand-in for the Cognito forgotten-password continuation: where the code went, then the code
// and the new password the app sets before it continues.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;

import java.util.function.BiConsumer;

public class ForgotPasswordContinuation {
    private final CognitoUserCodeDeliveryDetails parameters;
    private final BiConsumer<String, String> reset;
    private String code;
    private String password;

    public ForgotPasswordContinuation(CognitoUserCodeDeliveryDetails parameters, BiConsumer<String, String> reset) {
        this.parameters = parameters;
        this.reset = reset;
    }

    public CognitoUserCodeDeliveryDetails getParameters() {
        return parameters;
    }

    public void setVerificationCode(String verificationCode) {
        this.code = verificationCode;
    }

    public void setPassword(String newPassword) {
        this.password = newPassword;
    }

    public void continueTask() {
        reset.accept(code, password);
    }
}
