/*
 * Wraps an electricity value in a JSON message of the form
 * {"method":"cbDeviceElectricity","data":{"data":value}}. It then sends the same string to the
 * webView of each fragment in the singleton's fragmentList.
 */
package com.garrivo.bluetooth;

import org.json.JSONException;
import org.json.JSONObject;

public class SendElectricityTask implements Runnable {

    public final MyBluetoothManger manager;
    public final String electricity;

    public SendElectricityTask(MyBluetoothManger myBluetoothManger, String electricity) {
        this.manager = myBluetoothManger;
        this.electricity = electricity;
    }

    @Override
    public void run() {
        //发送json
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("method", "cbDeviceElectricity");
            JSONObject object = new JSONObject();
            object.put("data", electricity);
            jsonObject.put("data", object);
            // The list comes from MyBluetoothManger.getInstance(), not from the manager field. An
            // empty list sends nothing.
            for (int i = 0; i < MyBluetoothManger.getInstance().fragmentList.size(); i++) {
                MyBluetoothManger.getInstance().fragmentList.get(i).webView.send(jsonObject.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
