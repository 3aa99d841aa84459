/*
 * Implements the page-callable actions of the web bridge: opening and closing web pages, modal
 * popups, pull-to-refresh control, badges, toasts, dialogs, logging, analytics events and
 * Bluetooth page registration. Each public (JSONObject, CallBackFunction) method is reached
 * through BridgeHandler.handler, and answers, when it answers at all, through callbackSuccess,
 * callbackFail or the raw callback. onCreate must run first: it resolves activity from fragment
 * and registers a local broadcast receiver on an action unique to this instance. Through that
 * receiver, a child page opened by openWebViewController sends data back via transferData to the
 * opener's dataTransferCallback. onDestroy unregisters the receiver.
 */
package com.garrivo.jsmodel;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.RequiresApi;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.priralin.CheYaApplication;
import com.priralin.R;
import com.priralin.activity.BaseActivity;
import com.priralin.activity.EmptyActivity;
import com.priralin.activity.MainActivity;
import com.priralin.activity.WebDialogActivity;
import com.priralin.constants.Constant;
import com.priralin.mvp.WeatherManager;
import com.priralin.popup.ToastPopupView;
import com.priralin.utils.LogUtils;
import com.priralin.utils.LogcatHelper;
import com.priralin.utils.LruCacheUtils;
import com.priralin.utils.NetUtils;
import com.priralin.utils.ResourcesUtil;
import com.priralin.utils.StrUtils;
import com.priralin.utils.SystemUtils;
import com.priralin.utils.UMsdkUtils;
import com.priralin.widgets.dialog.IosDialog;
import com.priralin.widgets.dialog.PickTimeDialog;
import com.lxj.xpopup.XPopup;
import com.garrivo.bluetooth.BluetoothDataProcess;
import com.garrivo.bluetooth.MyBluetoothManger;
import com.garrivo.widgets.pullableview.PullToRefreshLayout;
import com.lxj.xpopup.util.XPopupUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefaultHandler extends BridgeHandler {
    public String defaultLogTag = "DefaultHandler";
    public BaseActivity activity;
    //数据传输预设值
    public static String DATA_TRANSFER_PREFIX = "MNDataTransferPrefix.";
    /**
     * Callback of the most recent openWebViewController call; each new call replaces it, and
     * onDataTransfer answers through it.
     */
    public CallBackFunction dataTransferCallback = null;
    public CallBackFunction currentCallBack = null;
    /**
     * Random value in [0, 1) picked in onCreate, which makes the broadcast action differ between
     * handler instances so transfers are addressed to the instance that opened the child page.
     */
    public float nowDefaultHanderId;
    /**
     * Obtained in onCreate; transferData sends through it, so onCreate must have run before.
     */
    public LocalBroadcastManager localBroadcastManager;

    public static final int TYPE_USER = 1;
    public static final int TYPE_PLANNER = 2;
    public static final int TYPE_ASSISTANT = 3;

    @Override
    public void onCreate() {
        // fragment must already be set and attached, and its activity must be a BaseActivity, or
        // this line fails.
        activity = (BaseActivity) fragment.getActivity();
        localBroadcastManager = LocalBroadcastManager.getInstance(activity.getApplicationContext());
        Random random = new Random();
        nowDefaultHanderId = random.nextFloat();
        IntentFilter pushIntentFilter = new IntentFilter();
        // The action is the prefix plus the float, e.g. "MNDataTransferPrefix.0.42" for an id of
        // 0.42; openWebViewController hands the same string to the child page as fromHandlerId.
        pushIntentFilter.addAction(DATA_TRANSFER_PREFIX + nowDefaultHanderId);
        //数据传输广播接收者
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                activity.showLog("onReceive");
                String params = intent.getStringExtra("params");
                onDataTransfer(params);
            }
        };
        localBroadcastManager.registerReceiver(broadcastReceiver, pushIntentFilter);
    }

    /**
     * Data transfer.
     */
    public void onDataTransfer(String receiveParams) {
        // The broadcast extra arrives as a JSON string, and its params value is re-wrapped and
        // returned as success data: an extra of {"params":{"a":1}} reaches the opener as data
        // {"params":{"a":1}}. Unparsable input or a missing params key yields error 1, and with no
        // pending callback the data is dropped.
        if (dataTransferCallback != null) {
            JSONObject succesJsObject = new JSONObject();
            try {
                succesJsObject.put("params", new JSONObject(receiveParams).get("params"));
                LogUtils.i("--DDD->", "data:" + succesJsObject.toString());
                callbackSuccess(dataTransferCallback, succesJsObject);
            } catch (JSONException e) {
                e.printStackTrace();
                callbackFail(dataTransferCallback, MNWEB_ERROR_PARAM, 0, "");
            }
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    /**
     * JPUSH预设值
     */
    public static String JPUSH_MESSAGENUM = "JPushMessageNum";
    public static String JPUSH_MESSAGENUM_ALL = "JPUSH_MESSAGENUM_ALL";
    public static String JPUSH_MESSAGELIST = "JPushMessage";
    public static String JPUSH_REGISTRATIONID = "JPushRegistrationId";
    public static String MESSAGE_FILE_NAME = "MessageFile";
    /**
     * Web local storage模拟预设值
     */
    public static String LOCAL_STORAGE_KEY_PREFIX = "MNWebHybridKeyPrefix.";
    public static String PREFS_NAME = "MNWebHybridPrefs";
    public static String PREFS_PAGE_CACHE_NAME = "PREFS_PAGE_CACHE_NAME";

    public BroadcastReceiver broadcastReceiver;

    @Override
    public void onDestroy() {
        // The guard covers onCreate never having run; removing the receiver stops this instance
        // from receiving transfers after the page is gone.
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
        }
        super.onDestroy();
    }

    public void updateNavBar(JSONObject jsonObject, CallBackFunction handler) {

    }

    //导航栏头像的红点: num > 0 时显示
    public void updateNavBarCorner(JSONObject jsonObject, CallBackFunction handler) {
        // optInt gives 0 for a missing or non-numeric num, so the dot is hidden, and GONE also
        // frees its layout space.
        fragment.rl_title_right.findViewById(R.id.lay_point).setVisibility(jsonObject.optInt("num") > 0 ? View.VISIBLE : View.GONE);
    }

    //首页 tab 的消息角标: num > 0 时显示
    public void updateTabBarCorner(JSONObject jsonObject, CallBackFunction handler) {
        // Uses the static main activity instance, and INVISIBLE keeps the icon's space when it is
        // hidden; a missing num counts as 0.
        MainActivity.getHaveMessageIcon(MainActivity.mainActivity).setVisibility(jsonObject.optInt("num") > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    //隐藏键盘
    public void hideKeyboard(JSONObject jsonObject, CallBackFunction handler) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // The decor view supplies the window token, so no particular focused view is needed.
            inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * 判断是否是网络状态
     *
     * @param jsonObject
     * @param callBackFunction
     */
    public void isNetWork(JSONObject jsonObject, CallBackFunction callBackFunction) {
        JSONObject succesJsObject = new JSONObject();
        try {
            // Answers {"isNetWork":1} when NetUtils reports a network and {"isNetWork":0}
            // otherwise.
            if (NetUtils.isNetworkAvailable(activity)) {
                succesJsObject.put("isNetWork", 1);
            } else {
                succesJsObject.put("isNetWork", 0);
            }
            LogUtils.i("--DDD->", "data:" + succesJsObject.toString());
            callbackSuccess(callBackFunction, succesJsObject);
        } catch (JSONException e) {
            e.printStackTrace();
            callbackFail(callBackFunction, MNWEB_ERROR_PARAM, 0, "");
        }
    }

    //刷新view
    public void refresh(JSONObject jsonObject, CallBackFunction handler) {
        if (!checkParams(jsonObject, new ArrayList<String>())) {
            LogUtils.e(defaultLogTag, "Param check failed!");
            callbackFail(handler, MNWEB_ERROR_PARAM, 0, "");
            return;
        }
        // A missing refreshType leaves type empty, so none of the branches below runs and the pull
        // settings stay as they were.
        String type = "";
        try {
            type = jsonObject.getString("refreshType");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // "0" allows only pull-up, "1" only pull-down and "2" both; no callback is sent in any
        // case.
        if ("0".equals(type)) {
            fragment.webView.setCanPullDown(false);
            fragment.webView.setCanPullUp(true);
        } else if ("1".equals(type)) {
            fragment.webView.setCanPullDown(true);
            fragment.webView.setCanPullUp(false);
        } else if ("2".equals(type)) {//同时
            fragment.webView.setCanPullDown(true);
            fragment.webView.setCanPullUp(true);
        }

    }

    //取消刷新view
    public void refreshFinish(JSONObject jsonObject, CallBackFunction handler) {
        if (!checkParams(jsonObject, new ArrayList<String>())) {
            LogUtils.e(defaultLogTag, "Param check failed!");
            callbackFail(handler, MNWEB_ERROR_PARAM, 0, "");
            return;
        }
        // Does nothing without a swipe layout. result 0 means success and anything else failure.
        // refreshType 0 finishes a pull-down refresh and any other value finishes a load-more,
        // e.g. {"result":1,"refreshType":1} calls loadmoreFinish(FAIL).
        if (fragment.swipeLayout != null) {
            if (jsonObject != null) {
                try {
                    int result = jsonObject.getInt("result");
                    int refreshType = jsonObject.getInt("refreshType");
                    if (result == 0) {//0成功，1失败
                        if (refreshType == 0) {
                            fragment.swipeLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        } else {
                            fragment.swipeLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        }
                    } else {
                        if (refreshType == 0) {
                            fragment.swipeLayout.refreshFinish(PullToRefreshLayout.FAIL);
                        } else {
                            fragment.swipeLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                        }
                    }

                } catch (JSONException e) {
                    // A missing or non-integer result or refreshType ends a pull-down refresh as
                    // failed.
                    fragment.swipeLayout.refreshFinish(PullToRefreshLayout.FAIL);
                }
            } else {
                fragment.swipeLayout.refreshFinish(PullToRefreshLayout.FAIL);
            }


        }
    }

    /**
     * 开启调试日志
     *
     * @param jsonObject
     * @param handler
     */
    public void printLog(JSONObject jsonObject, CallBackFunction handler) {
        try {
            // content 1 starts logcat capture and any other integer stops it; a missing or
            // non-integer content only prints the exception.
            int type = jsonObject.getInt("content");
            if (type == 1) {
                LogUtils.i("---------------------start---------------");
                LogcatHelper.getInstance(fragment.getActivity()).start();
            } else {
                LogUtils.i("----------------------stop---------------");
                LogcatHelper.getInstance(fragment.getActivity()).stop();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭moreviewController 通过id，
     *
     * @param jsonObject
     * @param handler
     */
    public void closeMoreViewController(JSONObject jsonObject, CallBackFunction handler) {
        // Reads the strings in "ids" and lets MNActivityCollector finish and unregister the pages
        // stored under them. A missing ids array stops before any page closes, and no callback is
        // sent either way.
        if (jsonObject != null) {
            try {
                JSONArray pageId = jsonObject.getJSONArray("ids");
                if (pageId != null) {
                    List<String> strIds = new ArrayList<String>();
                    for (int m = 0; m < pageId.length(); m++) {
                        LogUtils.i("-pageId-->", "pageId:" + pageId.getString(m));
                        strIds.add(pageId.getString(m));

                    }
                    LogUtils.e(defaultLogTag, "opreated");
                    MNActivityCollector.removeActivitiesByIds(strIds);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


    }

    /**
     * 关闭本身Controller
     *
     * @param jsonObject
     * @param handler
     */
    public void closeSelfViewController(JSONObject jsonObject, CallBackFunction handler) {
        // The activity is finished whether or not the check passes; a failed check also reports
        // error 1 first.
        if (!checkParams(jsonObject, new ArrayList<String>())) {
            LogUtils.e(defaultLogTag, "Param check failed!");
            callbackFail(handler, MNWEB_ERROR_PARAM, 0, "");
            activity.finish();
            return;
        }
        activity.finish();
    }

    /*
    *
    * 打开一个WEB ViewController
    * */
    public void openWebViewController(final JSONObject jsonObject, CallBackFunction handler) {
        LogUtils.i("--DDD-->", "data:" + jsonObject.toString());
        // While canOpenActivity is false the call returns at once with no callback, so a second
        // call made before the flag is true again opens nothing. The flag is cleared before the
        // url check.
        if (!fragment.canOpenActivity) {
            return;
        } else {
            fragment.canOpenActivity = false;
        }
        ArrayList<String> params = new ArrayList<String>();
        params.add("url");
        if (!checkParams(jsonObject, params)) {
            LogUtils.i(defaultLogTag, "Param check failed!");
            callbackFail(handler, MNWEB_ERROR_PARAM, 0, "");

            return;
        }
        try {
            String url = "";
            String pageId = "";
            url = jsonObject.getString("url");
            if (jsonObject.has("pageId")) {
                pageId = jsonObject.getString("pageId");
            }
            // Stored before launch so that data the child sends through transferData, broadcast on
            // the fromHandlerId action below, is answered through this caller's callback; no
            // immediate success is sent.
            dataTransferCallback = handler;

            Intent intent = new Intent(activity, MNWebViewActivity.class);
            // The whole request JSON goes in the data extra, which MNWebViewActivity forwards to
            // its fragment; a non-empty pageId also registers the new page for
            // closeMoreViewController.
            intent.putExtra("data", jsonObject.toString());
            intent.putExtra("url", url);
            intent.putExtra("pageId", pageId);
            intent.putExtra("fromHandlerId", DATA_TRANSFER_PREFIX + nowDefaultHanderId);
            activity.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(defaultLogTag, "Get param exception!");
            callbackFail(handler, MNWEB_ERROR_PARAM, 0, "");
            return;
        }
    }

    public void openWebViewControllerWithDataTransfer(final JSONObject jsonObject, CallBackFunction handler) {
        activity.showLog("openWebViewControllerWithDataTransfer");
        // Behaves exactly like openWebViewController apart from the extra log line.
        openWebViewController(jsonObject, handler);
    }

    public void shareFile(JSONObject jsonObject, CallBackFunction handler) {
        try {
            if (jsonObject.has("path")) {
                String url = jsonObject.getString("path");
                // Shares only when path is present and non-empty; otherwise nothing happens, and
                // no callback is sent either way.
                if (!TextUtils.isEmpty(url)) {
                    SystemUtils.allShare(activity, url);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * 以Modal的形式弹出一个WEB查看器
     *
     * @param jsonObject
     * @param handler
     */
    public void popupModal(JSONObject jsonObject, CallBackFunction handler) {
        //当点击之后关闭的时候，记录当前的handler
        activity.showLog("popupModal" + defaultLogTag);
        Intent intent = new Intent(activity, WebDialogActivity.class);
        intent.putExtra("data", jsonObject.toString());
        activity.startActivity(intent);
        // The callback is stored application-wide, where closeModal reads it back; a second
        // popupModal before closeModal replaces it.
        CheYaApplication.setCallback(handler);
    }

    /**
     * 以Modal的形式关闭一个WEB查看器
     *
     * @param jsonObject
     * @param handler
     */
    public void closeModal(JSONObject jsonObject, CallBackFunction handler) {
        LogUtils.d("closModal:", "closModal" + handler.toString());
        // Answers the callback stored by popupModal, not this call's handler, with this call's
        // data as success data. It then clears the callback so it is answered once; with none
        // stored, callbackSuccess sends nothing.
        callbackSuccess(CheYaApplication.getCallback(), jsonObject);
        CheYaApplication.setCallback(null);
        activity.closeActivity();
    }

    /**
     * 弹出一个信息框
     *
     * @param jsonObject
     * @param handler
     */
    public void showToast(JSONObject jsonObject, CallBackFunction handler) {
        try {
            String content = jsonObject.getString("content");
            // A missing content only prints the exception; no callback is sent either way.
            activity.showShortMessage(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 友盟统计
     * @param jsonObject
     * @param handler
     */
    public void umSdkOnevent(JSONObject jsonObject, CallBackFunction handler) {
        try {
            // Both eventId and label are required; if either is missing, no event is recorded.
            UMsdkUtils.onEvent(jsonObject.getString("eventId"), jsonObject.getString("label"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 传递数据
     * @param jsonObject
     * @param handler
     */
    public void transferData(JSONObject jsonObject, CallBackFunction handler) {
        ArrayList<String> params = new ArrayList<String>();
        params.add("params");

        try {
            // Broadcasts on the action the opener passed as fromHandlerId, which reaches that
            // opener's onDataTransfer. Only params is forwarded, e.g. {"params":{"a":1},"x":2}
            // sends {"params":{"a":1}}. A missing params reports error 1.
            Intent intent = new Intent(fragment.fromHandlerId);
            JSONObject dataJsonObject = new JSONObject();
            dataJsonObject.put("params", jsonObject.get("params"));
            intent.putExtra("params", dataJsonObject.toString());
            localBroadcastManager.sendBroadcast(intent);

        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(defaultLogTag, "Transfer data json exception: " + e.toString());
            callbackFail(handler, MNWEB_ERROR_PARAM, 0, "");
        }
    }

    /**
     * 更新导航栏右边图片
     *
     * @param jsonObject
     * @param handler
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void updateNavRightImg(JSONObject jsonObject, CallBackFunction handler) {
        try {
            //图片求情的url和图片的下标
            String url = jsonObject.getString("imgSrc");
            String key = jsonObject.getString("key");
            int index = jsonObject.getInt("num");
            // The download result travels through NavImageCallback and NavImageUpdateTask to
            // fragment.updateRightMaue on the UI thread, carrying num and key along; imgSrc, key
            // and num must all be present.
            LruCacheUtils lruCacheUtils = new LruCacheUtils(activity, new NavImageCallback(this, index, key));
            lruCacheUtils.getBitmapFromNet(url, key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void openUrlInApp(JSONObject jsonObject, CallBackFunction handler) {
        String url = "";
        String title = "";
        // title and url are both required; if either is missing, nothing opens.
        try {
            title = jsonObject.getString("title");
            url = jsonObject.getString("url");
            Intent intent = new Intent(activity, EmptyActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            activity.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void setHideNavigationBarData(final JSONObject data, CallBackFunction handler) {

    }

    public void showLog(JSONObject jsonObject, CallBackFunction handler) {
        String logStr = "";
        try {
            if (jsonObject.has("content")) {//如果有这个键，则取值，没有则给默认值

                logStr = jsonObject.getString("content");
                LogUtils.il(logStr);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 注册蓝牙
     */
    public void registerBluetooth(JSONObject jsonObject, CallBackFunction handler) {
        // The contains check keeps each fragment in the list at most once, even if the page
        // registers twice.
        if (!MyBluetoothManger.getInstance().fragmentList.contains(fragment)) {
            MyBluetoothManger.getInstance().fragmentList.add(fragment);
        }
        // The page that registered most recently becomes the weather target.
        WeatherManager.getInstances().mFragment = fragment;
        //页面注册前刚存入测试项目; 已有测试项目(测试进行中)时不再读
        BluetoothDataProcess process = MyBluetoothManger.getInstance().bluetoothDataProcess;
        if (process.records == null || process.records.isEmpty()) {
            MyBluetoothManger.getInstance().initTestList();
        }
    }

    /**
     * 反注册蓝牙
     */
    public void unregisterBluetooth(JSONObject jsonObject, CallBackFunction handler) {
        List<MNWebViewFragment> pages = MyBluetoothManger.getInstance().fragmentList;
        // remove deletes the fragment if present and has no effect on a second unregister.
        pages.remove(fragment);
        //天气改发给还注册着的页面
        if (WeatherManager.getInstances().mFragment == fragment) {
            // If this page was the weather target, the page added last among those still
            // registered takes over, or null when none remain.
            WeatherManager.getInstances().mFragment = pages.isEmpty() ? null : pages.get(pages.size() - 1);
        }
    }

    public void showToLogin(JSONObject jsonObject, CallBackFunction handler) {
        Constant.showToLogin(fragment.getActivity());
    }

    //enableDrag

    public void enableDrag(JSONObject jsonObject, CallBackFunction handler) {
        if (!checkParams(jsonObject, new ArrayList<String>())) {
            LogUtils.e(defaultLogTag, "Param check failed!");
            callbackFail(handler, MNWEB_ERROR_PARAM, 0, "");
            return;
        }
        fragment.enableDrag();
    }


    //disableDrag

    public void disableDrag(JSONObject jsonObject, CallBackFunction handler) {
        if (!checkParams(jsonObject, new ArrayList<String>())) {
            LogUtils.e(defaultLogTag, "Param check failed!");
            callbackFail(handler, MNWEB_ERROR_PARAM, 0, "");
            return;
        }
        fragment.disableDrag();
    }

    public void reloadWebView(JSONObject jsonObject, CallBackFunction handler) {
        if (!checkParams(jsonObject, new ArrayList<String>())) {
            LogUtils.e(defaultLogTag, "Param check failed!");
            callbackFail(handler, MNWEB_ERROR_PARAM, 0, "");
            return;
        }
        webView.reload();
    }


    public void showDataPicker(JSONObject jsonObject, final CallBackFunction callback) {
        Calendar c = Calendar.getInstance();
        // A missing or non-integer year leaves curYear at 0, which selects the current year below.
        int curYear = 0;
        try {
            curYear = jsonObject.getInt("year");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        int minYear = 1900;
        int maxYear = c.get(Calendar.YEAR);
        int shownYear = curYear;
        if (shownYear == 0)
            shownYear = c.get(Calendar.YEAR);
        PickTimeDialog.Builder builder = new PickTimeDialog.Builder(activity);
        builder.setPositiveButton(StrUtils.getLocalText(R.string.sure), new PickTimeDialog.DialogInterface() {
            @Override
            public void onClick(Dialog dialog, final int year) {
                dialog.dismiss();
                try {
                    // Confirming answers with the picked year as success data, e.g. {"year":1990}.
                    JSONObject responseJson = new JSONObject();
                    responseJson.put("year", year);
                    LogUtils.ij("year:" + year);
                    callbackSuccess(callback, responseJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Raised just before setTimePickerData reads it, so the range runs from 1900 to two years
        // after the current year: a current year Y gives 1900 to Y+2.
        maxYear += 2;
        builder.setTimePickerData(minYear, maxYear);
        builder.setCurrent(shownYear);
        builder.create().show();
    }

    public void showCenterToast(JSONObject jsonObject, CallBackFunction handler) {

        try {
            String content = jsonObject.getString("content");
            // The content passes through ResourcesUtil.getString before display; the popup is half
            // the app width and is destroyed on dismiss.
            content = ResourcesUtil.getString(content);
            LogUtils.i("content:" + content);
            new XPopup.Builder(activity)
                    .isDestroyOnDismiss(true)
                    .hasNavigationBar(false)
                    .popupWidth(XPopupUtils.getAppWidth(activity) / 2)
                    .asCustom(new ToastPopupView(activity, content))
                    .show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 弹框展示
     *
     * @param jsonObject
     * @param handler
     */
    public void showDialog(JSONObject jsonObject, final CallBackFunction handler) {
        try {
            IosDialog iosDialog = new IosDialog(activity).builder()
                    .setPositiveButton(StrUtils.getLocalText(R.string.sureText), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirm answers with a bare "{}" string, not the error/data
                            // envelope; cancel sends nothing, so the page hears only
                            // confirmations.
                            handler.onCallBack(new JSONObject().toString());
                        }
                    }).setNegativeButton(StrUtils.getLocalText(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
            // The title is set only when present and non-empty, while dec becomes the message even
            // when empty.
            if (jsonObject.has("title")) {
                String title = jsonObject.getString("title");
                if (!TextUtils.isEmpty(title))
                    iosDialog.setTitle(ResourcesUtil.getString(title));
            }
            if (jsonObject.has("dec")) {
                String dec = jsonObject.getString("dec");
                iosDialog.setMsg(ResourcesUtil.getString(dec));
            }
            iosDialog.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
}
