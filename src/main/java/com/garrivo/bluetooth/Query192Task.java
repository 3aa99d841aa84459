/*
 * Decides after a connection whether the device is switched with transfer4StarMode or
 * transfer192Mode. Unless this is a reconnection, a saved per-device flag of 1 goes straight to
 * transfer4StarMode. Otherwise query192 is sent up to three times, each followed by a 500 ms sleep
 * and a check of manager.isCarMode; once the flag is set, the task ends with transfer4StarMode. If
 * all queries fail and no "sent" flag is saved, transfer192Mode is sent and a
 * DisconnectAndCountdownTask is posted. UI work goes through manager.handler, because this method
 * blocks with Thread.sleep.
 */
package com.garrivo.bluetooth;

import android.app.Activity;

import com.priralin.constants.Constant;
import com.priralin.utils.LogUtils;
import com.priralin.utils.SPUtils;

public class Query192Task implements Runnable {

    public final Activity activity;
    public final MyBluetoothManger manager;

    public Query192Task(MyBluetoothManger myBluetoothManger, Activity activity) {
        this.manager = myBluetoothManger;
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // On a reconnection the saved mode flag is ignored, and the queries always run.
            if (!manager.isReconnection) {
                // The key is the constant prefix followed by the device name, so each device has
                // its own flag; a missing key reads as 0.
                int mode = SPUtils.getBluetoothInstance().getInt(Constant.K_192_MODEL_H + manager.deviceName, 0);
                LogUtils.i("mode:" + mode);
                MyBluetoothManger.getInstance().printLog("判断本地保存：" + manager.deviceName + "是不是192模式");
                if (mode == 1) {
                    MyBluetoothManger.getInstance().printLog("本地保存的" + manager.deviceName + "是192模式");
                    manager.transfer4StarMode();
                    return;
                }
                MyBluetoothManger.getInstance().printLog("本地保存的" + manager.deviceName + "不是192模式");
            }

            // The first query waits one second, and each isCarMode check comes after a 500 ms
            // pause that gives the reply time to arrive.
            Thread.sleep(1000);
            manager.query192(activity);
            Thread.sleep(500);
            if (manager.isCarMode) {
                manager.transfer4StarMode();
                return;
            }
            // A match means DisconnectAndCountdownTask already saved this device. On a
            // reconnection the task then stops after one failed query, without sending
            // transfer192Mode again. For any other device the countdown flag is cleared instead.
            if (SPUtils.getBluetoothInstance().getString(Constant.K_BLUETOOTH_DEVICE_NAME, "").equals(manager.deviceName)) {
                manager.printLog("未收到查询结果");
                if (manager.isReconnection) {
                    manager.isReconnection = false;
                    manager.printLog("192设置失败");
                    return;
                }
            } else {
                manager.isCountDownStatus = false;
            }
            manager.query192(activity);
            Thread.sleep(500);
            if (manager.isCarMode) {
                manager.transfer4StarMode();
                return;
            }
            manager.printLog("未收到查询结果");
            manager.query192(activity);
            Thread.sleep(500);
            if (manager.isCarMode) {
                manager.transfer4StarMode();
                return;
            }
            manager.printLog("未收到查询结果");

            // This flag uses a separate key from the mode flag. A value of 1 only logs, skipping
            // both transfer192Mode and the disconnect.
            int sendmode = SPUtils.getBluetoothInstance().getInt(Constant.K_192_MODEL_SEND + manager.deviceName, 0);
            LogUtils.i("mode:" + sendmode);
            MyBluetoothManger.getInstance().printLog("判断本地保存：" + manager.deviceName + "发送过192模式没");
            if (sendmode == 1) {
                MyBluetoothManger.getInstance().printLog("本地保存" + manager.deviceName + "发送过192模式");
            } else {
                MyBluetoothManger.getInstance().printLog("本地保存" + manager.deviceName + "没有发送过192模式");
                manager.transfer192Mode();
                Thread.sleep(1000);
                // Saving the name, disconnecting and showing the popup happen on the handler, one
                // second after transfer192Mode.
                manager.handler.post(new DisconnectAndCountdownTask(this));
            }
            Thread.sleep(500);
            if (manager.isNotify) {
                manager.handler.post(new ConnectErrorToastTask(this));
            }
        } catch (InterruptedException e) {
            // An interrupt during any sleep is rethrown unchecked, which ends the run with an
            // exception.
            throw new RuntimeException(e);
        }
    }
}
