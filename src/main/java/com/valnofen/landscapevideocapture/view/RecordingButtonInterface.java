/*
 * Actions the capture screen forwards to its controller: record, accept, decline, camera switch,
 * orientation, resolution, flash, tap-to-focus, exposure steps and timer start.
 */
package com.valnofen.landscapevideocapture.view;

import android.graphics.Point;
import android.hardware.Camera;

/**
 * 录像界面的按钮和手势
 */
public interface RecordingButtonInterface {
    void onRecordButtonClicked();

    void onAcceptButtonClicked();

    void onDeclineButtonClicked();

    void onSwitchCamera(boolean isFrontCamera);

    void onOrientationButtonClicked();

    //重拍: 选分辨率
    void onChongPai();

    //闪光灯
    void onShangGuang();

    boolean onFoucs(Point point, Camera.AutoFocusCallback callback);

    boolean onExposure(boolean isZoomIn, int grade);

    void onTimerCountStart();
}
