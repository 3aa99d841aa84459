/*
 * Inflates the capture layout and forwards each button, and a tap on the preview, to a
 * RecordingButtonInterface. A loop posted from the constructor repeats every 50 ms: while
 * recording it shows elapsed time as mm:ss.ss and passes it to the VideoCaptureListener, and
 * whenever Bluetooth data is present it shows speed. The updateUI methods switch which controls
 * show for the idle, recording and finished states; updateUIRecordingOngoing sets the clock origin
 * and updateUIRecordingFinished clears it. Each new score is added to a list, and the score strip
 * is rebuilt from that list.
 */
package com.valnofen.landscapevideocapture.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrivo.bluetooth.BluetoothDataProcess;
import com.priralin.R;
import com.priralin.constants.Constant;
import com.priralin.listener.VideoCaptureListener;
import com.priralin.model.VideoScoreInfo;
import com.valnofen.landscapevideocapture.adapter.HorizontalListViewAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 录像界面: 相机预览, 录制/完成/退出/切换相机/闪光灯/分辨率/方向/曝光按钮, 录制计时(毫秒交给
 * VideoCaptureListener), 仪器的实时速度和成绩
 */
public class VideoCaptureView extends FrameLayout {
    /**
     * Refresh period of the timer and speed loop, in ms.
     */
    private static final int TICK = 50;

    private final SurfaceView preview;
    private final TextView recordButton, timerView, speedView;
    private final View acceptButton, declineButton, switchButton, flashButton, resolutionButton;
    private final ImageView thumbView;
    private final LinearLayout scoresLayout;
    private RecordingButtonInterface recordingInterface;
    private VideoCaptureListener captureListener;
    private BluetoothDataProcess bluetoothDataProcess;
    private boolean frontCamera, switchingEnabled;
    /**
     * Uptime when recording began; -1 means not recording, which stops the timer text and progress
     * reports.
     */
    private long recordStart = -1;
    /**
     * Sent unchanged with each exposure click; this view never changes it.
     */
    private int exposureGrade = 1;
    /**
     * Every score so far, in arrival order.
     */
    private final List<VideoScoreInfo> scores = new ArrayList<>();
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (recordStart >= 0) {
                long elapsed = SystemClock.uptimeMillis() - recordStart;
                // E.g. 83,450 ms shows 01:23.45; minutes keep counting past 59.
                timerView.setText(String.format(Locale.ENGLISH, "%02d:%05.2f", elapsed / 60000, elapsed % 60000 / 1000f));
                if (captureListener != null) {
                    captureListener.captureProgress(elapsed);
                }
            }
            // Runs whether or not recording, as soon as a process with current data is set.
            if (bluetoothDataProcess != null && bluetoothDataProcess.currData != null) {
                double speed = bluetoothDataProcess.currData.getSpeed();
                // Speed is taken as km/h; e.g. 100 km/h shows 62.1 mph.
                speedView.setText(Constant.isMile() ? String.format(Locale.ENGLISH, "%.1f mph", speed / 1.609344)
                        : String.format(Locale.ENGLISH, "%.1f km/h", speed));
            }
            // Reposts itself; nothing here removes the callback.
            postDelayed(this, TICK);
        }
    };

    public VideoCaptureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_videocapture, this);
        preview = findViewById(R.id.videocapture_preview_sv);
        recordButton = findViewById(R.id.videocapture_record);
        acceptButton = findViewById(R.id.videocapture_accept);
        declineButton = findViewById(R.id.videocapture_decline);
        switchButton = findViewById(R.id.videocapture_switch);
        flashButton = findViewById(R.id.videocapture_flash);
        resolutionButton = findViewById(R.id.videocapture_resolution);
        timerView = findViewById(R.id.videocapture_timer);
        speedView = findViewById(R.id.videocapture_speed);
        thumbView = findViewById(R.id.videocapture_thumb);
        scoresLayout = findViewById(R.id.videocapture_scores);
        // These listeners call recordingInterface without a null check, so it must be set before
        // any click or tap.
        recordButton.setOnClickListener(v -> recordingInterface.onRecordButtonClicked());
        acceptButton.setOnClickListener(v -> recordingInterface.onAcceptButtonClicked());
        declineButton.setOnClickListener(v -> recordingInterface.onDeclineButtonClicked());
        // Asks for the opposite of the facing last given to setCameraFacing, which the caller must
        // update after each switch.
        switchButton.setOnClickListener(v -> recordingInterface.onSwitchCamera(!frontCamera));
        flashButton.setOnClickListener(v -> recordingInterface.onShangGuang());
        resolutionButton.setOnClickListener(v -> recordingInterface.onChongPai());
        findViewById(R.id.videocapture_orientation).setOnClickListener(v -> recordingInterface.onOrientationButtonClicked());
        findViewById(R.id.videocapture_exposure_up).setOnClickListener(v -> recordingInterface.onExposure(true, exposureGrade));
        findViewById(R.id.videocapture_exposure_down).setOnClickListener(v -> recordingInterface.onExposure(false, exposureGrade));
        // Focus is requested where the finger lifts, the focus callback does nothing, and
        // returning true consumes every touch on the preview.
        preview.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                recordingInterface.onFoucs(new Point((int) event.getX(), (int) event.getY()), (success, camera) -> {
                });
            }
            return true;
        });
        // Starts before any listener or data source is set; the null checks in tick allow that.
        post(tick);
    }

    public void setRecordingButtonInterface(RecordingButtonInterface recordingInterface) {
        this.recordingInterface = recordingInterface;
    }

    public void setVideoCaptureListener(VideoCaptureListener listener) {
        this.captureListener = listener;
    }

    public void setBluetoothDataProcess(BluetoothDataProcess process) {
        this.bluetoothDataProcess = process;
    }

    public SurfaceHolder getPreviewSurfaceHolder() {
        return preview.getHolder();
    }

    public void setCameraFacing(boolean front) {
        this.frontCamera = front;
    }

    public void setCameraSwitchingEnabled(boolean enabled) {
        this.switchingEnabled = enabled;
        // Kept so updateUINotRecording can bring the button back after recording hides it.
        switchButton.setVisibility(enabled ? VISIBLE : GONE);
    }

    //前置相机没有闪光灯
    public void setFrontCameraUI() {
        flashButton.setVisibility(GONE);
    }

    public void setRearCameraUI() {
        flashButton.setVisibility(VISIBLE);
    }

    public void updateUINotRecording() {
        recordButton.setVisibility(VISIBLE);
        recordButton.setSelected(false);
        recordButton.setText(R.string.record);
        acceptButton.setVisibility(GONE);
        thumbView.setVisibility(GONE);
        resolutionButton.setVisibility(VISIBLE);
        switchButton.setVisibility(switchingEnabled ? VISIBLE : GONE);
    }

    public void updateUIRecordingOngoing() {
        recordButton.setSelected(true);
        recordButton.setText(R.string.stop);
        resolutionButton.setVisibility(GONE);
        switchButton.setVisibility(GONE);
        // Set before notifying, so the next tick already counts from here; needs
        // recordingInterface set.
        recordStart = SystemClock.uptimeMillis();
        recordingInterface.onTimerCountStart();
    }

    //录完: 显示第一帧和完成按钮
    public void updateUIRecordingFinished(Bitmap thumb) {
        // Stops the timer and progress reports; the timer text keeps the last value shown.
        recordStart = -1;
        recordButton.setVisibility(GONE);
        acceptButton.setVisibility(VISIBLE);
        // A null bitmap leaves the thumbnail view as it was.
        if (thumb != null) {
            thumbView.setImageBitmap(thumb);
            thumbView.setVisibility(VISIBLE);
        }
    }

    public void showTimer(boolean show) {
        timerView.setVisibility(show ? VISIBLE : GONE);
    }

    //录制中录制按钮闪烁
    public void setBeginEndAnimation(boolean recording) {
        if (recording) {
            // Fades to 30% and back, 600 ms each way, until cleared.
            Animation blink = new AlphaAnimation(1f, 0.3f);
            blink.setDuration(600);
            blink.setRepeatMode(Animation.REVERSE);
            blink.setRepeatCount(Animation.INFINITE);
            recordButton.startAnimation(blink);
        } else {
            recordButton.clearAnimation();
        }
    }

    //一项成绩出来: 加到成绩条里
    public void setScoreInfo(VideoScoreInfo scoreInfo) {
        // The list only grows, and each call rebuilds every item view from the adapter into a
        // plain LinearLayout.
        scores.add(scoreInfo);
        HorizontalListViewAdapter adapter = new HorizontalListViewAdapter(getContext(), scores);
        scoresLayout.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            scoresLayout.addView(adapter.getView(i, null, scoresLayout));
        }
    }
}
