/*
 * Keeps login tokens current by refreshing the OAuth access token with the stored refresh token,
 * then exchanging it for a Tencent token that is saved to several stores. restoreSession runs both
 * steps on a background thread. refreshBlocking merges concurrent refreshes into one shared
 * FutureTask, and exchangeTencentToken merges concurrent exchanges by queueing callbacks until
 * finishTencentTokenExchange delivers a single result to all of them on the main thread. A session
 * version read from MMKVUtils is captured when each step starts and checked again before every
 * save and delivery, so results that belong to a session that has since changed become errors.
 */
package com.tencent.iot.explorer.link.kitlink.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ejlchina.okhttps.HttpResult;
import com.ejlchina.okhttps.OnCallback;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.tencent.iot.explorer.link.AppConfig;
import com.tencent.iot.explorer.link.T;
import com.tencent.iot.explorer.link.core.auth.IoTAuth;
import com.tencent.iot.explorer.link.core.utils.SharePreferenceUtil;
import com.tencent.iot.explorer.link.retrofit.request.HTTPHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class TokenRefreshHelper {

    private static final String TAG = "TokenRefreshHelper";
    /**
     * Bounds how long a non-owning caller waits in refreshBlocking for the shared refresh; the
     * owner runs the task itself, so its get() returns at once.
     */
    private static final long WAIT_TIMEOUT_MS = 20_000L;

    /**
     * Guards refreshTask and refreshTaskId; refreshTask is non-null exactly while one refresh is
     * in flight.
     */
    private static final Object LOCK = new Object();
    private static FutureTask<String> refreshTask;
    private static String refreshTaskId;
    /**
     * Guards the four exchange fields below, which describe the single Tencent token exchange in
     * progress and the callbacks waiting on it.
     */
    private static final Object TENCENT_TOKEN_LOCK = new Object();
    private static boolean exchangingTencentToken;
    private static String exchangeId;
    private static long exchangeStartedNanos;
    private static final List<TencentTokenCallback> tencentTokenCallbacks = new ArrayList<>();

    /**
     * A null argument means success; the paths in this class invoke it through a main-looper
     * Handler.
     */
    public interface TencentTokenCallback {
        void onComplete(IOException ex);
    }

    /**
     * Marks a refresh token the server refused (invalid_grant) or one that is missing, which means
     * the user has to log in again. It records which token and session it applied to, so
     * isSessionExpired can ignore it once either has changed.
     */
    public static final class SessionExpiredException extends IOException {
        private final String refreshToken;
        private final long sessionVersion;

        private SessionExpiredException(String refreshToken, long sessionVersion) {
            super("Login session expired");
            this.refreshToken = refreshToken;
            this.sessionVersion = sessionVersion;
        }
    }

    private TokenRefreshHelper() {}

    /**
     * Logs the status code and a fixed set of tracing headers, each passed through safeLogCode so
     * that only short values from a limited charset reach the log.
     */
    public static void logResponse(final String stage,
                                   final String trace,
                                   final Response response) {
        Log.i(TAG, "trace=" + trace + " stage=" + stage
                + " http=" + response.code()
                + " serverRequestId=" + safeLogCode(response.header("X-Request-ID"))
                + " correlationId=" + safeLogCode(response.header("X-Correlation-ID"))
                + " traceparent=" + safeLogCode(response.header("traceparent"))
                + " amznTraceId=" + safeLogCode(response.header("X-Amzn-Trace-Id"))
                + " serverDate=" + safeLogCode(response.header("Date")));
    }

    /**
     * Returns "-" for null or empty, "[omitted]" for values longer than 160 characters or
     * containing any character outside letters, digits and _.:/,=; +-, and the value itself
     * otherwise. For example "abc-123" is logged unchanged, while a value containing a quote
     * becomes "[omitted]".
     */
    private static String safeLogCode(final String value) {
        if (value == null || value.isEmpty()) {
            return "-";
        }
        return value.length() > 160
                || !value.matches("[a-zA-Z0-9_.:/,=; +\\-]+")
                ? "[omitted]"
                : value;
    }

    /**
     * Uses nanoTime deltas, which are monotonic, so durations stay correct if the wall clock is
     * adjusted mid-request.
     */
    private static long elapsedMs(final long startedNanos) {
        return TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startedNanos);
    }

    // Logs only the token's length; the token value itself is never written to the log.
    private static void logToken(final String trace,
                                 final String stage,
                                 final String token,
                                 final String value) {
        final int length = value == null ? 0 : value.length();
        Log.e(TAG, "trace=" + trace
                + " stage=" + stage
                + " token=" + token
                + " length=" + length);
    }

    /**
     * Describes an exception by class names only, never by message. For example, an IOException
     * wrapping a SocketTimeoutException gives "IOException/cause=SocketTimeoutException", and null
     * gives "none".
     */
    private static String failureKind(final IOException exception) {
        if (exception == null) return "none";
        return exception.getClass().getSimpleName()
                + "/cause=" + (exception.getCause() == null ? "none"
                : exception.getCause().getClass().getSimpleName());
    }

    /**
     * Maps the server's error_description onto a fixed set of labels so that free text is never
     * logged. Order matters: "session not active" must be tested before the generic "not active".
     * "Session expired" matches neither session rule and yields "expired". Anything unmatched
     * becomes "other_redacted".
     */
    private static String oauthFailureReason(final String errorDescription) {
        if (errorDescription == null) return "absent";
        final String normalized = errorDescription.toLowerCase(Locale.ROOT);
        if (normalized.contains("session not active")) return "session_not_active";
        if (normalized.contains("session") && normalized.contains("not found")) {
            return "session_not_found";
        }
        if (normalized.contains("expired")) return "expired";
        if (normalized.contains("not active")) return "token_not_active";
        if (normalized.contains("reuse")) return "token_reuse";
        if (normalized.contains("invalid refresh token")) return "invalid_refresh_token";
        return "other_redacted";
    }

    /**
     * Returns true only for a SessionExpiredException whose session version and refresh token
     * still equal the stored ones. If the user has logged in again or the token has rotated since
     * the failure, the stale expiry does not force another login.
     */
    public static boolean isSessionExpired(final IOException exception) {
        if (!(exception instanceof SessionExpiredException)) return false;
        final SessionExpiredException expired = (SessionExpiredException) exception;
        return expired.sessionVersion == MMKVUtils.getSessionVersion()
                && TextUtils.equals(expired.refreshToken, MMKVUtils.getRefreshToken());
    }

    /**
     * Expiry is stored in epoch milliseconds and is treated as due 5 minutes (300,000 ms) early. A
     * token expiring at now+240,000 ms therefore counts as needing refresh, and so does a missing
     * token or a stored expiry of 0.
     */
    public static boolean needsAccessTokenRefresh() {
        return TextUtils.isEmpty(MMKVUtils.getAccessToken())
                || MMKVUtils.getTokenExpires() <= System.currentTimeMillis() + 300_000L;
    }

    /**
     * ExpireAt is read in epoch seconds from the "config" preferences written by the exchange,
     * with a 3-day margin (259,200 s). The token is also treated as due if either the MMKV copy or
     * the AppConfig copy is empty.
     */
    public static boolean needsTencentTokenRefresh() {
        long tencentExpireAt = SharePreferenceUtil.getLong(
                T.getContext(),
                "config",
                "ExpireAt");
        return TextUtils.isEmpty(MMKVUtils.getTencentToken())
                || TextUtils.isEmpty(AppConfig.TencentToken)
                || tencentExpireAt <= System.currentTimeMillis() / 1_000L + 259_200L;
    }

    public static void restoreSession(final TencentTokenCallback callback) {
        restoreSession(false, callback);
    }

    public static void restoreSession(final boolean forceTencentTokenExchange,
                                      final TencentTokenCallback callback) {
        restoreSession(forceTencentTokenExchange, "unspecified", callback);
    }

    /**
     * Captures the session version and current access token on the calling thread before anything
     * runs, so the background work can detect a logout or re-login that happens during it. The
     * callback is reached exactly once per call path, either here via the main-looper post or
     * through finishTencentTokenExchange.
     */
    public static void restoreSession(final boolean forceTencentTokenExchange,
                                      final String source,
                                      final TencentTokenCallback callback) {
        final long sessionVersion = MMKVUtils.getSessionVersion();
        final String previousAccessToken = MMKVUtils.getAccessToken();
        final String restoreId = UUID.randomUUID().toString();
        final long restoreStartedNanos = System.nanoTime();
        Log.i(TAG, "restore=" + restoreId
                + " stage=begin source=" + safeLogCode(source)
                + " session=" + sessionVersion
                + " forced=" + forceTencentTokenExchange
                + " nowMs=" + System.currentTimeMillis()
                + " accessExpiresAtMs=" + MMKVUtils.getTokenExpires()
                + " accessRemainingMs=" + (
                        MMKVUtils.getTokenExpires() - System.currentTimeMillis())
                + " hasAccess=" + !TextUtils.isEmpty(previousAccessToken)
                + " hasRefresh=" + !TextUtils.isEmpty(MMKVUtils.getRefreshToken())
                + " tencentRefreshNeeded=" + needsTencentTokenRefresh());
        // Wraps the caller's callback so that every outcome, success or failure, logs the
        // end-of-restore line with the total elapsed time before forwarding.
        final TencentTokenCallback tracedCallback = error -> {
            Log.i(TAG, "restore=" + restoreId
                    + " stage=end session=" + sessionVersion
                    + " currentSession=" + MMKVUtils.getSessionVersion()
                    + " elapsedMs=" + elapsedMs(restoreStartedNanos)
                    + " success=" + (error == null)
                    + " loginRequired=" + isSessionExpired(error)
                    + " failure=" + failureKind(error));
            callback.onComplete(error);
        };
        new Thread(() -> {
            try {
                if (sessionVersion != MMKVUtils.getSessionVersion()) {
                    throw new IOException("Login session changed before recovery");
                }
                // A forced exchange also forces a refresh attempt. Passing the previous access
                // token as the "rejected" one lets refreshBlocking return early if another caller
                // has already stored a newer token.
                if (forceTencentTokenExchange
                        || needsAccessTokenRefresh()) {
                    Log.i(TAG, "restore=" + restoreId
                            + " stage=refresh_access session=" + sessionVersion);
                    refreshBlocking(forceTencentTokenExchange
                            ? previousAccessToken : null, restoreId);
                }
                // Re-checked after the refresh because refreshBlocking may have waited on another
                // thread's request during which the session changed.
                if (sessionVersion != MMKVUtils.getSessionVersion()) {
                    throw new IOException("Login session changed during recovery");
                }
                if (!forceTencentTokenExchange
                        && !needsTencentTokenRefresh()) {
                    Log.i(TAG, "restore=" + restoreId
                            + " stage=skip_tencent reason=still_valid");
                    // The session version is checked again at delivery time, because the user
                    // could log out between this check and the main-looper post.
                    new Handler(Looper.getMainLooper()).post(() -> tracedCallback
                            .onComplete(sessionVersion == MMKVUtils.getSessionVersion()
                                    ? null
                                    : new IOException("Login session changed during recovery")));
                    return;
                }
                Log.i(TAG, "restore=" + restoreId
                        + " stage=exchange_tencent session=" + sessionVersion);
                // Returns immediately; the exchange completes asynchronously and its shared
                // completion path calls tracedCallback, so this thread does not post a result
                // itself.
                exchangeTencentToken(tracedCallback, restoreId);
            } catch (IOException exception) {
                Log.w(TAG, "Session recovery failed: "
                        + exception.getClass().getSimpleName());
                new Handler(Looper.getMainLooper()).post(() -> tracedCallback.onComplete(exception));
            }
        }).start();
    }

    public static String refreshBlocking(final String rejectedAccessToken) throws IOException {
        return refreshBlocking(rejectedAccessToken, "direct");
    }

    /**
     * Single-flight refresh: the first caller creates and runs the shared task on its own thread,
     * and any caller arriving while it is in flight blocks on the same task. Either way, every
     * caller receives the same token or the same failure.
     */
    public static String refreshBlocking(final String rejectedAccessToken,
                                         final String trigger) throws IOException {
        final long callStartedNanos = System.nanoTime();
        final boolean owner;
        final FutureTask<String> task;
        final String traceId;

        synchronized (LOCK) {
            final String currentAccessToken = MMKVUtils.getAccessToken();
            // Skips the network call when a non-empty token is stored and either the caller names
            // a rejected token that has already been replaced, or names none and the stored one is
            // not expiring. For example, a caller that got a 401 with token X while Y is now
            // stored receives Y at once. If the rejected token equals the stored one, the refresh
            // proceeds even before expiry.
            if (!TextUtils.isEmpty(currentAccessToken)
                    && (rejectedAccessToken != null
                    && !TextUtils.equals(rejectedAccessToken, currentAccessToken)
                    || (rejectedAccessToken == null
                    && !needsAccessTokenRefresh()))) {
                Log.i(TAG, "parent=" + trigger
                        + " stage=refresh_skip session=" + MMKVUtils.getSessionVersion()
                        + " reason=" + (rejectedAccessToken == null
                        ? "not_expiring" : "newer_token_available"));
                return currentAccessToken;
            }
            if (refreshTask == null) {
                refreshTaskId = UUID.randomUUID().toString();
                final String id = refreshTaskId;
                // The id is copied into a local so the task's trace stays fixed even after
                // refreshTaskId is overwritten by a later refresh.
                refreshTask = new FutureTask<>(() -> doRefreshRequest(id));
                owner = true;
            } else {
                owner = false;
            }
            task = refreshTask;
            traceId = refreshTaskId;
        }

        Log.i(TAG, "trace=" + traceId + " stage="
                + (owner ? "refresh_owner" : "refresh_wait")
                + " parent=" + trigger
                + " session=" + MMKVUtils.getSessionVersion()
                + " reason=" + (rejectedAccessToken == null
                ? "expiry_check" : "server_rejected"));
        try {
            if (owner) {
                task.run();
            }
            // Callers that are not the owner wait at most WAIT_TIMEOUT_MS for the owner's request
            // to finish.
            return task.get(WAIT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException exception) {
            Thread.currentThread().interrupt();
            throw new IOException("Token refresh interrupted", exception);
        } catch (TimeoutException exception) {
            throw new IOException("Token refresh wait timed out", exception);
        } catch (ExecutionException exception) {
            // IOExceptions from the request, including SessionExpiredException, are rethrown
            // unchanged so isSessionExpired still recognises them. Any other cause, such as a JSON
            // parse RuntimeException, is wrapped.
            if (exception.getCause() instanceof IOException) {
                throw (IOException) exception.getCause();
            }
            throw new IOException("Invalid token refresh response", exception.getCause());
        } finally {
            final long waitElapsedMs = elapsedMs(callStartedNanos);
            Log.i(TAG, "trace=" + traceId + " stage=refresh_wait_end"
                    + " owner=" + owner
                    + " elapsedMs=" + waitElapsedMs);
            // Done in finally so a failed or timed-out refresh also clears the slot, which lets
            // the next caller start a fresh request instead of reusing a finished task.
            if (owner) {
                synchronized (LOCK) {
                    refreshTask = null;
                }
            }
        }
    }

    /**
     * Runs once per shared task. The session version and refresh token are read before the network
     * call so the response can be checked against them before anything is saved.
     */
    private static String doRefreshRequest(final String traceId) throws IOException {
        final long requestStartedNanos = System.nanoTime();
        final long sessionVersion = MMKVUtils.getSessionVersion();
        final String currentRefreshToken = MMKVUtils.getRefreshToken();
        logToken(traceId, "before_refresh", "AccessToken", MMKVUtils.getAccessToken());
        logToken(traceId, "before_refresh", "RefreshToken", currentRefreshToken);
        // A missing refresh token cannot be recovered without logging in, so it is reported as an
        // expired session rather than a plain I/O failure.
        if (TextUtils.isEmpty(currentRefreshToken)) {
            Log.e(TAG, "trace=" + traceId
                    + " stage=refresh_rejected reason=missing_refresh_token"
                    + " session=" + sessionVersion);
            throw new SessionExpiredException(currentRefreshToken, sessionVersion);
        }

        // A client is built for each refresh with 10-second connect, write and read timeouts and a
        // 20-second overall call limit, which matches the waiters' timeout.
        final OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .callTimeout(20, TimeUnit.SECONDS)
                .build();
        // Standard OAuth 2.0 refresh_token grant sent as a form-encoded POST to the OpenID Connect
        // token endpoint under AppConfig.baseURL.
        final FormBody requestBody = new FormBody.Builder()
                .add("grant_type", "refresh_token")
                .add("client_id", "secueye-android")
                .add("refresh_token", currentRefreshToken)
                .build();
        final Request request = new Request.Builder()
                .url(AppConfig.baseURL + "/realms/secueye/protocol/openid-connect/token")
                .method("POST", requestBody)
                .build();

        Response response = null;
        try {
            Log.i(TAG, "trace=" + traceId + " stage=refresh_send"
                    + " session=" + sessionVersion
                    + " method=POST"
                    + " endpoint=" + request.url().scheme() + "://"
                    + request.url().host() + request.url().encodedPath()
                    + " clientId=secueye-android"
                    + " grantType=refresh_token timeoutMs=" + WAIT_TIMEOUT_MS);
            response = FirebasePerfOkHttpClient.execute(client.newCall(request));
            logResponse("refresh_response", traceId, response);
            if (response.body() == null) {
                throw new IOException("Empty token refresh response");
            }
            // The body is parsed before the status is checked so that error responses can still
            // expose the OAuth error and error_description fields.
            final JSONObject oauthResponse = JSON.parseObject(response.body().string());
            if (oauthResponse == null) {
                throw new IOException("Empty token refresh response");
            }
            if (!response.isSuccessful()) {
                Log.w(TAG, "trace=" + traceId
                        + " stage=refresh_http_failure"
                        + " oauthError=" + safeLogCode(oauthResponse.getString("error"))
                        + " oauthReason=" + oauthFailureReason(
                        oauthResponse.getString("error_description")));
                // Only an invalid_grant on 400 or 401 means the refresh token itself is dead.
                // Other failures, such as HTTP 500 or a 400 with a different error, are plain
                // IOExceptions and do not signal a required login.
                if ((response.code() == 400 || response.code() == 401)
                        && "invalid_grant".equals(oauthResponse.getString("error"))) {
                    throw new SessionExpiredException(currentRefreshToken, sessionVersion);
                }
                throw new IOException("Token refresh HTTP " + response.code());
            }

            final String accessToken = oauthResponse.getString("access_token");
            final String refreshToken = oauthResponse.getString("refresh_token");
            final Integer expiresIn = oauthResponse.getInteger("expires_in");
            if (TextUtils.isEmpty(accessToken)) {
                throw new IOException("Missing access token in refresh response");
            }

            // The MMKVUtils lock serialises this check-then-save against other token writes. If a
            // logout, a new login or another rotation happened during the request, the response is
            // dropped instead of overwriting the newer state.
            synchronized (MMKVUtils.class) {
                if (sessionVersion != MMKVUtils.getSessionVersion()
                        || !TextUtils.equals(currentRefreshToken,
                        MMKVUtils.getRefreshToken())) {
                    Log.w(TAG, "trace=" + traceId
                            + " stage=refresh_discard reason=session_changed");
                    throw new IOException("Login session changed during refresh");
                }
                // expires_in is given in seconds and converted to an absolute epoch-millisecond
                // time. For example, 300 gives now+300,000 ms. A missing value stores 0, which
                // makes needsAccessTokenRefresh report true on the next check.
                MMKVUtils.saveRefreshedTokens(
                        sessionVersion,
                        accessToken,
                        refreshToken,
                        expiresIn == null
                                ? 0L
                                : System.currentTimeMillis() + expiresIn * 1_000L);
                AppConfig.AccessToken = accessToken;
                logToken(traceId, "after_refresh", "AccessToken", accessToken);
                logToken(traceId, "after_refresh", "RefreshToken", MMKVUtils.getRefreshToken());
            }
            Log.i(TAG, "trace=" + traceId + " stage=refresh_saved"
                    + " session=" + sessionVersion
                    + " expiresInSec=" + expiresIn
                    + " expiresAtMs=" + MMKVUtils.getTokenExpires()
                    + " refreshReturned=" + !TextUtils.isEmpty(refreshToken)
                    + " refreshRotated=" + (!TextUtils.isEmpty(refreshToken)
                    && !TextUtils.equals(currentRefreshToken, refreshToken)));
            return accessToken;
        } catch (IOException exception) {
            Log.w(TAG, "trace=" + traceId + " stage=refresh_failed"
                    + " failure=" + exception.getClass().getSimpleName());
            throw exception;
        } catch (RuntimeException exception) {
            Log.w(TAG, "trace=" + traceId + " stage=refresh_failed"
                    + " failure=" + exception.getClass().getSimpleName());
            throw exception;
        } finally {
            Log.i(TAG, "trace=" + traceId + " stage=refresh_request_end"
                    + " elapsedMs=" + elapsedMs(requestStartedNanos));
            // The response is closed in finally so its connection is released on every path,
            // including the early throws above.
            if (response != null) {
                response.close();
            }
        }
    }

    public static void exchangeTencentToken(final TencentTokenCallback callback) {
        exchangeTencentToken(callback, "direct");
    }

    /**
     * Single-flight exchange: the callback is queued before the in-flight check, so a caller
     * arriving mid-exchange is answered by the running exchange rather than starting a second one.
     * A null callback joins or starts an exchange without being notified.
     */
    private static void exchangeTencentToken(final TencentTokenCallback callback,
                                             final String trigger) {
        final String traceId;
        synchronized (TENCENT_TOKEN_LOCK) {
            if (callback != null) {
                tencentTokenCallbacks.add(callback);
            }
            if (exchangingTencentToken) {
                Log.i(TAG, "trace=" + exchangeId
                        + " parent=" + trigger
                        + " stage=exchange_wait waiters="
                        + tencentTokenCallbacks.size());
                return;
            }
            exchangingTencentToken = true;
            exchangeId = UUID.randomUUID().toString();
            exchangeStartedNanos = System.nanoTime();
            traceId = exchangeId;
        }

        // This is read after the lock, so it reflects the session at send time; the response
        // handler compares against it before using the result.
        final long sessionVersion = MMKVUtils.getSessionVersion();
        Log.i(TAG, "trace=" + traceId
                + " parent=" + trigger
                + " stage=exchange_send session=" + sessionVersion
                + " method=GET path=/v1/api/token");
        try {
            // The chain ends with get(), which issues the GET; its outcome arrives through the
            // response or exception callback, and each path calls finishTencentTokenExchange
            // exactly once.
            HTTPHelper.getTencentToken()
                    .async("/v1/api/token")
                    .setOnResponse(new OnCallback<HttpResult>() {
                        @Override
                        public void on(HttpResult result) {
                            Log.i(TAG, "trace=" + traceId
                                    + " stage=exchange_response"
                                    + " http=" + (result == null
                                    ? "none" : result.getStatus())
                                    + " session=" + sessionVersion
                                    + " currentSession=" + MMKVUtils.getSessionVersion());
                            // A response that arrives after a logout or re-login is reported as an
                            // error and not saved, whatever its content.
                            if (sessionVersion != MMKVUtils.getSessionVersion()) {
                                finishTencentTokenExchange(new IOException(
                                        "Login session changed during exchange"));
                                return;
                            }
                            if (result != null && result.getStatus() == 401) {
                                finishTencentTokenExchange(new IOException(
                                        "Tencent token exchange HTTP 401"));
                                return;
                            }
                            if (result == null || !result.isSuccessful()
                                    || result.getBody() == null) {
                                finishTencentTokenExchange(result != null
                                        && result.getError() != null
                                        ? result.getError()
                                        : new IOException("Tencent token exchange failed"));
                                return;
                            }

                            // The body is a JSON object whose "data" member is read both as a
                            // string and as an object. Its "Error" object carries the platform
                            // error code when the exchange is refused.
                            final String body = result.getBody().toString();
                            if (TextUtils.isEmpty(body)) {
                                finishTencentTokenExchange(new IOException(
                                        "Empty Tencent token response"));
                                return;
                            }
                            try {
                                final JSONObject response = JSON.parseObject(body);
                                final int code = response.getIntValue("code");
                                final String dataString = response.getString("data");
                                final JSONObject data = response.getJSONObject("data");
                                final JSONObject error = data == null
                                        ? null
                                        : data.getJSONObject("Error");
                                Log.i(TAG, "trace=" + traceId
                                        + " stage=exchange_business"
                                        + " code=" + code
                                        + " errorCode=" + safeLogCode(
                                        error == null ? null : error.getString("Code")));
                                // Code -1000 with InvalidParameterValue.InvalidAccessToken gets
                                // its own message, separate from a generic invalid response.
                                if (code == -1000
                                        && error != null
                                        && "InvalidParameterValue.InvalidAccessToken"
                                        .equals(error.getString("Code"))) {
                                    finishTencentTokenExchange(new IOException(
                                            "Tencent token exchange rejected access token"));
                                    return;
                                }
                                if (code != 0 || TextUtils.isEmpty(dataString)) {
                                    finishTencentTokenExchange(new IOException(
                                            "Invalid Tencent token response"));
                                    return;
                                }

                                // The payload is nested: "data" is parsed again, and its "Data"
                                // member is itself a JSON string holding Token, UserID and
                                // ExpireAt. A missing layer surfaces as an exception caught below.
                                final JSONObject wrapped = JSON.parseObject(dataString);
                                final JSONObject token = JSON.parseObject(
                                        wrapped.getString("Data"));
                                final String tencentToken = token.getString("Token");
                                final String userId = token.getString("UserID");
                                final Integer expireAt = token.getInteger("ExpireAt");
                                // ExpireAt is in epoch seconds. A token that has already expired
                                // is rejected here instead of being stored and immediately flagged
                                // by needsTencentTokenRefresh.
                                if (TextUtils.isEmpty(tencentToken)
                                        || expireAt == null
                                        || expireAt.longValue() <= System.currentTimeMillis() / 1_000L) {
                                    throw new IOException("Invalid Tencent token or expiry");
                                }

                                // Under the same lock as the access-token save, the session is
                                // confirmed unchanged and still logged in before the token is
                                // written everywhere it is read. These stores include the "config"
                                // preferences read by needsTencentTokenRefresh, MMKV, AppConfig
                                // and the IoTAuth user.
                                synchronized (MMKVUtils.class) {
                                    if (sessionVersion != MMKVUtils.getSessionVersion()
                                            || TextUtils.isEmpty(MMKVUtils.getAccessToken())) {
                                        throw new IOException(
                                                "Login session ended during token exchange");
                                    }
                                    SharePreferenceUtil.saveString(
                                            T.getContext(),
                                            "config", "Token", tencentToken);
                                    SharePreferenceUtil.saveLong(
                                            T.getContext(),
                                            "config",
                                            "ExpireAt",
                                            expireAt.longValue());
                                    MMKVUtils.setTencentToken(tencentToken);
                                    AppConfig.TencentToken = tencentToken;
                                    IoTAuth.INSTANCE.getUser().setToken(tencentToken);
                                    IoTAuth.INSTANCE.getUser().setExpireAt(expireAt.longValue());
                                    // UserID is optional in the response; an existing stored id is
                                    // kept when it is absent.
                                    if (!TextUtils.isEmpty(userId)) {
                                        MMKVUtils.setUserID(userId);
                                    }
                                }
                                Log.i(TAG, "trace=" + traceId
                                        + " stage=exchange_saved"
                                        + " expiresAtSec=" + expireAt
                                        + " remainingSec=" + (
                                                expireAt.longValue()
                                                        - System.currentTimeMillis() / 1_000L));
                                finishTencentTokenExchange(null);
                            } catch (Exception exception) {
                                Log.e(TAG, "trace=" + traceId
                                        + " stage=exchange_parse_failure"
                                        + " failure=" + exception.getClass().getSimpleName());
                                finishTencentTokenExchange(new IOException(
                                        "Invalid Tencent token response"));
                            }
                        }
                    })
                    .setOnException(new OnCallback<IOException>() {
                        @Override
                        public void on(IOException exception) {
                            Log.e(TAG, "trace=" + traceId
                                    + " stage=exchange_network_failure"
                                    + " failure=" + failureKind(exception));
                            finishTencentTokenExchange(exception != null
                                    ? exception
                                    : new IOException("Tencent token exchange failed"));
                        }
                    })
                    .get();
        } catch (Exception exception) {
            // Covers failures thrown while building or sending the request, so the in-progress
            // flag is released and the queued callbacks are still answered.
            finishTencentTokenExchange(new IOException("Tencent token exchange failed", exception));
        }
    }

    /**
     * Ends the current exchange and answers every queued callback with one result.
     */
    private static void finishTencentTokenExchange(final IOException error) {
        final long sessionVersion = MMKVUtils.getSessionVersion();
        final List<TencentTokenCallback> callbacks;
        // The flag is cleared and the callback list is copied and emptied in one locked step. A
        // caller registering after this point starts a new exchange instead of joining a finished
        // one.
        synchronized (TENCENT_TOKEN_LOCK) {
            Log.i(TAG, "trace=" + exchangeId
                    + " stage=exchange_end"
                    + " elapsedMs=" + elapsedMs(exchangeStartedNanos)
                    + " success=" + (error == null)
                    + " loginRequired=" + isSessionExpired(error)
                    + " failure=" + failureKind(error)
                    + " callbacks=" + tencentTokenCallbacks.size());
            exchangingTencentToken = false;
            callbacks = new ArrayList<>(tencentTokenCallbacks);
            tencentTokenCallbacks.clear();
        }
        // Callbacks run on the main thread, one after another. Each is guarded so an exception in
        // one does not prevent the rest from being notified.
        new Handler(Looper.getMainLooper()).post(() -> {
            for (TencentTokenCallback cb : callbacks) {
                try {
                    // A success turns into an error if the session version changed between the
                    // start of this method and delivery on the main thread. For example, a logout
                    // posted just before this runnable makes the waiters see a failure rather than
                    // a token for the old session.
                    final IOException deliveryError = error == null
                            && sessionVersion != MMKVUtils.getSessionVersion()
                            ? new IOException("Login session changed during token exchange")
                            : error;
                    cb.onComplete(deliveryError);
                } catch (Exception e) {
                    Log.e(TAG, "腾讯 Token 交换回调异常: " + e.getMessage());
                }
            }
        });
    }
}
