/*
 * OkHttp interceptor that logs each call under the tag StHttp at the chosen level. BASIC logs the
 * request line plus the status and elapsed time; BODY also logs text and JSON bodies. The level is
 * volatile, so a change made on one thread is seen by calls running on others.
 */
package com.galreza.http.interceptor;

import android.util.Log;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * 请求日志：NONE 不打印，BASIC 打印请求行与响应码，BODY 另打印请求体与响应体
 */
public class CustomLogInterceptor implements Interceptor {
    private static final String TAG = "StHttp";

    public enum Level {
        NONE,
        BASIC,
        BODY
    }

    private volatile Level level = Level.NONE;

    public CustomLogInterceptor setLevel(Level level) {
        this.level = level;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // NONE skips all work, including the timing.
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        Log.d(TAG, "--> " + request.method() + " " + request.url());
        RequestBody requestBody = request.body();
        // Only text or JSON bodies are copied, into a separate buffer, so other body types are not
        // read.
        if (level == Level.BODY && requestBody != null && isText(requestBody.contentType())) {
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            Log.d(TAG, buffer.readString(StandardCharsets.UTF_8));
        }
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        // Converts nanoseconds to whole milliseconds, e.g. 250,000,000 ns is logged as 250ms.
        long tookMs = (System.nanoTime() - start) / 1_000_000;
        Log.d(TAG, "<-- " + response.code() + " " + request.url() + " (" + tookMs + "ms)");
        ResponseBody body = response.body();
        if (level == Level.BODY && body != null && isText(body.contentType())) {
            // peekBody 不消费响应体
            Log.d(TAG, response.peekBody(1024 * 1024).string());
        }
        return response;
    }

    private static boolean isText(MediaType type) {
        // Accepts type text or any subtype containing json, so both application/json and
        // application/problem+json qualify.
        return type != null && ("text".equals(type.type()) || type.subtype().contains("json"));
    }
}
