/*
 * Drives the reconnect countdown. Each tick posts a ProgressUpdateTask with the remaining
 * milliseconds, and the finish posts a ReconnectTask. Both are posted through manager.handler and
 * read this timer's popup, manager and activity.
 */
package com.garrivo.bluetooth;

import android.app.Activity;
import android.os.CountDownTimer;

import com.priralin.popup.ProgressPopup;
import com.priralin.utils.LogUtils;

public class ReconnectCountDownTimer extends CountDownTimer {

    public final Activity activity;
    public final MyBluetoothManger manager;
    public final ProgressPopup popup;

    public ReconnectCountDownTimer(MyBluetoothManger myBluetoothManger, long millisInFuture, long countDownInterval, ProgressPopup progressPopup, Activity activity) {
        super(millisInFuture, countDownInterval);
        manager = myBluetoothManger;
        popup = progressPopup;
        this.activity = activity;
    }

    /**
     * The log reads the address from the singleton, the same address that ReconnectTask connects
     * to.
     */
    @Override
    public void onFinish() {
        LogUtils.i("wwwww", "connectDevice111:" + MyBluetoothManger.getInstance().deviceAdress);
        manager.handler.post(new ReconnectTask(this));
    }

    @Override
    public void onTick(long millisUntilFinished) {
        manager.handler.post(new ProgressUpdateTask(this, millisUntilFinished));
    }
}
