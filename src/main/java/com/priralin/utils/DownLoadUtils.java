/*
 * HTTP helpers built on xUtils HttpUtils. downLoad saves a URL to a file and only logs its
 * callbacks. downLoadProgress downloads StrUtils.APGS_URL behind a progress popup, offers a retry
 * dialog on failure and hands the file to a DownloadFileListener. httpGet passes the response body
 * text to an HttpCallBack, and httpPost sends one "record" form field and only logs the reply. The
 * static isDownloading flag is shared by every downLoadProgress call.
 */
package com.priralin.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.priralin.R;
import com.priralin.popup.SendAgpsPopup;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lxj.xpopup.XPopup;

import java.io.File;

public class DownLoadUtils {


    public static File file;
    /**
     * Reset to false when downLoadProgress starts and set to true by the popup's Cancel button.
     * The download handlers check it to ignore the result of a cancelled download.
     */
    public static boolean isDownloading;

    /**
     * No result reaches the caller: success, failure and progress are only logged.
     */
    public static void downLoad(String url, String savePath) {
        com.lidroid.xutils.HttpUtils utils = new com.lidroid.xutils.HttpUtils();
        utils.download(url, savePath, true, false, new RequestCallBack<File>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.i("wwwww", "downLoad: onFailure():" + msg);
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                LogUtils.i("wwwww", "downLoad: onLoading()" + total + "," + current + "," + isUploading);

            }

            @Override
            public void onStart() {
                LogUtils.i("wwwww", "downLoad: onStart()");
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                LogUtils.i("wwwww", "downLoad: onSuccess()");
            }

        });
    }

    /**
     * path is where the file is saved; the URL is always StrUtils.APGS_URL. A new popup and dialog
     * builder are created on each call, including each retry.
     */
    public static void downLoadProgress(final Context context, final String path, final DownloadFileListener listener) {

        SendAgpsPopup progressPopup = new SendAgpsPopup(context);
        final AlertDialog.Builder normalDialog = new AlertDialog.Builder(context);
        com.lidroid.xutils.HttpUtils utils = new com.lidroid.xutils.HttpUtils();
        isDownloading = false;
        utils.download(StrUtils.APGS_URL, path, true, false, new RequestCallBack<File>() {

            @Override
            public void onStart() {
                // The popup opens only once the request starts and cannot be closed by touching
                // outside. Only Cancel or a finished request closes it.
                new XPopup.Builder(context)
                        .isDestroyOnDismiss(true)
                        .hasNavigationBar(false)
                        .dismissOnTouchOutside(false)
                        .asCustom(progressPopup)
                        .show();
                progressPopup.setTitle(R.string.downloading);
                progressPopup.setMax(100);
                progressPopup.setNegativeButton(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel only sets the flag and closes the popup. The later onSuccess or
                        // onFailure sees the flag and returns early.
                        isDownloading = true;
                        progressPopup.dismiss();
                    }
                });
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                LogUtils.i("total:" + total + "," + current);
                // The zero check avoids dividing by zero when the size is unknown. Otherwise 512
                // of 2048 bytes gives 512 * 100 / 2048 = 25.
                if (total == 0) {
                    progressPopup.setProgress(0);
                } else {
                    int progress = (int) (current * 100 / total);
                    progressPopup.setProgress(progress);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                progressPopup.setProgress(100);
                progressPopup.dismiss();

                // The popup is closed first in both outcomes. After a cancel, the file is not
                // passed to the listener.
                if (isDownloading) return;
                LogUtils.i("downLoad: onSuccess()");
                File file = new File(responseInfo.result.getPath());
                listener.getDownloadFile(file);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.i("downLoad: onFailure():" + msg);
                progressPopup.dismiss();
                // After a cancel, no retry dialog appears and the listener is not told of the
                // failure.
                if (isDownloading) return;
                normalDialog.setTitle("Tip");
                normalDialog.setMessage("CONNECTION FAILURE. TRY AGAIN?");
                normalDialog.setPositiveButton("YES",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // YES restarts the whole flow with the same arguments. That resets
                                // isDownloading and opens a fresh popup.
                                downLoadProgress(context, path, listener);
                            }
                        });
                normalDialog.setNegativeButton("NO",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (listener != null)
                                    listener.onFailure();
                            }
                        });
                // 显示
                normalDialog.show();
            }

        });
    }

    public interface DownloadFileListener {

        void getDownloadFile(File file);

        void onFailure();
    }

    /**
     * Failures are only logged, and this method never calls onError. On success the body text from
     * result.toString() goes to onSusscess, but only when both the response and callBack are
     * non-null.
     */
    public static void httpGet(String url, final HttpCallBack callBack) {
        LogUtils.i("url:" + url);
        com.lidroid.xutils.HttpUtils utils = new com.lidroid.xutils.HttpUtils();
        utils.send(HttpRequest.HttpMethod.GET, url, null, new RequestCallBack() {

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.i("onFailure():" + msg);
            }

            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                if (responseInfo != null && callBack != null) {
                    LogUtils.i("onSuccess():" + responseInfo.toString());
                    callBack.onSusscess(responseInfo.result.toString());
                }
            }

        });
    }

    /**
     * onError has an empty default, so a subclass only has to implement onSusscess.
     */
    public abstract static class HttpCallBack {
        public abstract void onSusscess(String result);

        public void onError(String error) {

        }
    }


    /**
     * Nothing is returned to the caller. upData is sent as the single form field "record", and the
     * reply or error is only logged.
     */
    public static void httpPost(String url, String upData) {
        // 提交post请求
        LogUtils.i("url:" + url);
        LogUtils.i("param:" + upData);
        RequestParams params = new RequestParams();


        params.addBodyParameter("record", upData);

        com.lidroid.xutils.HttpUtils utils = new com.lidroid.xutils.HttpUtils();
        utils.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtils.i("onFailure():" + msg + ",e:" + error);
                    }

                    @Override
                    public void onSuccess(ResponseInfo responseInfo) {
                        LogUtils.i("onSuccess():" + responseInfo.result.toString());
                    }

                });

    }


}
