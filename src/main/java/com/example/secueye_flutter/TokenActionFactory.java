/*
 * Obtains a token from a fusion token endpoint and separately runs a login_verify grant against an
 * account service. getToken posts platform, package name and scheme code as a JSON body through
 * the API client. parseToken turns the reply into a token string that is handed to the caller's
 * TokenCallback, and every kind of failure surfaces as an empty string. verifyToken posts a
 * form-style grant carrying a caller-supplied aliToken; on success it stores the access token,
 * refresh token and computed expiry in MMKVUtils and AppConfig. Both methods set the context on
 * GlobalInfoManager before building their requests.
 */
package com.example.secueye_flutter;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ejlchina.okhttps.HttpResult;
import com.ejlchina.okhttps.OnCallback;
import com.ejlchina.okhttps.internal.AsyncHttpTask;
import com.tencent.iot.explorer.link.AppConfig;
import com.tencent.iot.explorer.link.kitlink.fragment.GlobalInfoManager;
import com.tencent.iot.explorer.link.kitlink.fragment.VerifyTokenResult;
import com.tencent.iot.explorer.link.kitlink.util.MMKVUtils;
import com.tencent.iot.explorer.link.retrofit.request.HTTPHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class TokenActionFactory {
    /**
     * The request runs asynchronously; tokenCallback, which may be null, gets the parsed token
     * from the response handler or "" from the exception handler.
     */
    public static void getToken(Context context, final TokenCallback tokenCallback) {
        GlobalInfoManager.getInstance().setContext(context);
        Map<String, Object> httpMap = new HashMap<>();
        httpMap.put("platform", "Android");
        httpMap.put("packageName", context.getPackageName());
        httpMap.put("schemeCode", "YOUR_SCHEME_CODE");
        logSignatureForDebug(context);

        AsyncHttpTask task = HTTPHelper.getHttpApi().async("/authn/v1/api/fusion/token").setBodyPara(JSON.toJSONString(httpMap)).setOnResponse(new OnCallback<HttpResult>() {
            @Override
            public void on(HttpResult httpResult) {
                String token = parseToken(httpResult);
                // Only whether a token came back and its length are logged, not the token itself.
                Log.d("TokenActionFactory", "getToken ok=" + !token.isEmpty() + " tokenLen=" + token.length());
                if (tokenCallback != null) {
                    tokenCallback.onComplete(token);
                }
            }
        });

        task.setOnException(new OnCallback<IOException>() {
            @Override
            public void on(IOException e) {
                Log.e("TokenActionFactory", "getToken failed", e);
                if (tokenCallback != null) {
                    tokenCallback.onComplete("");
                }
            }
        });
        task.post();
    }

    private static void logSignatureForDebug(Context context) {
    }

    /**
     * Returns the token only when every check passes: HTTP success with a body, a top-level code
     * of 200, a data object whose success flag is true, and a non-empty token; every other path,
     * including parse exceptions, yields "". For example
     * {"code":200,"data":{"success":true,"token":"abc"}} gives "abc", while the same reply with
     * "success":false gives "".
     */
    private static String parseToken(HttpResult httpResult) {
        if (httpResult == null || !httpResult.isSuccessful() || httpResult.getBody() == null) {
            Log.e("TokenActionFactory", "parseToken http fail");
            return "";
        }
        String result = httpResult.getBody().toString();
        if (result == null || result.isEmpty()) {
            return "";
        }

        Log.d("TokenActionFactory", "fusion/token response length=" + result.length());

        try {
            JSONObject responseJson = JSON.parseObject(result);
            // getIntValue returns 0 for a missing code, so a reply without code is treated as a
            // failure.
            if (responseJson == null || responseJson.getIntValue("code") != 200) {
                Log.e("TokenActionFactory", "parseToken response unsuccessful");
                return "";
            }

            Object dataObj = responseJson.get("data");
            if (dataObj == null) {
                return "";
            }

            // data comes from fastjson, so it is normally re-parsed from its JSON text into an
            // org.json object; the instanceof branch only skips that step when it already is one.
            org.json.JSONObject dataJson;
            if (dataObj instanceof org.json.JSONObject) {
                dataJson = (org.json.JSONObject) dataObj;
            } else {
                dataJson = new org.json.JSONObject(dataObj.toString());
            }
            // A missing success field defaults to false, so the token is used only when success is
            // explicitly true.
            boolean ok = dataJson.optBoolean("success", false);
            if (!ok) {
                return "";
            }
            String token = dataJson.optString("token", "");
            if (token.isEmpty()) {
                return "";
            }
            return token;
        } catch (Exception e) {
            Log.e("TokenActionFactory", "parse token failed", e);
            return "";
        }
    }

    /**
     * Strips spaces from aliToken, posts the grant asynchronously and returns verifyResult at
     * once; the handlers set its success flag and data when the response or exception arrives.
     * aliToken must not be null, since replaceAll is called on it.
     */
    public static VerifyTokenResult verifyToken(Context context, String aliToken) {
        GlobalInfoManager.getInstance().setContext(context);
        VerifyTokenResult verifyResult = new VerifyTokenResult();
        String postData = "grant_type=login_verify&client_id=secueye-android&scope=openid&aliToken=" + Uri.encode(aliToken.replaceAll(" ", ""));

        AsyncHttpTask task = HTTPHelper.getHttpAccount().async("/realms/secueye/protocol/openid-connect/token")
                .setBodyPara(postData)
                .setOnResponse(new OnCallback<HttpResult>() {
                    @Override
                    public void on(HttpResult httpResult) {
                        if (httpResult == null) {
                            verifyResult.setSuccess(false);
                        } else if (!httpResult.isSuccessful()) {
                            verifyResult.setSuccess(false);
                        } else if (httpResult.getBody() == null) {
                            verifyResult.setSuccess(false);
                        } else {
                            String result = httpResult.getBody().toString();
                            if (result == null || result.isEmpty()) {
                                verifyResult.setSuccess(false);
                            } else {
                                // 检查返回结果中是否包含 access_token
                                if (result.contains("access_token")) {
                                    // Any body that merely contains the text access_token is
                                    // parsed as JSON; expires_in must hold an integer or the cast
                                    // fails.
                                    JSONObject jsonObject = JSON.parseObject(result);
                                    String accessToken = jsonObject.getString("access_token");
                                    String refresh_token = jsonObject.getString("refresh_token");
                                    Log.e("access_token", "received: " + (accessToken != null));
                                    int expiresIn = (Integer) jsonObject.get("expires_in");

                                    // expires_in is in seconds, so a value of 3600 stores now plus
                                    // 3,600,000 ms; the 1000L keeps the product in long
                                    // arithmetic.
                                    MMKVUtils.setTokenExpires(System.currentTimeMillis() + expiresIn * 1000L);
                                    AppConfig.AccessToken = accessToken;
                                    MMKVUtils.setAccessToken(accessToken);
                                    MMKVUtils.setRefreshToken(refresh_token);

                                    VerifyTokenResult.VerifyTokenData data = new VerifyTokenResult.VerifyTokenData();
                                    // The data fields are reused: verifyResult carries the access
                                    // token and phoneNumber carries the refresh token.
                                    data.setVerifyResult(accessToken);
                                    data.setPhoneNumber(refresh_token);
                                    verifyResult.setData(data);
                                    verifyResult.setSuccess(true);
                                } else {
                                    // 没有 access_token，视为验证失败
                                    verifyResult.setSuccess(false);
                                }
                            }
                        }
                    }
                });

        task.setOnException(new OnCallback<IOException>() {
            @Override
            public void on(IOException e) {
                Log.e("发送验证码", e.toString());
                verifyResult.setSuccess(false);
            }
        });

        task.post();
        return verifyResult;
    }

    /**
     * Receives the outcome of getToken; an empty string signals any failure.
     */
    public interface TokenCallback {
        void onComplete(String token);
    }
}
