package com.garrivo.bluetooth;

import android.app.Activity;
import android.os.CountDownTimer;

import com.priralin.popup.ProgressPopup;
import com.priralin.utils.LogUtils;

/**
 * CountDownTimer whose callbacks post UI work to the manager's handler. onTick updates progress
 * and onFinish reconnects.
 */
public class ReconnectCountDownTimer extends CountDownTimer {

    public final Activity activity;
    public final MyBluetoothManger manager;
    public final ProgressPopup popup;

    public ReconnectCountDownTimer(MyBluetoothManger myBluetoothManger, long l, long l1, ProgressPopup progressPopup, Activity activity1) {
        super(l, l1);
        manager = myBluetoothManger;
        popup = progressPopup;
        activity = activity1;
    }

    @Override
    public void onFinish() {
        LogUtils.i("wwwww", "connectDevice111:" + MyBluetoothManger.getInstance().deviceAdress);
        manager.handler.post(new ReconnectTask(this));
    }

    @Override
    public void onTick(long l) {
        manager.handler.post(new ProgressUpdateTask(this, l));
    }
}
