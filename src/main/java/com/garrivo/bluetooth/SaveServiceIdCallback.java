/*
 * Handles the HTTP reply for one device: it reads the integer "data" field as the device's
 * serviceId and stores the device through DBUtils.
 */
package com.garrivo.bluetooth;

import com.priralin.db.UserDeviceDb;
import com.priralin.mvp.presenter.HttpUtils;
import com.priralin.utils.DBUtils;
import com.priralin.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveServiceIdCallback extends HttpUtils.HttpCallBack {

    public final MyBluetoothManger manager;
    public final UserDeviceDb device;

    public SaveServiceIdCallback(MyBluetoothManger myBluetoothManger, UserDeviceDb device) {
        this.manager = myBluetoothManger;
        this.device = device;
    }

    @Override
    public void onSusscess(String result) {
        LogUtils.ij("data:" + result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            // JSONException is thrown when the body is not JSON or "data" is missing or not
            // numeric. The exception is only printed, serviceId keeps its old value, and nothing
            // is saved.
            device.serviceId = jsonObject.getInt("data");
            DBUtils.saveDeviceData(DBUtils.creatDb(), device);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
