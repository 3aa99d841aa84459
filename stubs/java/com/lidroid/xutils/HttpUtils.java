package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Replacement for xUtils 2 (not served here): requests and downloads over OkHttp, each reported
 * through its RequestCallBack on the main thread.
 */
public class HttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @SuppressWarnings("unchecked")
    public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params, final RequestCallBack<T> callBack) {
        Request.Builder request = new Request.Builder().url(params == null ? url : params.withQuery(url));
        if (method == HttpRequest.HttpMethod.POST) {
            request.post(params == null ? new FormBody.Builder().build() : params.body());
        }
        start(request.build(), callBack, new Body<T>() {
            @Override
            public T read(Response response) throws IOException {
                return (T) response.body().string();
            }
        });
    }

    /** Downloads url into target; with autoResume an existing part of the file is kept and the rest asked for. */
    public void download(String url, final String target, boolean autoResume, boolean autoRename, final RequestCallBack<File> callBack) {
        final File file = new File(target);
        final long existing = autoResume && file.exists() ? file.length() : 0;
        Request.Builder request = new Request.Builder().url(url);
        if (existing > 0) {
            request.header("Range", "bytes=" + existing + "-");
        }
        start(request.build(), callBack, new Body<File>() {
            @Override
            public File read(Response response) throws IOException {
                if (response.code() == 416) {
                    return file;
                }
                boolean append = response.code() == HttpURLConnection.HTTP_PARTIAL;
                long current = append ? existing : 0;
                long total = current + response.body().contentLength();
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file, append)) {
                    byte[] buffer = new byte[8192];
                    for (int read; (read = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, read);
                        current += read;
                        loading(callBack, total, current);
                    }
                }
                return file;
            }
        });
    }

    private interface Body<T> {
        T read(Response response) throws IOException;
    }

    private <T> void start(Request request, final RequestCallBack<T> callBack, final Body<T> body) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callBack, new HttpException(e), e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response closing = response) {
                    if (!response.isSuccessful() && response.code() != 416) {
                        fail(callBack, new HttpException(response.code() + " " + response.message()), response.body().string());
                        return;
                    }
                    final ResponseInfo<T> info = new ResponseInfo<T>(response.code(), body.read(response));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(info);
                        }
                    });
                } catch (IOException e) {
                    fail(callBack, new HttpException(e), e.getMessage());
                }
            }
        });
    }

    private void loading(final RequestCallBack<?> callBack, final long total, final long current) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, false);
            }
        });
    }

    private void fail(final RequestCallBack<?> callBack, final HttpException error, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, msg);
            }
        });
    }
}
