/*
 * Runs when the reconnect countdown ends. It closes the progress popup, clears allDataStr, clears
 * the countdown flag and sets isReconnection, so that Query192Task skips the saved-mode check and
 * stops after one failed query. It then registers the GATT update receiver again and connects to
 * the saved address.
 */
package com.garrivo.bluetooth;

import android.content.Context;
import android.os.Build;

public class ReconnectTask implements Runnable {

    public final ReconnectCountDownTimer timer;

    public ReconnectTask(ReconnectCountDownTimer reconnectCountDownTimer) {
        this.timer = reconnectCountDownTimer;
    }

    @Override
    public void run() {
        timer.popup.dismiss();
        timer.manager.printLog("重新连接");
        MyBluetoothManger.getInstance().allDataStr = "";
        MyBluetoothManger.getInstance().isCountDownStatus = false;
        MyBluetoothManger.getInstance().isReconnection = true;
        // The overload with RECEIVER_NOT_EXPORTED exists from API 33 (TIRAMISU). It limits the
        // receiver to the app's own and system broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            timer.activity.registerReceiver(MyBluetoothManger.getGattUpdateReceiver(timer.manager), MyBluetoothManger.getInstance().makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            timer.activity.registerReceiver(MyBluetoothManger.getGattUpdateReceiver(timer.manager), MyBluetoothManger.getInstance().makeGattUpdateIntentFilter());
        }

        // The receiver is registered before connect is called, so broadcasts from this connection
        // attempt can reach it.
        MyBluetoothManger.getInstance().mBluetoothLeService.connect(MyBluetoothManger.getInstance().deviceAdress);

    }
}
