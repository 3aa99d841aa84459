/*
 * Turns a remaining time reported by ReconnectCountDownTimer into a percentage for the
 * ProgressPopup.
 */
package com.garrivo.bluetooth;

public class ProgressUpdateTask implements Runnable {

    public final ReconnectCountDownTimer timer;
    public final long millisUntilFinished;

    public ProgressUpdateTask(ReconnectCountDownTimer reconnectCountDownTimer, long millisUntilFinished) {
        this.timer = reconnectCountDownTimer;
        this.millisUntilFinished = millisUntilFinished;
    }

    /**
     * The percentage assumes a 45-second countdown and uses integer division. For example, with
     * 30000 ms left, 30000/1000 = 30, and (45 - 30) * 100 / 45 = 33.
     */
    @Override
    public void run() {
        //更新进度条的任务
        int progress = (int) ((45 - millisUntilFinished / 1000) * 100 / 45);
        timer.popup.setProgress(progress);
    }
}
