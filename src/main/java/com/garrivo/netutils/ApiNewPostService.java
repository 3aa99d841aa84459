/*
 * Runs a multipart POST off the UI thread and turns the JSON reply into a callback. The URL is the
 * first argument to execute, and HttpClientHelper.postMultiFileAndParam sends the string fields
 * and files. onPostExecute then parses the body. A zero "err" calls onSuccess with the "data"
 * object. A nonzero err calls onFail(err) and can show errMsg as a toast. A reply that cannot be
 * parsed, or a failed request, gives -200. A failed request with no network gives -100. The static
 * maincontext is shared by all instances and enables the network checks and toasts. isShowToast
 * and showDialog must be called before execute.
 */
package com.garrivo.netutils;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.priralin.utils.NetUtils;
import com.priralin.widgets.pickerview.ToastUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiNewPostService extends AsyncTask<String, Integer, WebHelperResponse> {

    /**
     * Dismissed in onPostExecute only when dialogShown is also true.
     */
    public Dialog progressDialog = null;
    public boolean dialogShown = false;
    /**
     * Parallel to paramNames: index i of one names or holds field i. The sender loops over this
     * array's length, so paramNames must be at least as long.
     */
    public String[] paramValues;
    public String[] paramNames;
    public Context context;
    public OnCallBackForResponse callback;
    /**
     * Static, so one value serves every task. When it is null, the network checks and toasts are
     * skipped and a failed request reports -200.
     */
    public static Context maincontext;
    public String dialogMessage;
    /**
     * Set only through isShowToast. The toast also needs maincontext to be non-null.
     */
    public boolean showToast = false;

    public interface OnCallBackForResponse {
        public void onSuccess(JSONObject obj);

        public void onFail(int status);
    }

    public void isShowToast() {
        this.showToast = true;
    }

    /**
     * A null list means only string fields are sent.
     */
    public List<HttpUploadFileInfo> uploadFiles;

    public void showDialog(Context context) {
        this.dialogShown = true;
        this.context = context;
    }

    public void showDialog(Context context, String message) {
        this.dialogShown = true;
        this.context = context;
        this.dialogMessage = message;
    }

    public ApiNewPostService(List<HttpUploadFileInfo> uploadFiles, OnCallBackForResponse callback) {
        this.uploadFiles = uploadFiles;
        this.callback = callback;
        this.dialogShown = false;
        this.dialogMessage = null;
    }

    public ApiNewPostService(String[] paramNames, String[] paramValues, List<HttpUploadFileInfo> uploadFiles, OnCallBackForResponse callback) {
        this.paramNames = paramNames;
        this.paramValues = paramValues;
        this.callback = callback;
        this.uploadFiles = uploadFiles;
        this.dialogShown = false;
        this.dialogMessage = null;
    }

    /**
     * With no fields and no files, the request carries an empty multipart body.
     */
    public ApiNewPostService(OnCallBackForResponse callback) {
        this.callback = callback;
        this.dialogShown = false;
        this.dialogMessage = null;
    }


    public ApiNewPostService(String[] paramNames, String[] paramValues, OnCallBackForResponse callback) {
        this.paramNames = paramNames;
        this.paramValues = paramValues;
        this.callback = callback;
        this.dialogShown = false;
        this.dialogMessage = null;
    }


    public void onPreExecute() {
    }

    /**
     * Runs on a worker thread. params[0] is the URL, so execute needs at least one argument.
     */
    @Override
    public WebHelperResponse doInBackground(String... params) {
        WebHelperResponse resultValue = null;
        // A null return here reaches onPostExecute, which checks the network again to choose -100
        // or -200.
        if (maincontext != null) {
            if (!NetUtils.isNetworkAvailable(maincontext)) {
                return null;
            }
        }
        // Any exception, including a timeout or a bad parameter array, is printed and leaves the
        // result null.
        try {
            resultValue = HttpClientHelper.postMultiFileAndParam(params[0], paramNames, paramValues, uploadFiles);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultValue;
    }

    public void onPostExecute(WebHelperResponse result) {
        if (dialogShown && progressDialog != null) {
            progressDialog.dismiss();
        }
        JSONObject jsonObj;
        // A non-200 status or a missing entity gives IsOk false, so the body is never parsed.
        if (result != null && result.IsOk) {
            try {
                jsonObj = new JSONObject(result.ResponseText);
                // The body must be JSON with an int "err". Otherwise the JSONException below is
                // caught and reported as -200.
                int err = jsonObj.getInt("err");
                // If "data" is missing, getJSONObject throws and the caller gets onFail(-200)
                // instead of onSuccess.
                if (err == 0) {
                    if (callback != null)
                        callback.onSuccess(jsonObj.getJSONObject("data"));
                } else {
                    ///错误预处理
                    if (!jsonObj.getString("errMsg").equals("")) {
                        // A missing "errMsg" key throws before onFail(err), so the caller sees
                        // -200 rather than the server's code.
                        if (showToast) {
                            if (maincontext != null && showToast) {
                                ToastUtil.showShort(maincontext, jsonObj.getString("errMsg"));
                            }

                        }
                    }
                    // The server's code passes through unchanged, e.g. err 3 gives onFail(3).
                    if (callback != null)
                        callback.onFail(err);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (callback != null)
                    callback.onFail(-200);
            }
        } else {
            // Example: with no network the caller gets -100 plus a toast; with the network up but
            // the request failed, it gets -200.
            if (maincontext != null) {
                if (!NetUtils.isNetworkAvailable(maincontext)) {
                    if (callback != null) {
                        callback.onFail(-100);
                    }
                    if (maincontext != null) {
                        ToastUtil.showShort(maincontext, "网络未连接！");
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(-200);
                    }
                }
            } else {
                if (callback != null) {
                    callback.onFail(-200);
                }
            }
        }
    }

}
