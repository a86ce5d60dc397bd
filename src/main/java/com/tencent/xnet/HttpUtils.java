/*
 * Sends JSON POST requests one at a time on a single daemon worker thread and reports each outcome
 * to a listener on that same thread. basePost queues a task that opens the connection, writes the
 * body and reads the status code and message. It then reads the body from the input stream for
 * codes below 400, or from the error stream for higher codes, and decodes it as UTF-8. The
 * connection is disconnected before the listener runs. maskSensitiveParams and RequestLogInfo give
 * a log view of request parameters.
 */
package com.tencent.xnet;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * JSON POSTs for ConfigUtil, one at a time on a worker thread; the listener runs there with the
 * response code, message and body (code -1 and the error when the request fails).
 */
public class HttpUtils {
    /**
     * Eager singleton shared by every caller, so all requests from all callers go through the one
     * executor queue below.
     */
    private static final HttpUtils INSTANCE = new HttpUtils();
    /** Keys whose values never reach a log line. */
    private static final String[] SENSITIVE_KEYS = {"AppKey", "Signature", "UserId"};

    /**
     * One worker thread means requests run in submission order, so a slow request delays those
     * behind it, each bounded by the 10 s connect and read timeouts. The daemon flag keeps the
     * worker from holding the JVM open.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "xp2p-http");
        thread.setDaemon(true);
        return thread;
    });

    public static HttpUtils getInstance() {
        return INSTANCE;
    }

    public interface OnPostListener {
        void onResult(String postUrl, int responseCode, String responseMsg, String result);
    }

    public void basePost(String url, byte[] body, RequestLogInfo logInfo, OnPostListener listener) {
        executor.execute(() -> {
            // The code stays -1 only when the failure comes before getResponseCode returns. If
            // reading the body fails after a 200 arrives, the listener gets 200, the exception
            // text as the message and an empty body.
            int code = -1;
            String msg;
            String result = "";
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream os = connection.getOutputStream()) {
                    os.write(body);
                }
                code = connection.getResponseCode();
                msg = connection.getResponseMessage();
                // HttpURLConnection throws from getInputStream for error statuses, so codes 400
                // and up are read from the error stream, which is null when the server sent no
                // body; the result then stays empty.
                InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                if (in != null) {
                    try (InputStream stream = in) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        // Copies 4 KB chunks until read returns -1 at end of stream; read blocks
                        // until at least one byte arrives, so 0 does not occur with this buffer.
                        for (int n; (n = stream.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                        result = new String(out.toByteArray(), StandardCharsets.UTF_8);
                    }
                }
            } catch (Exception e) {
                msg = e.toString();
            } finally {
                // Disconnecting in finally releases the connection on success and on failure
                // alike; the listener is called only after this.
                if (connection != null) {
                    connection.disconnect();
                }
            }
            listener.onResult(url, code, msg, result);
        });
    }

    /** A copy of the parameters with the sensitive values masked. */
    public static Map<String, Object> maskSensitiveParams(Map<String, Object> params) {
        // Masking works on a HashMap copy, so the caller's map is untouched. For example,
        // {AppKey=k, Region=x} gives {AppKey=***, Region=x}. Keys that are absent or map to null
        // stay as they are.
        Map<String, Object> masked = new HashMap<>(params);
        for (String key : SENSITIVE_KEYS) {
            if (masked.get(key) != null) {
                masked.put(key, "***");
            }
        }
        return masked;
    }

    /** What a request's log lines say about it. */
    public static class RequestLogInfo {
        final String requestId;
        final Map<String, Object> params;

        public RequestLogInfo(String requestId, Map<String, Object> params) {
            this.requestId = requestId;
            this.params = params;
        }

        /**
         * Formats as requestId=<id>, params={k=v, ...} using the map's own toString, so values
         * appear exactly as held in params.
         */
        public String toLogString() {
            return "requestId=" + requestId + ", params=" + params;
        }
    }
}
