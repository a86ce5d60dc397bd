/*
 * Watches each response and, on HTTP 401, refreshes the access token synchronously and resends the
 * request once with the new Bearer token. A session version read before sending is compared after
 * the 401 and again after the refresh. If a logout or re-login happened in between, it throws an
 * IOException instead of retrying under another session. A failed refresh is rethrown, and when
 * TokenRefreshHelper classifies it as session expiry, login is opened on the main thread. All 401s
 * and any response on the token path are logged with a random trace id and elapsed time.
 */
package com.tencent.iot.explorer.link.retrofit.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.iot.explorer.link.App;
import com.tencent.iot.explorer.link.kitlink.util.MMKVUtils;
import com.tencent.iot.explorer.link.kitlink.util.TokenRefreshHelper;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TokenInterceptor implements Interceptor {
    private static final String TAG = "TokenInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        String traceId = UUID.randomUUID().toString();
        long startNs = System.nanoTime();
        // Captured before the request goes out, as the baseline for both session checks below.
        long sessionVersion = MMKVUtils.getSessionVersion();
        Response originalResponse = chain.proceed(originalRequest);

        // Logging only: fires for any 401, and for any response on /v1/api/token whatever its
        // code.
        if (originalResponse.code() == 401
                || "/v1/api/token".equals(originalRequest.url().encodedPath())) {
            Log.i(TAG, "trace=" + traceId + " stage=business_response"
                    + " session=" + sessionVersion
                    + " method=" + originalRequest.method()
                    + " host=" + originalRequest.url().host()
                    + " path=" + originalRequest.url().encodedPath()
                    + " elapsedMs=" + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs));
            TokenRefreshHelper.logResponse("business_response", traceId, originalResponse);
        }

        if (isTokenExpired(originalResponse)) {
            //刷新token，同步获取一个新的token，然后再发起原来的请求
            Log.i(TAG, "trace=" + traceId + " stage=refresh_after_401");
            // The 401 response is closed before proceeding again, as OkHttp requires when an
            // interceptor calls proceed a second time.
            originalResponse.close();
            if (sessionVersion != MMKVUtils.getSessionVersion()) {
                throw new IOException("Login session changed during request");
            }
            // "Bearer " is 7 characters, so "Bearer abc" yields "abc"; a missing header or one
            // without that prefix yields an empty string.
            String authorization = originalRequest.header("Authorization");
            // 取出请求中已失效的 Bearer token
            String failedToken = authorization != null && authorization.startsWith("Bearer ")
                    ? authorization.substring(7) : "";
            final String newToken;
            try {
                newToken = TokenRefreshHelper.refreshBlocking(failedToken, traceId);
            } catch (IOException e) {
                Log.w(TAG, "trace=" + traceId + " stage=refresh_failed"
                        + " failure=" + e.getClass().getSimpleName()
                        + " loginRequired=" + TokenRefreshHelper.isSessionExpired(e));
                // Navigation runs on the main thread and only for session expiry; other refresh
                // failures just propagate to the caller.
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (TokenRefreshHelper.isSessionExpired(e)) {
                        App.Companion.toLogin();
                    }
                });
                throw e;
            }
            // The second check covers a session change while refreshBlocking was waiting.
            if (sessionVersion != MMKVUtils.getSessionVersion()) {
                throw new IOException("Login session changed during refresh");
            }
            // There is only one retry: this response is returned even if it is another 401.
            Request newRequest = chain.request().newBuilder()
                    .header("Authorization", "Bearer " + newToken)
                    .build();
            //生成新的请求，并重新执行
            Log.i(TAG, "trace=" + traceId + " stage=retry_send attempt=1");
            try {
                Response retryResponse = chain.proceed(newRequest);
                TokenRefreshHelper.logResponse("retry_response", traceId, retryResponse);
                Log.i(TAG, "trace=" + traceId + " stage=request_end totalElapsedMs="
                        + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs));
                return retryResponse;
            } catch (IOException e) {
                Log.w(TAG, "trace=" + traceId + " stage=retry_failed"
                        + " failure=" + e.getClass().getSimpleName());
                throw e;
            }
        }
        return originalResponse;
    }

    //根据返回的httpcode判断token是否过期
    private boolean isTokenExpired(Response response) {
        // Only the HTTP status is checked; the response body is never read here.
        if (response.code() == 401) { //后台返回401
            Log.d(TAG, "触发401");
            return true;
        }
        return false;
    }

}
