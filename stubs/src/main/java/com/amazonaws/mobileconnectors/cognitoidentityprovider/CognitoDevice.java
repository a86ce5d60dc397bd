// Stand-in for a Cognito remembered device. The stand-in remembers no devices, so a sign-in
// reports none (null).
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

public class CognitoDevice {
}
