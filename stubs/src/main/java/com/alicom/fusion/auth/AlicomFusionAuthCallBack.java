// Stand-in for Aliyun fusion auth's AlicomFusionAuthCallBack: the events of the SDK's token
// authorisation and of a running sign-in scene.
package com.alicom.fusion.auth;

import com.alicom.fusion.auth.error.AlicomFusionEvent;
import com.alicom.fusion.auth.token.AlicomFusionAuthToken;

public interface AlicomFusionAuthCallBack {
    /** The SDK needs an authorisation token (the one it has was refused or is missing). */
    AlicomFusionAuthToken onSDKTokenUpdate();

    void onSDKTokenAuthSuccess();

    void onSDKTokenAuthFailure(AlicomFusionAuthToken token, AlicomFusionEvent event);

    /** The scene verified the number; {@code token} is the sign-in token for the app's server. */
    void onVerifySuccess(String token, String detail, AlicomFusionEvent event);

    /** An intermediate node passed; the app checks {@code maskToken} and continues the scene. */
    void onHalfWayVerifySuccess(String nodeName, String maskToken, AlicomFusionEvent event, HalfWayVerifyResult result);

    void onVerifyFailed(AlicomFusionEvent event, String message);

    /** The number to verify; the app answers with the number it has for the user. */
    String onGetPhoneNumberForVerification(String phoneNumber, AlicomFusionEvent event);

    void onVerifyInterrupt(AlicomFusionEvent event);

    void onAuthEvent(AlicomFusionEvent event);

    void onTemplateFinish(AlicomFusionEvent event);
}
