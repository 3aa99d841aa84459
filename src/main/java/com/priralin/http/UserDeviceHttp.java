/*
 * Builds a record of the current device for the logged-in user and posts it as JSON to the
 * device-info endpoint. If the post succeeds, it stores the same record locally with the id the
 * server returns. Each field is written to both a UserDeviceDb and a JSONObject, so the upload and
 * the local row carry matching values. Nothing is sent when the user is not logged in or has no
 * id.
 */
package com.priralin.http;

import android.app.Activity;
import android.text.TextUtils;

import com.priralin.constants.Constant;
import com.priralin.db.UserDeviceDb;
import com.priralin.model.DeviceInfo;
import com.priralin.mvp.presenter.HttpUtils;
import com.priralin.utils.DBUtils;
import com.priralin.utils.LogUtils;
import com.priralin.utils.PackageUtils;
import com.priralin.utils.SharedPreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDeviceHttp {
    public static void uploadDeviceInfo(Activity activity, DeviceInfo deviceInfo) throws JSONException {
        final String userId = Constant.getUserId();
        LogUtils.i("userId:" + userId);
        // Stopping here means no request is made and no local row is written.
        if (!Constant.isLogin() || TextUtils.isEmpty(userId)) {
            return;
        }
        HttpUtils httpUtils = new HttpUtils();
        Map<String, String> map = new HashMap<>();
        final JSONObject jsonObject = new JSONObject();
        final UserDeviceDb userDeviceDb = new UserDeviceDb();
        // ctime is in whole seconds, so a clock of 1700000000123 ms gives 1700000000.
        long lastDeviceTime = System.currentTimeMillis()/1000;
        userDeviceDb.ctime = lastDeviceTime;
        jsonObject.put("ctime",lastDeviceTime);
        if (deviceInfo != null) {
            userDeviceDb.deviceName = deviceInfo.getDeviceName();
            jsonObject.put("deviceName", deviceInfo.getDeviceName());
            userDeviceDb.deviceVersion = deviceInfo.getDeviceVersion();
            jsonObject.put("deviceVersion", deviceInfo.getDeviceVersion());
            userDeviceDb.firmwareVersion = deviceInfo.getFirmwareVersion();
            jsonObject.put("firmwareVersion", deviceInfo.getFirmwareVersion());
            userDeviceDb.hardwareVersion = deviceInfo.getHardVersion();
            jsonObject.put("hardwareVersion", deviceInfo.getHardVersion());
            userDeviceDb.softwareVersion = deviceInfo.getSoftVersion();
            jsonObject.put("softwareVersion",deviceInfo.getSoftVersion());
        } else {
            // Without a DeviceInfo, only the saved current device name is used, and the version
            // fields stay unset in both the row and the JSON; an empty name ends the upload.
            String name = SharedPreferenceUtils.get(activity, Constant.K_CURRENT_DEVICE, "");
            if (TextUtils.isEmpty(name)) {
                return;
            }
            userDeviceDb.deviceName = name;
            jsonObject.put("deviceName", name);
        }
        userDeviceDb.dragyVersion = PackageUtils.getPackageInfo(activity).versionName;
        jsonObject.put("dragyVersion", userDeviceDb.dragyVersion);
        // Unlike ctime, mtime is kept in milliseconds.
        userDeviceDb.mtime = System.currentTimeMillis();
        jsonObject.put("mtime", userDeviceDb.mtime);
        userDeviceDb.userId = userId;
        jsonObject.put("userId",userId);

        // The session id goes into the sid query parameter; if none is saved, the URL ends in
        // "?sid=".
        String sessionId = SharedPreferenceUtils.get(activity, Constant.K_PHP_SESSION, "");
        LogUtils.ij("map:" + jsonObject.toString());
        map.put("record", jsonObject.toString());
        httpUtils.postJson(Constant.API_UPLOAD_DEVICE_INFO + "?sid=" + sessionId, jsonObject.toString(), new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                LogUtils.ij("data:" + data);
                try {
                    JSONObject response = new JSONObject(data);
                    // If "data" is missing or not a number, getInt throws, the catch below handles
                    // it, and the row is never saved.
                    userDeviceDb.serviceId = response.getInt("data");
                    DBUtils.saveDeviceData(DBUtils.creatDb(), userDeviceDb);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
