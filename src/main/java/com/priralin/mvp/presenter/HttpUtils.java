/*
 * Thin OkHttp wrapper for GET, form POST and JSON POST. All three fill a Request.Builder and hand
 * it to enqueue. enqueue checks the url, runs the call on the shared client and reads the whole
 * body as a string, then posts either onSusscess or onError to the main looper. A non-2xx response
 * counts as an error carrying the status code and the body. The client is static and shared by
 * every instance, while each instance holds its own main-thread Handler.
 */
package com.priralin.mvp.presenter;

import android.os.Handler;
import android.os.Looper;

import com.priralin.utils.LogUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 后台接口请求; 回调在主线程
 */
public class HttpUtils {
    /**
     * One client for all instances, so they share its connection pool and dispatcher.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * The utf-8 charset in the type makes OkHttp encode the json string as UTF-8.
     */
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /**
     * Built on the main looper explicitly, so an instance can be created on any thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * onError need not be overridden; overrides call super to keep the log line.
     */
    public abstract static class HttpCallBack {
        public abstract void onSusscess(String data);

        public void onError(String msg) {
            LogUtils.e("HttpUtils", "onError:" + msg);
        }
    }

    public void getJson(String url, HttpCallBack callBack) {
        enqueue(url, new Request.Builder(), callBack);
    }

    //表单提交
    public void postMap(String url, Map<String, ?> params, HttpCallBack callBack) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, ?> param : params.entrySet()) {
            // Every value goes through String.valueOf, so a null value is sent as the text "null".
            form.add(param.getKey(), String.valueOf(param.getValue()));
        }
        enqueue(url, new Request.Builder().post(form.build()), callBack);
    }

    public void postJson(String url, String json, HttpCallBack callBack) {
        enqueue(url, new Request.Builder().post(RequestBody.create(json, JSON)), callBack);
    }

    //地址无效(如为空)时回调 onError
    private void enqueue(String url, Request.Builder builder, final HttpCallBack callBack) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            // Also posted through the Handler, so even this error reaches the callback later,
            // never inside the caller's own call.
            error(callBack, "not a url: " + url);
            return;
        }
        Request request = builder.url(httpUrl).build();
        LogUtils.i("HttpUtils", request.method() + " " + request.url());
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // getMessage may be null; String.valueOf then gives "null".
                error(callBack, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Read before the status check so that error text can include the body; string()
                // reads to the end and closes it.
                final String body = response.body().string();
                if (!response.isSuccessful()) {
                    // Example: a 404 whose body is "x" gives onError("404 x").
                    error(callBack, response.code() + " " + body);
                    return;
                }
                // OkHttp calls onResponse on a background thread; posting lets the callback touch
                // views.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSusscess(body);
                    }
                });
            }
        });
    }

    private void error(final HttpCallBack callBack, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onError(msg);
            }
        });
    }
}
