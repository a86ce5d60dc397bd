/*
 * Retries requests that come back with HTTP 401 after refreshing the OAuth token. intercept runs
 * the request, and on a 401 getNewToken posts a refresh_token grant synchronously with its own
 * OkHttpClient. It then stores the new access token, refresh token and expiry in MMKVUtils and
 * AppConfig, and starts ExchangeToken, an asynchronous GET whose result updates the stored Tencent
 * token and user ID. The original request is then sent again with a Bearer header carrying the new
 * access token.
 */
package com.example.secueye_flutter;

import android.net.Uri;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ejlchina.okhttps.HttpResult;
import com.ejlchina.okhttps.OnCallback;
import com.ejlchina.okhttps.internal.AsyncHttpTask;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

//接口响应拦截器
public class TokenInterceptor implements Interceptor {

    private static final String TAG = "TokenInterceptor";

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {

        //原始请求
        Request request = chain.request();

        //接口返回
        Response response = chain.proceed(request);
        Log.d(TAG, "response.code=" + response.code());

        if(isTokenExpired(response)) {
            Log.d(TAG, "自动刷新Token,然后重新请求数据");
            response.close();
            String newToken = getNewToken();

            //获取新的Token之后,重新请求之前的网络
            return chain.proceed(request.newBuilder().header("Authorization", "Bearer " + newToken).build());
        }

        return response;
    }

    /**
     * 从返回结果中判断Token是否过期
     */
    private boolean isTokenExpired(Response response) {
        // 检查是否触发401错误
        if (response.code() == 401) {
            Log.d(TAG, "触发401");
            return true; // 401时需要刷新Token
        }
        return false;
    }

    /**
     * Runs synchronously on the interceptor's thread and uses a freshly built client with no
     * interceptors, so the refresh call does not re-enter this interceptor. Returns "" when the
     * body lacks access_token.
     */
    private String getNewToken() throws IOException {
        // 获取 refresh_token
        String refreshToken =  MMKVUtils.getRefreshToken();  // 获取刷新令牌

        // 构造刷新令牌的请求参数
        String postData = "grant_type=refresh_token&client_id=secueye-android&refresh_token=" + Uri.encode(refreshToken);

        // 创建 OkHttpClient 实例
        OkHttpClient client = new OkHttpClient().newBuilder().build();

        // 创建请求体 (RequestBody)
        RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), postData);

        // 创建一个 POST 请求
        Request request = new Request.Builder()
                .url("https://account.example/realms/secueye/protocol/openid-connect/token")
                .method("POST", body)
                .build();

        // 执行请求并解析响应
        Response response = client.newCall(request).execute();
        String result = response.body().string();

        if (result.contains("access_token")) {
            JSONObject jsonObject = JSON.parseObject(result);
            String accessToken = jsonObject.getString("access_token");
            String refresh_token = jsonObject.getString("refresh_token");
            int expiresIn = (Integer) jsonObject.get("expires_in");

            // Same conversion as elsewhere: expires_in seconds times 1000 gives the expiry in
            // epoch milliseconds.
            MMKVUtils.setTokenExpires(System.currentTimeMillis() + expiresIn * 1000L);
            AppConfig.AccessToken = accessToken;
            MMKVUtils.setAccessToken(accessToken);
            MMKVUtils.setRefreshToken(refresh_token);
            // Started after the new tokens are saved; it runs asynchronously, so the retried
            // request does not wait for it.
            ExchangeToken();

            return accessToken;  // 返回新的 access_token
        }

        return "";
    }

    /**
     * Expects code 0 and a data field holding JSON text whose Data object has Token, UserID and
     * ExpireAt. On success Token and UserID go to MMKVUtils and Token also goes to
     * AppConfig.TencentToken; failed or empty responses and exceptions leave stored values
     * untouched.
     */
    private   void ExchangeToken(){

        // 执行HTTP GET请求
        AsyncHttpTask task = HTTPHelper.getTencentToken().async("/v1/api/token").setOnResponse(new OnCallback<HttpResult>() {
            @Override
            public void on(HttpResult httpResult) {
                if (httpResult == null)
                    return;
                if (!httpResult.isSuccessful())
                    return;
                if (httpResult.getBody() == null)
                    return;
                String result = httpResult.getBody().toString();

                if(result==null||result.isEmpty()) return;

                //处理返回的结果
                JSONObject jsonObject = JSON.parseObject(result);

                int code= (Integer) jsonObject.get("code");
                String message=jsonObject.getString("data");
                if(code!=0)//请求失败
                {
                }
                else
                {
                    // data is itself JSON text, so it is parsed twice: first the data string, then
                    // its Data field.
                    JSONObject obj=JSON.parseObject(message);
                    JSONObject tokenData=JSON.parseObject(obj.getString("Data"));
                    String Token= tokenData.getString("Token");
                    String UserID= tokenData.getString("UserID");
                    int ExpireAt= tokenData.getInteger("ExpireAt");

                    MMKVUtils.setTencentToken(Token);
                    MMKVUtils.setUserID(UserID);


                AppConfig.TencentToken=Token;

                }

            }
        });
        task.setOnException(new OnCallback<IOException>() {
            @Override
            public void on(IOException e) {

            }
        });
        // 发起请求 (异步)
        task.get();



    }



}
