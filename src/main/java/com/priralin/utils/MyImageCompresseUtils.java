/*
 * Compresses local images and uploads media, either as an OkHttp multipart POST to the upload
 * endpoint or object by object to OSS. processPics decodes each picture, downscales it, writes it
 * as a JPEG into the app's image cache directory, then hands the files to upLoadImage2.
 * upLoadImage2 posts them and reports the returned URLs to the MediaHandler's page callback.
 * upLoadImage picks OSS when the application holds an OSS client and uploadFiles otherwise. OSS
 * results gather in the static ossArray until its length reaches ossSize, so only one OSS batch
 * should run at a time.
 */
package com.priralin.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.priralin.CheYaApplication;
import com.priralin.constants.Constant;
import com.priralin.mvp.presenter.ExMultipartBody;
import com.priralin.widgets.MyProgressDialog;
import com.garrivo.jsmodel.BridgeHandler;
import com.garrivo.jsmodel.plugins.MediaHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyImageCompresseUtils {

    private static String TAG = "compresse";
    /**
     * URLs of finished OSS uploads for the current batch, appended in completion order from SDK
     * callback threads.
     */
    private static JSONArray ossArray;
    /**
     * Number of files in the current OSS batch: it marks completion, and the entry at its last
     * index is the one whose progress is reported.
     */
    private static int ossSize;
    private static List<Float> ossProgress;

    public static JSONArray getOssArray() {
        return ossArray;
    }

    public static int getOssSize() {
        return ossSize;
    }

    /**
     * 压缩方法
     *
     */
    public static void processPics(final ArrayList<String> pics, final MediaHandler object) {
        LogUtils.i(TAG, "pics:" + pics);
        try {
            JSONArray jsonArray = new JSONArray();
            long startTime = System.currentTimeMillis();
            LogUtils.i(TAG, "压缩前的时间----" + startTime);
            // A null or empty list does nothing, with no dialog and no callback.
            if (null != pics && pics.size() > 0) {
                for (int i = 0; i < pics.size(); i++) {
                    Bitmap bmp = compressImageFromFile(pics.get(i));
                    // One path that cannot be decoded ends the whole call, leaving files already
                    // written on disk and uploading nothing.
                    if (null == bmp) {
                        return;
                    }
                    LogUtils.d(TAG, "pics:" + pics.get(i));
                    // The random 16-character name carries no extension, though the file holds
                    // JPEG data.
                    String name = StrUtils.getRandomString(16);
                    File dir = new File(Constant.getBaseCacheImage(CheYaApplication.getContext()));
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    File file = new File(Constant.getBaseCacheImage(CheYaApplication.getContext()), name);
                    //压缩后保存到文件
                    compressBmpToFile(bmp, file);
                    JSONObject jsonObject = new JSONObject();
                    // The stored path is the cache directory plus the file name, and upLoadImage2
                    // reads it back under "url" to attach the file.
                    jsonObject.put("url", Constant.getBaseCacheImage(CheYaApplication.getContext()) + File.separator + name);

                    // The size is recorded as a megabyte string from getFileSize, for example
                    // "1.5".
                    jsonObject.put("size", getFileSize(file.length()));

                    jsonArray.put(jsonObject);
                }
                if (jsonArray.length() > 0) {
                    upLoadImage2(jsonArray,object);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传文件，有OSS时上传到OSS，否则上传到接口
     */
    public static void upLoadImage(final int mediaType, final JSONArray intentExtra, final Context context, UploadListenter listenter) {
        // Without an OSS client every file goes through the multipart endpoint instead.
        if (CheYaApplication.getOss() == null) {
            uploadFiles(mediaType, intentExtra, context, listenter);
        } else {
            // Batch state is reset before any upload starts, so the count and URL list belong to
            // this call only.
            ossArray = new JSONArray();
            ossSize = intentExtra.length();
            // Object keys take the form "<formatted time>/<16 random characters>.<ext>", and the
            // random part keeps keys within the same second apart.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmss", Locale.CHINA);
            // mediaType 0 means every entry is an image, while any other value keys the first
            // entry as .jpg and every later one as .mp4.
            if (mediaType == 0) {
                for (int i = 0; i < intentExtra.length(); i++) {
                    try {
                        String randomString = StrUtils.getRandomString(16);
                        randomString += ".jpg";
                        String localPath = intentExtra.getString(i);
                        final String objectKey = sdf.format(new Date()) + File.separator + randomString;
                        LogUtils.i("objectKey:" + objectKey);
                        // Each upload is started asynchronously, so the loop returns before any of
                        // them finishes.
                        ossUpload(i, objectKey, localPath, listenter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                for (int i = 0; i < intentExtra.length(); i++) {
                    try {
                        String localPath = intentExtra.getString(i);
                        LogUtils.i("filePath :" + localPath);
                        if (i == 0) {
                            String randomString = StrUtils.getRandomString(16);
                            randomString += ".jpg";
                            final String objectKey = sdf.format(new Date()) + File.separator + randomString;
                            LogUtils.i("objectKey:" + objectKey);
                            ossUpload(i, objectKey, localPath, listenter);
                        } else {
                            String randomString = StrUtils.getRandomString(16);
                            randomString += ".mp4";
                            final String objectKey = sdf.format(new Date()) + File.separator + randomString;
                            LogUtils.i("objectKey:" + objectKey);
                            ossUpload(i, objectKey, localPath, listenter);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    public static void upLoadImage2(JSONArray jsonArray, final MediaHandler object) {
        // The dialog is built from the fragment's activity, so the fragment must be attached when
        // this is called.
        final MyProgressDialog dialog = new MyProgressDialog(object.fragment.getActivity());
        dialog.showDialog("Uploading...");
        final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
        // A new client with default timeouts is made on every call.
        final OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                String path = jsonArray.getJSONObject(i).getString("url");
                File file = new File(path);
                // Every file goes under the same form field "filedatas", keeping its on-disk name.
                builder.addFormDataPart("filedatas", file.getName(), RequestBody.create(MEDIA_TYPE_PNG, file));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        final MultipartBody multipartBody = builder.build();
        final Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(Constant.UPLOAD_IMAGE);
        requestBuilder.post(multipartBody);
        final Request request = requestBuilder.build();
        // enqueue returns at once, and both callbacks run on an OkHttp worker thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                dialog.dismiss();
                // String.valueOf turns a null exception message into the text "null" rather than
                // passing null to the page.
                object.callbackFail(object.currentCallBack, BridgeHandler.MNWEB_ERROR_UNKNOWN, 0, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Any response status is parsed as JSON; a body without a "url" array ends in
                    // JSONException, which closes the dialog and tells the page.
                    String str = response.body().string();
                    LogUtils.i("wwwww", "str:" + str);
                    JSONObject responseJson = new JSONObject(str);
                    JSONArray urls = responseJson.getJSONArray("url");
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < urls.length(); i++) {
                        JSONObject jsonObject = new JSONObject();
                        // The reply is reshaped for the page, so {"url":["a","b"]} becomes
                        // {"file":[{"url":"a"},{"url":"b"}]}.
                        jsonObject.put("url", urls.get(i));
                        array.put(jsonObject);
                    }
                    JSONObject callBackObject = new JSONObject();
                    callBackObject.put("file", array);
                    LogUtils.i("wwwww", "result:" + (callBackObject));
                    // The success callback is posted to the UI thread because OkHttp calls back on
                    // a worker thread; the fragment may be gone by then.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            object.callbackSuccess(object.currentCallBack, callBackObject);
                        }
                    });
                    dialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                    object.callbackFail(object.currentCallBack, BridgeHandler.MNWEB_ERROR_UNKNOWN, 0, e.getMessage());
                }
            }
        });
    }

    /**
     * 压缩上传文件
     */
    public static void uploadFiles(final int mediaType, JSONArray array, final Context context, final UploadListenter listenter) {
        final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
        final MediaType MEDIA_TYPE_MP4 = MediaType.parse("video/*");
        // The 500 ms connect timeout fails fast when the server is unreachable, while the 180 s
        // read timeout leaves room for large video uploads.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(500, TimeUnit.MILLISECONDS)
                .readTimeout(180000, TimeUnit.MILLISECONDS)
                .build();
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // Parts get fresh random names, not the local file names, with the same image and video
        // split as the OSS branch.
        if (mediaType == 0) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    String localPath = array.getString(i);
                    File file = new File(localPath);
                    String name = StrUtils.getRandomString(16);
                    name += ".jpg";
                    builder.addFormDataPart("filedatas", name, RequestBody.create(MEDIA_TYPE_PNG, file));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            for (int i = 0; i < array.length(); i++) {
                try {
                    String localPath = array.getString(i);
                    LogUtils.i("filePath :" + localPath);
                    File file = new File(localPath);
                    if (i == 0) {
                        String name = StrUtils.getRandomString(16);
                        name += ".jpg";
                        LogUtils.i("file 0:" + getFileSize(file.length()));
                        builder.addFormDataPart("filedatas", name, RequestBody.create(MEDIA_TYPE_PNG, file));
                    } else {
                        String name = StrUtils.getRandomString(16);
                        name += ".mp4";
                        LogUtils.i("file 1:" + getFileSize(file.length()));
                        builder.addFormDataPart("filedatas", name, RequestBody.create(MEDIA_TYPE_MP4, file));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The built body is wrapped together with the listener, so the listener is handed to the
        // request body as well as to the callbacks.
        ExMultipartBody multipartBody = new ExMultipartBody(builder.build(), listenter);
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(Constant.UPLOAD_IMAGE);
        requestBuilder.post(multipartBody);
        Request request = requestBuilder.build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("e:" + e.getMessage());
                // Network failures reach the listener on OkHttp's worker thread.
                listenter.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String str = response.body().string();
                    LogUtils.i("str:" + str);
                    JSONObject responseJson = new JSONObject(str);
                    // The listener gets the raw "url" array, and a reply without it, whatever its
                    // status, ends in onFailure with the JSONException.
                    JSONArray urls = responseJson.getJSONArray("url");
                    listenter.onSuccess(urls);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listenter.onFailure(e);
                }
            }
        });
    }

    /**
     * oss上传文件
     *
     * @param objectKey
     * @param filePath
     * @param listenter
     */
    public static void ossUpload(final int index, String objectKey, String filePath, final UploadListenter listenter) {
        // Each file becomes one object in the fixed bucket under the given key, read from filePath
        // on disk.
        final PutObjectRequest put = new PutObjectRequest("example-bucket", objectKey, filePath);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                LogUtils.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                // Only the entry at the last index forwards progress, so the listener sees that
                // one file's progress rather than the batch total, with the total passed first.
                if (index == getOssSize() - 1)
                    listenter.onProgress(totalSize, currentSize);
            }
        });
        CheYaApplication.oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The result is the object's public URL, built from the bucket and key.
                String url = CheYaApplication.getOss().presignPublicObjectURL("example-bucket", objectKey);
                // Completion is detected by count: success fires once every URL has arrived. The
                // uploads end on several threads, so each adds and counts under one lock.
                synchronized (MyImageCompresseUtils.class) {
                    getOssArray().put(url);
                    LogUtils.ij("ossArray.length():" + getOssArray().length());
                    // The list reaches the listener in completion order, so URL positions need not
                    // match the input order.
                    if (getOssArray().length() == getOssSize())
                        listenter.onSuccess(getOssArray());
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // A server-side error is reported in preference to a client-side one when both are
                // present.
                listenter.onFailure(serviceException != null ? serviceException : clientException);
            }
        });
    }

    /**
     * Callbacks arrive on network or SDK threads, not the main thread.
     */
    public interface UploadListenter {
        void onFailure(Exception e);

        void onSuccess(JSONArray array);

        void onProgress(long totalSize, long currentSize);
    }

    public static String getFileSize(long bytes) {
        // Bytes become megabytes with one decimal: 1572864 gives "1.5", and 524288 gives ".5"
        // because the pattern has no leading zero.
        return new DecimalFormat("#.0").format((double) bytes / 1024 / 1024);
    }

    public static String getJsonObject(Bitmap bmp) {
        // The name comes from the current millisecond time, so two calls within the same
        // millisecond map to the same file.
        String name = "little_" + System.currentTimeMillis() + ".png";
        File dir = new File(Constant.getBaseCacheImage(CheYaApplication.getContext()));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(Constant.getBaseCacheImage(CheYaApplication.getContext()), name);
        // For a null bitmap the path is still returned, but no file is written.
        if (bmp != null)
            //压缩后保存到文件
            compressBmpToFile(bmp, file);
        return Constant.getBaseCacheImage(CheYaApplication.getContext()) + File.separator + name;
    }

    /**
     * 压缩bitmap并保存到文件
     *
     * @param bitmap
     * @param file
     */
    public static void compressBmpToFile(Bitmap bitmap, File file) {
        if (null == bitmap) {
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The whole JPEG is encoded into memory at quality 60 before anything is written to the
        // file.
        int quality = 60;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(file);
            // 把数据写入文件
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
            //释放bitmap
            if (!bitmap.isRecycled()) {
                // The bitmap is recycled only after a successful write, so callers must not use it
                // after this call returns normally.
                bitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过传入路径获取bitmap
     *
     * @param picPath
     * @return
     */
    public static Bitmap compressImageFromFile(String picPath) {
        // The whole file is decoded at full resolution before any scaling, and a missing or
        // unreadable file gives null.
        Bitmap bitmap = BitmapFactory.decodeFile(picPath);
        if (bitmap == null) {
            return null;
        }
        return compressImageFromBimap(bitmap);
    }

    /**
     * 压缩bitmap图片
     *
     * @param bitmap
     * @return
     */
    public static Bitmap compressImageFromBimap(Bitmap bitmap) {
        if (null == bitmap) {
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        float scaleValue = 1f;
        // The longer side is brought to 1600 px. For example, 4000×3000 gives scale 0.4 and
        // 1600×1200, and 1200×3200 gives 0.5 and 600×1600, while a square image matches neither
        // branch and keeps scale 1.
        if (width > height && width > 1600f) {
            scaleValue = 1600f / width;
        } else if (width < height && height > 1600f) {
            scaleValue = 1600f / height;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scaleValue, scaleValue);
        // Filtering is off, so the scaled image comes from nearest-neighbour sampling.
        return Bitmap.createBitmap(bitmap, 0, 0, width, height,
                matrix, false);
    }
}
