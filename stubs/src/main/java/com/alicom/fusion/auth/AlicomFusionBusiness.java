// Stand-in for Aliyun fusion auth's AlicomFusionBusiness: the sign-in SDK. There is no carrier
// network here, so a scene verifies the number the app gives (onGetPhoneNumberForVerification)
// through one half-way node: the SDK issues a token for that number, the app checks it with its
// server and continues the scene, and the scene then reports the verified sign-in token. The app's
// authorisation token must be set (initWithToken / updateToken) and non-empty before a scene runs.
// The tokens issued are kept so a server stand-in can look up the number (phoneNumberOf).
// Callbacks run on the main thread.
package com.alicom.fusion.auth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alicom.fusion.auth.error.AlicomFusionEvent;
import com.alicom.fusion.auth.token.AlicomFusionAuthToken;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AlicomFusionBusiness {
    public static final String CODE_OK = "0", CODE_AUTH = "1001", CODE_NUMBER = "1002", CODE_REFUSED = "1003";
    private static final String NODE = "number_verify";
    private static final Map<String, String> issuedTokens = new ConcurrentHashMap<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private AlicomFusionAuthCallBack callBack;
    private boolean authorised;
    /** The running scene's template id, or null. */
    private String template;
    /** The token of the node waiting for the app's answer, or null. */
    private String pendingToken;

    public void setAlicomFusionAuthCallBack(AlicomFusionAuthCallBack callBack) {
        this.callBack = callBack;
    }

    public void initWithToken(Context context, String schemeCode, AlicomFusionAuthToken token) {
        authorise(token);
    }

    public void updateToken(AlicomFusionAuthToken token) {
        authorise(token);
    }

    /** Starts the sign-in scene; without authorisation the SDK first asks the app for a token. */
    public void startSceneWithTemplateId(Activity activity, String templateId) {
        main.post(() -> {
            if (callBack == null) return;
            if (!authorised) authorise(callBack.onSDKTokenUpdate());
            if (!authorised) {
                callBack.onVerifyFailed(new AlicomFusionEvent(CODE_AUTH), null);
                return;
            }
            template = templateId;
            callBack.onAuthEvent(new AlicomFusionEvent(CODE_OK));
            verifyNumber();
        });
    }

    /**
     * The app's answer: after a half-way node, whether its token checked out (true: the sign-in
     * succeeds); after a failure, whether to try again (false ends the scene).
     */
    public void continueSceneWithTemplateId(String templateId, boolean isSuccess) {
        main.post(() -> {
            if (callBack == null || !templateId.equals(template)) return;
            String token = pendingToken;
            pendingToken = null;
            if (token != null && isSuccess) {
                callBack.onVerifySuccess(token, "{\"phoneNumber\":\"" + mask(issuedTokens.get(token)) + "\"}",
                        new AlicomFusionEvent(CODE_OK));
            } else if (token != null) {
                callBack.onVerifyFailed(new AlicomFusionEvent(CODE_REFUSED), null);
            } else if (isSuccess) {
                verifyNumber();
            } else {
                template = null;
                callBack.onTemplateFinish(new AlicomFusionEvent(CODE_OK));
            }
        });
    }

    /** Ends the scene; a node still waiting for the app is interrupted. */
    public void stopSceneWithTemplateId(String templateId) {
        if (!templateId.equals(template)) return;
        template = null;
        if (pendingToken != null && callBack != null) {
            pendingToken = null;
            AlicomFusionAuthCallBack target = callBack;
            main.post(() -> target.onVerifyInterrupt(new AlicomFusionEvent(CODE_OK)));
        }
    }

    public void destroy() {
        template = null;
        pendingToken = null;
        authorised = false;
        callBack = null;
    }

    /** Server side: the phone number a sign-in token was issued for, or null for an unknown token. */
    public static String phoneNumberOf(String token) {
        return token == null ? null : issuedTokens.get(token);
    }

    private void authorise(AlicomFusionAuthToken token) {
        authorised = token != null && token.getAuthToken() != null && !token.getAuthToken().isEmpty();
        AlicomFusionAuthCallBack target = callBack;
        if (target == null) return;
        if (authorised) main.post(target::onSDKTokenAuthSuccess);
        else main.post(() -> target.onSDKTokenAuthFailure(token, new AlicomFusionEvent(CODE_AUTH)));
    }

    private void verifyNumber() {
        String number = callBack.onGetPhoneNumberForVerification(null, new AlicomFusionEvent(CODE_OK));
        if (number == null || !number.matches("\\+?\\d{5,15}")) {
            callBack.onVerifyFailed(new AlicomFusionEvent(CODE_NUMBER), number);
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        issuedTokens.put(token, number);
        pendingToken = token;
        callBack.onHalfWayVerifySuccess(NODE, token, new AlicomFusionEvent(CODE_OK), new HalfWayVerifyResult(NODE));
    }

    private static String mask(String number) {
        int n = number.length();
        return number.substring(0, Math.min(3, n)) + "****" + number.substring(Math.max(n - 4, Math.min(3, n)));
    }
}
