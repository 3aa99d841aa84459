/*
 * Defines a Service that cannot be bound and can post a parameter map to a URL through HttpUtils,
 * logging the raw response and then the cfg_ad_dragy string nested under data.configData.
 */
package com.priralin.receiver;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.priralin.mvp.presenter.HttpUtils;
import com.priralin.utils.LogUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class DragyAppService extends Service {

    public DragyAppService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind to this service.
        return null;
    }
    public void sendIntelPostRequest(String url, Map<String, Object> params) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.postMap(url, params, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                LogUtils.i("data:" + data);
                try {
                    // A missing key or non-object anywhere along data.configData.cfg_ad_dragy
                    // throws JSONException, which is only printed; the raw response has already
                    // been logged above.
                    LogUtils.i("从网络中获得图片" + new JSONObject(data).getJSONObject("data").getJSONObject("configData").getString("cfg_ad_dragy"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
