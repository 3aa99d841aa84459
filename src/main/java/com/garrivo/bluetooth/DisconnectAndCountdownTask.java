/*
 * Posted by Query192Task after transfer192Mode has been sent. It saves the device name,
 * disconnects, and starts manager.countDownTimer with a ProgressPopup that touching outside cannot
 * close.
 */
package com.garrivo.bluetooth;

import com.priralin.constants.Constant;
import com.priralin.popup.ProgressPopup;
import com.priralin.utils.SPUtils;
import com.lxj.xpopup.XPopup;

public class DisconnectAndCountdownTask implements Runnable {

    public final Query192Task task;

    public DisconnectAndCountdownTask(Query192Task query192Task) {
        this.task = query192Task;
    }

    @Override
    public void run() {
        task.manager.printLog("断开连接");

        // Query192Task later compares this saved name with manager.deviceName to recognise a
        // device that has already gone through this disconnect and countdown.
        SPUtils.getBluetoothInstance().put(Constant.K_BLUETOOTH_DEVICE_NAME, task.manager.deviceName);
        task.manager.isCountDownStatus = true;
        task.manager.disconnectDevice(task.activity);
        task.manager.printLog("倒计时");
        // The same popup instance is shown and then handed to the countdown, which updates its
        // progress and dismisses it at the end.
        ProgressPopup progressPopup = new ProgressPopup(task.activity);
        new XPopup.Builder(task.activity)
                .isDestroyOnDismiss(true)
                .hasNavigationBar(false)
                .dismissOnTouchOutside(false)
                .asCustom(progressPopup)
                .show();
        task.manager.countDownTimer(task.activity, progressPopup);
    }
}
