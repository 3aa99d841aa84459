/*
 * Sets up process-wide state when the app starts: it keeps the application context, initialises
 * Utils, stores the screen size in Constant and starts Umeng analytics on the "official" channel.
 * Static accessors then hand out the context, the pending popup callback and the OSS client to
 * other code.
 */
package com.priralin;

import android.app.Application;
import android.content.Context;

import com.alibaba.sdk.android.oss.OSS;
import com.priralin.constants.Constant;
import com.priralin.utils.Utils;
import com.garrivo.jsmodel.CallBackFunction;
import com.umeng.analytics.MobclickAgent;

public class CheYaApplication extends Application {
    private static Context context;
    //当前弹窗页面(popupModal)等待回复的回调
    private static CallBackFunction callback;
    //阿里云上传客户端; 未配置时为null, 上传走 Constant.UPLOAD_IMAGE
    public static OSS oss;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        Utils.init(this);
        // Width and height are read once at start, in pixels, in the orientation the app launched
        // in.
        Constant.width = getResources().getDisplayMetrics().widthPixels;
        Constant.height = getResources().getDisplayMetrics().heightPixels;
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, getString(R.string.umeng_appkey), "official"));
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Only one callback is held; setting a new one replaces the earlier one without calling it.
     */
    public static void setCallback(CallBackFunction function) {
        callback = function;
    }

    public static CallBackFunction getCallback() {
        return callback;
    }

    public static OSS getOss() {
        return oss;
    }
}
