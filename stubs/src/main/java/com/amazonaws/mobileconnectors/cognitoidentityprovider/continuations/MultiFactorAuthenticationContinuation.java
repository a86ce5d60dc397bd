// Stand-in for a Cognito MFA request. The stand-in pool has no MFA, so none is ever made.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

public class MultiFactorAuthenticationContinuation {
}
