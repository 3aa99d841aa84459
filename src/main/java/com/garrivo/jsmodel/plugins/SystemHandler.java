/*
 * Handles page requests tied to the logged-in user: binding a push registration, refreshing the
 * device list and picking a date and time. bindJPush posts a binding record built from the page's
 * fields and the stored registration ID, then calls getDeviceInfo. For a logged-in user with a
 * non-empty ID, getDeviceInfo runs fetchDeviceList on the io scheduler, and DeviceListCallBack
 * stores the response. selectTime shows a date picker and sends the chosen time back to the page.
 */
package com.garrivo.jsmodel.plugins;

import android.app.Activity;
import android.text.TextUtils;

import com.priralin.CheYaApplication;
import com.priralin.constants.Constant;
import com.priralin.mvp.presenter.HttpUtils;
import com.priralin.utils.DownLoadUtils;
import com.priralin.utils.FormatUtil;
import com.priralin.utils.LogUtils;
import com.priralin.utils.SharedPreferenceUtils;
import com.priralin.widgets.CustomDatePicker;
import com.garrivo.jsmodel.CallBackFunction;
import com.garrivo.jsmodel.DefaultHandler;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemHandler extends DefaultHandler {

    /**
     * Emits true right after getJson returns, not when its response is stored; the sid query
     * parameter carries the saved session ID, or is empty if none was saved.
     */
    public static void fetchDeviceList(Activity activity, ObservableEmitter e) throws Throwable {
        HttpUtils httpUtils = new HttpUtils();
        String phpSessionId = SharedPreferenceUtils.get(activity, Constant.K_PHP_SESSION, "");
        LogUtils.i("phpSessionId loaded:" + !TextUtils.isEmpty(phpSessionId));
        httpUtils.getJson(Constant.API_GET_DEVICE_LIST + "?sid=" + phpSessionId, new DeviceListCallBack());
        e.onNext(true);
    }

    public static void logEvent(Object t) throws Throwable {
        LogUtils.i("");
    }


    /**
     * Does nothing unless isLogin is true and the user ID is non-empty; errors from the stream are
     * only printed.
     */
    public static void getDeviceInfo(Activity activity) {


        String userId = Constant.getUserId();
        LogUtils.i("userId:" + userId);

        if (Constant.isLogin()) {

            if (!TextUtils.isEmpty(userId)) {
                // The request runs on the io scheduler, and the emitted value is observed on the
                // main thread.
                Observable.create((ObservableOnSubscribe<Boolean>) e -> fetchDeviceList(activity, e)).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> logEvent(aBoolean), e -> e.printStackTrace());
            }

        }

    }

    public void bindJPush(JSONObject data, CallBackFunction currentCallBack) {
        try {

            String userId = data.getString("userId");
            String alias = data.getString("alias");
            String mobile = data.getString("mobile");
            String isDelete = data.getString("isDelete");

            // createTime and updateTime are both set to this one value.
            String nowTime = FormatUtil.getNewDate();

            // If no registration ID was stored, an empty one is sent as is.
            String registrationID = SharedPreferenceUtils.getStringSP(CheYaApplication.getContext(), DefaultHandler.PREFS_NAME, DefaultHandler.JPUSH_REGISTRATIONID, "");

            LogUtils.i("wwwww", "registrationID :" + registrationID);

            JSONObject record = new JSONObject();

            record.put("userId", userId);
            record.put("registrationId", registrationID);
            record.put("alias", alias);
            record.put("tags", "");
            record.put("mobile", mobile);
            record.put("createTime", nowTime);
            record.put("updateTime", nowTime);
            record.put("isDelete", isDelete);
            record.put("platform", "android");
            record.put("version", Constant.VERSION);

            String paramsValue = record.toString();
            // This method never answers the page's callback; after the post, it refreshes the
            // device list and saves the user id.
            DownLoadUtils.httpPost(Constant.JPUSH_BINDING_YESORNO, paramsValue);

            getDeviceInfo(activity);

            // The page's userId is saved under the plain key userId in PREFS_NAME, without the
            // local-storage prefix.
            SharedPreferenceUtils.setStringSP(CheYaApplication.getContext(), DefaultHandler.PREFS_NAME, "userId", userId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void playAudio(JSONObject data, CallBackFunction currentCallBack) {



        try {
            String recordID = data.getString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * 选择日期时间
     */
    public void selectTime(JSONObject data, CallBackFunction currentCallBack) {

        try {
            String  select_time = data.getString("startTime");
            String show_time=data.getString("showTime");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            String now = sdf.format(new Date());

            CustomDatePicker customDatePicker = new CustomDatePicker(fragment.getActivity(), new CustomDatePicker.ResultHandler() {
                @Override
                public void handle(String time) {
                    // The chosen time is returned as {"time": time}, and the callback runs once
                    // for each handle call.
                    JSONObject back = new JSONObject();
                    try {
                        back.put("time", time);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    callbackSuccess(currentCallBack, back);


                }
            }, select_time, now);

            customDatePicker.showSpecificTime(false);
            customDatePicker.setIsLoop(false);
            customDatePicker.show(show_time);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
