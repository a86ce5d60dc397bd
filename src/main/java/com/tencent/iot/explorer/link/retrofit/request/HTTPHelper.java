/*
 * Builds preconfigured OkHttps clients, one per static factory. The clients differ in base URL,
 * timeouts, JSON conversion and which request headers are injected. Every factory builds and
 * returns a fresh HTTP instance, with nothing cached, and every one posts async callbacks to the
 * Android main looper so results can touch UI. Interceptors run in the order they are added:
 * header-setting lambdas first, then TokenInterceptor where installed, and last a lambda that
 * reads the whole response body into memory and swaps in a copy. Authentication comes from the
 * shared static AppConfig.AccessToken, which some factories check once at configuration time and
 * others check on each request.
 */
package com.tencent.iot.explorer.link.retrofit.request;

import android.os.Handler;
import android.os.Looper;

import com.ejlchina.okhttps.FastjsonMsgConvertor;
import com.ejlchina.okhttps.HTTP;
import com.tencent.iot.explorer.link.AppConfig;
import com.tencent.iot.explorer.link.kitlink.util.MMKVUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HTTPHelper {
    /**
     * Client on AppConfig.baseURL with 2-second timeouts and no auth header; its only interceptor
     * resends a request once on HTTP 500 and then buffers the response body.
     */
    public static HTTP getHttp() {
        return HTTP.builder()
                .config(builder -> {
                    // Connect, write and read each give up after 2 seconds, so a stalled server
                    // fails fast instead of waiting for the library defaults.
                    builder.connectTimeout(2, TimeUnit.SECONDS)
                            .writeTimeout(2, TimeUnit.SECONDS)
                            .readTimeout(2, TimeUnit.SECONDS);

                })
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .config(builder -> {
                    // Loops on chain1.proceed so a server error can be resent on the same chain;
                    // OkHttp lets an application interceptor proceed more than once only after the
                    // earlier response is closed.
                    builder.addInterceptor(chain1 -> {
                        Response response;
                        int retryCount = 0; // 初始化重试计数器
                        do {
                            response = chain1.proceed(chain1.request());
                            // Trace: the first reply is 500 with retryCount 0, so it is closed and
                            // retryCount becomes 1; if the second reply is 500 again, retryCount <
                            // 1 fails and that second 500 is returned. Any non-500 code leaves the
                            // loop at once.
                            if (response.code() == 500 && retryCount < 1) {
                                // Closing the discarded 500 frees its connection; proceeding again
                                // with it still open would leak the body.
                                response.close(); // 关闭缓冲资源
                                retryCount++; // 增加重试计数
                            } else {
                                break; // 500 时最多重试一次，之后跳出循环
                            }
                        } while (true);

                        // bytes() reads the whole stream and closes it, so the response has to be
                        // rebuilt with a copy or callers would get a spent body; large responses
                        // are held fully in memory.
                        ResponseBody responseBody = response.body();
                        ResponseBody responseBodyCopy = null;
                        // A response without a body keeps a null body in the rebuilt response.
                        if (responseBody != null) {
                            // 读取响应体的内容并存储在内存中
                            byte[] bytes = responseBody.bytes();
                            // 根据内存中的数据创建新的 ResponseBody
                            responseBodyCopy = ResponseBody.create(responseBody.contentType(), bytes);
                        }
                        // newBuilder keeps the code, headers and request; only the body is
                        // replaced.
                        return response.newBuilder().body(responseBodyCopy).build();
                    });
                })
                .baseUrl(AppConfig.baseURL)
                .build();
    }

    /**
     * Like getHttp but without the 500 retry; when an access token exists at configuration time it
     * also attaches a Bearer header and TokenInterceptor for 401 refresh.
     */
    public static HTTP getHttp2() {
        return HTTP.builder()
                .config(builder -> {
                    builder.connectTimeout(2, TimeUnit.SECONDS)
                            .writeTimeout(2, TimeUnit.SECONDS)
                            .readTimeout(2, TimeUnit.SECONDS);
                })
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .config(builder -> {
                    // Checked once while the client is configured, so a client built before a
                    // token exists gets neither the header nor TokenInterceptor, even after a
                    // token is set. The header value itself reads AppConfig.AccessToken again on
                    // every request.
                    if (AppConfig.AccessToken != null && !AppConfig.AccessToken.equals("")) {
                        // Added before TokenInterceptor, so TokenInterceptor sees the request
                        // already carrying this Bearer header and can take the failed token from
                        // it; header() replaces any Authorization the caller set.
                        builder.addInterceptor(chain -> {
                            Request request = chain.request();
                            // 添加requestheader
                            request = request.newBuilder().header("Authorization", "Bearer " + AppConfig.AccessToken).build();
                            // 完成requestheader添加后，proceed这个request，实现这个intercept方法
                            return chain.proceed(request);
                        }).addInterceptor(new TokenInterceptor());
                    }
                    // Added last, so it sits inside TokenInterceptor: the response
                    // TokenInterceptor checks for a 401 is already buffered, and so is its retry
                    // response.
                    builder.addInterceptor(chain1 -> {
                        Response response = chain1.proceed(chain1.request());

                        ResponseBody responseBody = response.body();
                        ResponseBody responseBodyCopy = null;
                        if (responseBody != null) {
                            // 读取响应体的内容并存储在内存中
                            byte[] bytes = responseBody.bytes();
                            // 根据内存中的数据创建新的 ResponseBody
                            responseBodyCopy = ResponseBody.create(responseBody.contentType(), bytes);
                        }
                        return response.newBuilder().body(responseBodyCopy).build();
                    });
                })
                .baseUrl(AppConfig.baseURL)
                .build();
    }

    /**
     * Client on AppConfig.tokenURL with no timeout settings, so OkHttp's defaults apply;
     * conditional auth and buffering follow the same pattern as getHttp2.
     */
    public static HTTP getTencentToken() {
        return HTTP.builder()
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .config(builder -> {
                    // Without a token at configuration time, this client sends requests
                    // unauthenticated and never attempts a refresh on 401.
                    if (AppConfig.AccessToken != null && !AppConfig.AccessToken.equals("")) {
                        builder.addInterceptor(chain -> {
                            Request request = chain.request();
                            // 添加requestheader
                            request = request.newBuilder().header("Authorization", "Bearer " + AppConfig.AccessToken).build();
                            // 完成requestheader添加后，proceed这个request，实现这个intercept方法
                            return chain.proceed(request);
                        }).addInterceptor(new TokenInterceptor());
                    }
                    builder.addInterceptor(chain1 -> {
                        Response response = chain1.proceed(chain1.request());
                        ResponseBody responseBody = response.body();
                        ResponseBody responseBodyCopy = null;
                        if (responseBody != null) {
                            // 读取响应体的内容并存储在内存中
                            byte[] bytes = responseBody.bytes();
                            // 根据内存中的数据创建新的 ResponseBody
                            responseBodyCopy = ResponseBody.create(responseBody.contentType(), bytes);
                        }
                        return response.newBuilder().body(responseBodyCopy).build();
                    });
                })
                .baseUrl(AppConfig.tokenURL)
                .build();
    }

    /**
     * Same chain as getTencentToken, differing only in using AppConfig.cognitoURL as the base URL.
     */
    public static HTTP getCognitoTencentToken() {
        return HTTP.builder()
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .config(builder -> {
                    if (AppConfig.AccessToken != null && !AppConfig.AccessToken.equals("")) {
                        builder.addInterceptor(chain -> {
                            Request request = chain.request();
                            // 添加requestheader
                            request = request.newBuilder().header("Authorization", "Bearer " + AppConfig.AccessToken).build();
                            // 完成requestheader添加后，proceed这个request，实现这个intercept方法
                            return chain.proceed(request);
                        }).addInterceptor(new TokenInterceptor());
                    }
                    builder.addInterceptor(chain1 -> {
                        Response response = chain1.proceed(chain1.request());
                        ResponseBody responseBody = response.body();
                        ResponseBody responseBodyCopy = null;
                        if (responseBody != null) {
                            // 读取响应体的内容并存储在内存中
                            byte[] bytes = responseBody.bytes();
                            // 根据内存中的数据创建新的 ResponseBody
                            responseBodyCopy = ResponseBody.create(responseBody.contentType(), bytes);
                        }
                        return response.newBuilder().body(responseBodyCopy).build();
                    });
                })
                .baseUrl(AppConfig.cognitoURL)
                .build();
    }

    /**
     * Same chain as getTencentToken, aimed at AppConfig.appURL.
     */
    public static HTTP getAppURLToken() {
        return HTTP.builder()
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .config(builder -> {
                    if (AppConfig.AccessToken != null && !AppConfig.AccessToken.equals("")) {
                        builder.addInterceptor(chain -> {
                            Request request = chain.request();
                            // 添加requestheader
                            request = request.newBuilder().header("Authorization", "Bearer " + AppConfig.AccessToken).build();
                            // 完成requestheader添加后，proceed这个request，实现这个intercept方法
                            return chain.proceed(request);
                        }).addInterceptor(new TokenInterceptor());
                    }
                    builder.addInterceptor(chain1 -> {
                        Response response = chain1.proceed(chain1.request());
                        ResponseBody responseBody = response.body();
                        ResponseBody responseBodyCopy = null;
                        if (responseBody != null) {
                            // 读取响应体的内容并存储在内存中
                            byte[] bytes = responseBody.bytes();
                            // 根据内存中的数据创建新的 ResponseBody
                            responseBodyCopy = ResponseBody.create(responseBody.contentType(), bytes);
                        }
                        return response.newBuilder().body(responseBodyCopy).build();
                    });
                })
                .baseUrl(AppConfig.appURL)
                .build();
    }

    // 使用json格式传参
    public static HTTP getHttp3() {
        // JSON client on baseURL: FastjsonMsgConvertor with bodyType json serializes request
        // bodies as JSON. No TokenInterceptor is installed, so a 401 reaches the caller unchanged.
        return HTTP.builder()
                .config(builder -> {
                    builder.connectTimeout(2, TimeUnit.SECONDS)
                            .writeTimeout(2, TimeUnit.SECONDS)
                            .readTimeout(2, TimeUnit.SECONDS);
                })
                .addMsgConvertor(new FastjsonMsgConvertor())
                .bodyType("json")
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .config(builder -> {
                    builder.addInterceptor(chain -> {
                        Request request = chain.request();
                        // Unlike getHttp2, the token check runs per request, so a token set after
                        // this client was built is still sent; with no token, only Content-Type is
                        // forced.
                        if (AppConfig.AccessToken != null && !AppConfig.AccessToken.equals("")) {
                            // 添加requestheader
                            request = request.newBuilder()
                                    .header("Authorization", "Bearer " + AppConfig.AccessToken)
                                    .header("Content-Type", "application/json")
                                    .build();
                        } else {
                            request = request.newBuilder()
                                    .header("Content-Type", "application/json")
                                    .build();
                        }

                        // 完成requestheader添加后，proceed这个request，实现这个intercept方法
                        return chain.proceed(request);
                    });

                    builder.addInterceptor(chain1 -> {
                        Response response = chain1.proceed(chain1.request());
                        ResponseBody responseBody = response.body();
                        ResponseBody responseBodyCopy = null;
                        if (responseBody != null) {
                            // 读取响应体的内容并存储在内存中
                            byte[] bytes = responseBody.bytes();
                            // 根据内存中的数据创建新的 ResponseBody
                            responseBodyCopy = ResponseBody.create(responseBody.contentType(), bytes);
                        }
                        return response.newBuilder().body(responseBodyCopy).build();
                    });
                })
                .baseUrl(AppConfig.baseURL)
                .build();
    }

    /**
     * JSON client whose base URL is chosen once at build time: AppConfig.apiURL when
     * AppConfig.isChina is true, otherwise AppConfig.apiAWSURL. TokenInterceptor is installed
     * whether or not a token exists.
     */
    public static HTTP getHttpApiToken() {
        return HTTP.builder()
                .config(builder -> {
                    builder.connectTimeout(2, TimeUnit.SECONDS)
                            .writeTimeout(2, TimeUnit.SECONDS)
                            .readTimeout(2, TimeUnit.SECONDS);
                })
                .addMsgConvertor(new FastjsonMsgConvertor())
                .bodyType("json")
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .config(builder -> {
                    // The header lambda runs before TokenInterceptor, so a refresh retry is
                    // rebuilt from the request that already has these headers.
                    builder.addInterceptor(chain -> {
                                Request request = chain.request();
                                // With no token only Content-Type is set, yet TokenInterceptor
                                // still runs and will try a refresh if the server answers 401.
                                if (AppConfig.AccessToken != null && !AppConfig.AccessToken.equals("")) {
                                    // 添加requestheader
                                    request = request.newBuilder()
                                            .header("Authorization", "Bearer " + AppConfig.AccessToken)
                                            .header("Content-Type", "application/json")
                                            .build();
                                } else {
                                    request = request.newBuilder()
                                            .header("Content-Type", "application/json")
                                            .build();
                                }

                                // 完成requestheader添加后，proceed这个request，实现这个intercept方法
                                return chain.proceed(request);
                            }).addInterceptor(new TokenInterceptor());

                    builder.addInterceptor(chain1 -> {
                        Response response = chain1.proceed(chain1.request());
                        ResponseBody responseBody = response.body();
                        ResponseBody responseBodyCopy = null;
                        if (responseBody != null) {
                            // 读取响应体的内容并存储在内存中
                            byte[] bytes = responseBody.bytes();
                            // 根据内存中的数据创建新的 ResponseBody
                            responseBodyCopy = ResponseBody.create(responseBody.contentType(), bytes);
                        }
                        return response.newBuilder().body(responseBodyCopy).build();
                    });
                })
                .baseUrl(AppConfig.isChina ? AppConfig.apiURL : AppConfig.apiAWSURL)
                .build();
    }

    // 使用json格式传参
    public static HTTP getHttpApi() {
        // JSON client on AppConfig.apiURL with no auth; no TokenInterceptor is installed, so 401
        // responses pass straight through to the caller.
        return HTTP.builder()
                .config(builder -> {
                    builder.connectTimeout(2, TimeUnit.SECONDS)
                            .writeTimeout(2, TimeUnit.SECONDS)
                            .readTimeout(2, TimeUnit.SECONDS);
                })
                .addMsgConvertor(new FastjsonMsgConvertor())
                .bodyType("json")
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .config(builder -> {
                    builder.addInterceptor(chain -> {
                        Request request = chain.request();
                        // header() replaces any Content-Type the caller supplied, so every request
                        // here is labelled JSON.
                        request = request.newBuilder()
                                .header("Content-Type", "application/json")
                                .build();
                        // 完成requestheader添加后，proceed这个request，实现这个intercept方法
                        return chain.proceed(request);
                    });

                    builder.addInterceptor(chain1 -> {
                        Response response = chain1.proceed(chain1.request());
                        ResponseBody responseBody = response.body();
                        ResponseBody responseBodyCopy = null;
                        if (responseBody != null) {
                            // 读取响应体的内容并存储在内存中
                            byte[] bytes = responseBody.bytes();
                            // 根据内存中的数据创建新的 ResponseBody
                            responseBodyCopy = ResponseBody.create(responseBody.contentType(), bytes);
                        }
                        return response.newBuilder().body(responseBodyCopy).build();
                    });
                })
                .baseUrl(AppConfig.apiURL)
                .build();
    }

    /**
     * Form client on baseURL with no timeout settings, no JSON convertor and no auth; every
     * request is labelled application/x-www-form-urlencoded.
     */
    public static HTTP getHttpAccount() {
        return HTTP.builder()
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .config(builder -> {
                    builder.addInterceptor(chain -> {
                        Request request = chain.request();
                        request = request.newBuilder()
                                .header("Content-Type", "application/x-www-form-urlencoded")
                                .build();

                        // 完成requestheader添加后，proceed这个request，实现这个intercept方法
                        return chain.proceed(request);
                    });

                    builder.addInterceptor(chain1 -> {
                        Response response = chain1.proceed(chain1.request());
                        ResponseBody responseBody = response.body();
                        ResponseBody responseBodyCopy = null;
                        if (responseBody != null) {
                            // 读取响应体的内容并存储在内存中
                            byte[] bytes = responseBody.bytes();
                            // 根据内存中的数据创建新的 ResponseBody
                            responseBodyCopy = ResponseBody.create(responseBody.contentType(), bytes);
                        }
                        return response.newBuilder().body(responseBodyCopy).build();
                    });
                })
                .baseUrl(AppConfig.baseURL)
                .build();
    }

    /**
     * JSON client on AppConfig.apiURL that identifies the user with an x-user-sub header rather
     * than a Bearer token.
     */
    public static HTTP getTestApiToken() {
        return HTTP.builder()
                .config(builder -> {
                    builder.connectTimeout(2, TimeUnit.SECONDS)
                            .writeTimeout(2, TimeUnit.SECONDS)
                            .readTimeout(2, TimeUnit.SECONDS);
                })
                .addMsgConvertor(new FastjsonMsgConvertor())
                .bodyType("json")
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .config(builder -> {
                    // TokenInterceptor follows this lambda, but this lambda adds no Authorization,
                    // so on a 401 the failed token can only come from a header the caller set.
                    builder.addInterceptor(chain -> {
                        Request request = chain.request();
                        // A token must be present for x-user-sub to be sent, yet the token itself
                        // is not attached; the value is read from MMKVUtils.getPushSub() on each
                        // request.
                        if (AppConfig.AccessToken != null && !AppConfig.AccessToken.equals("")) {
                            // 添加requestheader
                            request = request.newBuilder()
                                    .header("x-user-sub", MMKVUtils.getPushSub())
                                    .header("Content-Type", "application/json")
                                    .build();
                        } else {
                            request = request.newBuilder()
                                    .header("Content-Type", "application/json")
                                    .build();
                        }

                        // 完成requestheader添加后，proceed这个request，实现这个intercept方法
                        return chain.proceed(request);
                    }).addInterceptor(new TokenInterceptor());

                    builder.addInterceptor(chain1 -> {
                        Response response = chain1.proceed(chain1.request());
                        ResponseBody responseBody = response.body();
                        ResponseBody responseBodyCopy = null;
                        if (responseBody != null) {
                            // 读取响应体的内容并存储在内存中
                            byte[] bytes = responseBody.bytes();
                            // 根据内存中的数据创建新的 ResponseBody
                            responseBodyCopy = ResponseBody.create(responseBody.contentType(), bytes);
                        }
                        return response.newBuilder().body(responseBodyCopy).build();
                    });
                })
                .baseUrl(AppConfig.apiURL)
                .build();
    }

}
