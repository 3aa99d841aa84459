/*
 * Parses a device-list HTTP response and saves each device to the local database. The response
 * must have code 0 and a nested data object whose total is above zero. Gson then reads that
 * object's inner data string as a list of UserDeviceDb records. Each record gets serviceId copied
 * from its id and is saved through DBUtils.
 */
package com.garrivo.jsmodel.plugins;

import com.priralin.db.UserDeviceDb;
import com.priralin.mvp.presenter.HttpUtils;
import com.priralin.utils.DBUtils;
import com.priralin.utils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceListCallBack extends HttpUtils.HttpCallBack {

    @Override
         public void onSusscess(String data) {
        LogUtils.ij("data:" + data);

        try {
            JSONObject jsonObject=new JSONObject(data);

            int code=jsonObject.getInt("code");

            if(code==0&&jsonObject.has("data")){

                JSONObject responseData=jsonObject.getJSONObject("data");

                if(responseData.has("total") && responseData.has("data") && responseData.getInt("total")>0){
                    String listJSON=responseData.getString("data");
                    Gson gson=new Gson();

                    Type type = new TypeToken<List<UserDeviceDb>>() {
                    }.getType();

                    List<UserDeviceDb> list = gson.fromJson(listJSON, type);
                    for(int i=0;i<list.size();i++){
                        // serviceId is filled from getId before saving, so the stored record
                        // carries the server's id in that field as well.
                        list.get(i).serviceId=list.get(i).getId();
                        DBUtils.saveDeviceData(DBUtils.creatDb(), list.get(i));
                    }
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is rethrown as an unchecked exception rather than swallowed, so it
            // reaches whatever invoked onSusscess.
            throw new RuntimeException(e);
        }
    }
}
