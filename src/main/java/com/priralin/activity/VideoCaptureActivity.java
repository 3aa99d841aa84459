/*
 * Runs a landscape video recording screen that records through a VideoRecorder drawing on the
 * capture view's preview surface, while Bluetooth callbacks feed test samples and score entries
 * keyed by the elapsed recording time. onCreate must run initState before setupCaptureView,
 * because initRecorder reads outputFile and frontCamera. Stopping a recording of at least one
 * second builds a VideoDetailsDb record and stores it through DBHandler on an RxJava io thread.
 * Back on the main thread it then opens TranscribeActivity with the output path and finishes.
 * Camera switches and resolution picks restart the activity with new intent extras instead of
 * reconfiguring the recorder in place. The flags recording and displaySeconds are shared by the
 * button, progress and Bluetooth callbacks.
 */
package com.priralin.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore.MediaColumns;
import android.provider.MediaStore.Video;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.priralin.R;
import com.priralin.constants.Constant;
import com.priralin.db.VideoDetailsDb;
import com.priralin.listener.VideoCaptureListener;
import com.priralin.listener.VideoDateListener;
import com.priralin.model.TestData;
import com.priralin.model.VideoScoreInfo;
import com.priralin.mvp.WeatherManager;
import com.priralin.utils.Bimp;
import com.priralin.utils.LogUtils;
import com.priralin.utils.ResourcesUtil;
import com.priralin.utils.SharedPreferenceUtils;
import com.priralin.utils.StrUtils;
import com.google.gson.Gson;
import com.valnofen.landscapevideocapture.CLog;
import com.valnofen.landscapevideocapture.VideoFile;
import com.valnofen.landscapevideocapture.camera.CameraWrapper;
import com.valnofen.landscapevideocapture.camera.NativeCamera;
import com.valnofen.landscapevideocapture.configuration.CaptureConfiguration;
import com.valnofen.landscapevideocapture.configuration.PredefinedCaptureConfigurations.CaptureQuality;
import com.valnofen.landscapevideocapture.configuration.PredefinedCaptureConfigurations.CaptureResolution;
import com.valnofen.landscapevideocapture.recorder.AlreadyUsedException;
import com.valnofen.landscapevideocapture.recorder.VideoRecorder;
import com.valnofen.landscapevideocapture.recorder.VideoRecorderInterface;
import com.valnofen.landscapevideocapture.view.RecordingButtonInterface;
import com.valnofen.landscapevideocapture.view.VideoCaptureView;
import com.valnofen.landscapevideocapture.view.XCSlideView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.util.XPopupUtils;
import com.garrivo.bluetooth.BluetoothDataProcess;
import com.garrivo.bluetooth.MyBluetoothManger;
import com.garrivo.jsmodel.plugins.DBHandler;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives button and gesture callbacks from the capture view, status callbacks from the recorder,
 * and data callbacks from the Bluetooth data processor it registers with.
 */
public class VideoCaptureActivity extends BaseActivity implements RecordingButtonInterface, VideoRecorderInterface, VideoDateListener {
    public static final String EXTRA_CAPTURE_CONFIGURATION = "com.valnofen.extracaptureconfiguration";
    /**
     * Intent key for the index into resolutions that the rear camera should record with; it is
     * carried into each restarted instance.
     */
    public static final String EXTRA_CAPTURE_POSITION = "com.valnofen.extraposition";
    public static final String EXTRA_BLUETOOTH_DATA = "com.example.bluetooth.video.EXTRA_BLUETOOTH_DATA";
    public static final String EXTRA_TESTSCORE_DATA = "com.example.bluetooth.video.EXTRA_TESTSCORE_DATA";
    public static final String EXTRA_VIDEODETAIL_DATA = "com.example.bluetooth.video.EXTRA_VIDEODETAIL_DATA";
    /**
     * Result code that finishWithError sets together with EXTRA_ERROR_MESSAGE.
     */
    public static final int RESULT_ERROR = 753245;
    public static final String EXTRA_ERROR_MESSAGE = "com.valnofen.extraerrormessage";
    /**
     * Bundle key that onSaveInstanceState writes and generateOutputFile reads, so a recreated
     * activity keeps the same output path.
     */
    public static final String SAVED_OUTPUT_FILENAME = "com.valnofen.savedoutputfilename";
    public static final String EXTRA_OUTPUT_FILENAME = "com.valnofen.extraoutputfilename";
    /**
     * Set by onRecordingSuccess and restored by wasRecorded; setupCaptureView uses it to choose
     * between the finished UI with a thumbnail and the idle UI.
     */
    public boolean recordedSuccessfully = false;
    /**
     * Built by initState before initRecorder hands it to the recorder, and dereferenced by
     * onSaveInstanceState, getVideoThumbnail and openTranscribe.
     */
    public VideoFile outputFile = null;
    public VideoRecorder recorder;
    public CaptureConfiguration captureConfiguration;
    /**
     * Created only in initResolutionList, which runs for the rear camera once the recorder has a
     * camera; onChongPai shows it.
     */
    public XCSlideView slideView;
    public static final String EXTRA_FRONTFACINGCAMERASELECTED = "com.valnofen.extracamerafacing";
    private static final String TAG = "VideoCapture_Activity";
    public VideoCaptureView captureView;
    public boolean frontCamera;
    public BluetoothDataProcess bluetoothDataProcess;

    public SoundPool soundPool;
    public Map<String, Integer> soundIds;
    /*录制开始与结束*/
    public boolean recording = false;
    /**
     * Holds the latest elapsed milliseconds reported by captureProgress, and saveVideoDetail
     * stores it as the video direction.
     */
    public float videoDirection = 0;
    /**
     * Replaced by a new TreeMap at each recording start; keys are displaySeconds strings, so two
     * samples within the same hundredth of a second keep only the later one.
     */
    public Map<String, TestData> testDataMap;//速度、g、gps
    /**
     * Elapsed seconds formatted with two decimals; Float.parseFloat reads it back for the
     * one-second minimum and for score keys.
     */
    public String displaySeconds = "0.00";//0.00s
    public VideoDetailsDb detailsDb;
    public int screenHeight = 0;
    /**
     * -1 means no index was requested; initResolutionList and generateCaptureConfiguration turn it
     * into a valid index into resolutions.
     */
    public int cameraPosition = -1;
    /**
     * Runs in parallel with resolutions: the same index gives the label shown in the slide view
     * and the enum used for recording.
     */
    public String[] resolutionNames;
    public CaptureResolution[] resolutions;

    /**
     * Created on the first score received while recording; if none arrives it stays null, and Gson
     * then serialises it as "null".
     */
    public List<VideoScoreInfo> scoreInfoList;

    /**
     * Set to true just before leaving for TranscribeActivity, and reset to false whenever the
     * video size list is read.
     */
    public boolean transcribing = false;//正在跳转

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //窗体样式
        //去掉标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //全屏显示
        this.setContentView(R.layout.activity_videocapture);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //隐藏导航栏
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        // Hides the navigation bar, and the immersive flag keeps the UI hidden while the user
        // interacts with the screen.
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
        getWindow().setAttributes(params);
        // Starts in landscape; onOrientationButtonClicked switches between this and reverse
        // landscape.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        detailsDb = new VideoDetailsDb();

        initState(savedInstanceState);

        captureView = findViewById(R.id.videocapture_videocaptureview_vcv);

        if (captureView == null) {
            return;
        }

        setupCaptureView();

        // Taken from the Bluetooth manager singleton; when it is null, no test data or score
        // callbacks reach this activity.
        bluetoothDataProcess = MyBluetoothManger.getInstance().bluetoothDataProcess;

        initSoundPool();

        if (bluetoothDataProcess != null) {
            // Resets the processor's test list, then registers this activity so getTestData,
            // getVideoScoreData and playAudio receive its callbacks.
            bluetoothDataProcess.initTestList();
            bluetoothDataProcess.setVideoDataListener(this);
            captureView.setBluetoothDataProcess(bluetoothDataProcess);
        }
    }

    @Override
    public void onTimerCountStart() {

    }

    /**
     * The recorder is built first so that the capture view is wired to a ready recorder. The
     * progress listener keeps videoDirection and displaySeconds current. For example, 1500 ms
     * becomes "1.50".
     */
    public final void setupCaptureView() {
        initRecorder();
        captureView.setRecordingButtonInterface(this);
        captureView.setCameraFacing(frontCamera);
        if (recordedSuccessfully) {
            captureView.updateUIRecordingFinished(getVideoThumbnail());
        } else {
            captureView.updateUINotRecording();
        }
        captureView.showTimer(true);
        captureView.setVideoCaptureListener(new VideoCaptureListener() {
            @Override
            public void captureProgress(float milliseconds) {
                videoDirection = milliseconds;
                displaySeconds = StrUtils.format("%.2f", milliseconds / 1000f);
            }
        });
    }

    /**
     * Any ringer mode other than normal, such as vibrate or silent, counts as silent, and play
     * then skips the sound.
     */
    public final boolean isSilentMode(AudioManager audioManager) {
        boolean res;
        res= audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL ;
        LogUtils.ij("isSilentMode flag:" + res);
        return res;
    }

    /**
     * A saved bundle takes priority over the intent extra. The intents built by onSwitchCamera and
     * by the resolution picker carry no output filename extra.
     */
    public VideoFile generateOutputFile(final Bundle savedInstanceState) {
        VideoFile outputFile;
        if (savedInstanceState != null) {
            outputFile = new VideoFile(this, savedInstanceState.getString(SAVED_OUTPUT_FILENAME));
        } else {
            outputFile = new VideoFile(this, this.getIntent().getStringExtra(EXTRA_OUTPUT_FILENAME));
        }
        return outputFile;
    }

    @Override
    public void onSaveInstanceState(final Bundle savedInstanceState) {
        savedInstanceState.putBoolean("com.valnofen.savedrecordedboolean", recordedSuccessfully);
        savedInstanceState.putString(SAVED_OUTPUT_FILENAME, outputFile.getFullPath());
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (soundPool != null) soundPool.release();
        releaseRecorder();
    }

    @Override
    public void onPause() {
        if (recorder != null) {
            recorder.stopRecording(null);
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        handleExit();
    }

    @SuppressLint("CheckResult")
    @Override
    public void onRecordButtonClicked() {
        LogUtils.ij("isStart:" + recording);

        if (!recording) {
            LogUtils.i("-------------------------isStart---------------------------------");
            recording = true;

            // Keys are compared as plain strings, so "10.00" sorts before "9.50" because '1' comes
            // before '9'.
            testDataMap = new TreeMap<>(new Comparator<String>() {
                public int compare(String obj1, String obj2) {
                    //日志文件时间生序排序
                    return obj1.compareTo(obj2);
                }
            });

        } else {
            if (Float.parseFloat(displaySeconds) < 1) {
                return;
            }
            recording = false;

            // The video and cover paths are copied into the record only when the output file has a
            // path.
            if (outputFile.getFullPath() != null) {
                detailsDb.setVideoPath(outputFile.getFullPath());
                detailsDb.setCoverImageName(outputFile.getThumbnail());
            }

            // saveInBackground runs on the io scheduler, and its single emission is observed on
            // the main thread, where the transcribe screen is opened.
            Observable.create(emitter -> saveInBackground(emitter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
                @Override
                public void accept(Object o) throws Throwable {
                    onAcceptButtonClicked();//完成视频采集
                }
            });
        }

        captureView.setBeginEndAnimation(recording);

        // An AlreadyUsedException is only logged, so the recording flag and animation keep the
        // state already set above.
        try {
            recorder.toggleRecording();
        } catch (AlreadyUsedException e) {
            CLog.d(TAG, "Cannot toggle recording after cleaning up all resources");
        }
    }

    /**
     * Runs on the io thread. It emits true only after saveVideoDetail returns, so the transcribe
     * screen opens once the database row is written.
     */
    private void saveInBackground(ObservableEmitter emitter) throws Throwable {
        saveVideoDetail();
        emitter.onNext(true);
    }

    @Override
    public void onOrientationButtonClicked() {
        if (recorder!=null) {
            if (this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                recorder.setOutDisplayRotation(Surface.ROTATION_270);
            } else {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                recorder.setOutDisplayRotation(Surface.ROTATION_90);

            }
        }
    }

    @Override
    public void onChongPai() {
        if (!slideView.isShow()) {
            slideView.show();
        }
    }

    @Override
    public void onShangGuang() {
        recorder.shanguang(true);
    }

    @Override
    public void onSwitchCamera(boolean isFrontCamera) {
        Intent intent = new Intent(this, VideoCaptureActivity.class);
        intent.putExtra(EXTRA_FRONTFACINGCAMERASELECTED, isFrontCamera);
        intent.putExtra(EXTRA_CAPTURE_POSITION, cameraPosition);
        finish();
        startActivityForResult(intent, 57846);
        overridePendingTransition(R.anim.from_middle, R.anim.to_middle);
    }

    @Override
    public void onAcceptButtonClicked() {
        saveVideo();
        openTranscribe();
    }

    @Override
    public void onDeclineButtonClicked() {
        handleExit();
    }

    @Override
    public void onRecordingStarted() {
        captureView.updateUIRecordingOngoing();
    }

    @Override
    public void onRecordingStopped(final String message) {
        if (message != null) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
        captureView.updateUIRecordingFinished(getVideoThumbnail());
        releaseRecorder();
    }

    @Override
    public void onRecordingFailed(String message) {
        finishWithError(message);
    }

    @Override
    public void onRecordingSuccess() {
        recordedSuccessfully = true;
    }

    @Override
    public boolean onFoucs(Point point, Camera.AutoFocusCallback callback) {
        recorder.manualFocus(point, callback);
        return false;
    }

    @Override
    public boolean onExposure(boolean isZoomIn, int grade) {
        LogUtils.i("grade:" + grade);
        recorder.exposureCompensation(isZoomIn, grade);
        return false;
    }

    /**
     * Reads the first frame of the output video. On success it saves that frame to the thumbnail
     * path, which onRecordButtonClicked stores as the cover image. On failure it logs and returns
     * null.
     */
    public Bitmap getVideoThumbnail() {
        Bitmap videoThumb = Bimp.getFirstFrame(this.outputFile.getFullPath());
        if (videoThumb == null) {
            CLog.d(TAG, "Failed to generate video preview");
        } else {
            Bimp.saveToImage(videoThumb, this.outputFile.getThumbnail());
        }
        return videoThumb;
    }

    /**
     * Sets RESULT_ERROR with the message under EXTRA_ERROR_MESSAGE and then finishes.
     */
    public final void finishWithError(String message) {
        Intent data = new Intent();
        data.putExtra(EXTRA_ERROR_MESSAGE, message);
        setResult(RESULT_ERROR, data);
        finish();
    }

    /**
     * Returns false, meaning the rear camera, when the extra is absent.
     */
    public final boolean isFrontCameraRequested() {
        return getIntent().getBooleanExtra(EXTRA_FRONTFACINGCAMERASELECTED, false);
    }

    /**
     * Returns false for a fresh start without a saved bundle.
     */
    public final boolean wasRecorded(final Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return false;
        }
        return savedInstanceState.getBoolean("com.valnofen.savedrecordedboolean", false);
    }

    /**
     * Uses SoundPool.Builder on API 21 and later and the older constructor below that, with five
     * streams on the music stream in both cases. init then loads the sounds, so soundIds exists
     * only after this call.
     */
    public final void initSoundPool() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder builder = new SoundPool.Builder();
            //传入音频数量
            builder.setMaxStreams(5);
            //AudioAttributes是一个封装音频各种属性的方法
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            //设置音频流的合适的属性
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            //加载一个AudioAttributes
            builder.setAudioAttributes(attrBuilder.build());
            soundPool = builder.build();
        } else {
            //第一个参数是可以支持的声音数量，第二个是声音类型，第三个是声音品质
            soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        }
        init(this);
    }

    /**
     * The display rotation is given to the camera wrapper. For the front camera, the resolution is
     * the first match from initVideoSizeList2. For the rear camera, the resolution list is built
     * first and the configuration is picked by index. When the front camera has no camera object,
     * the configuration stays null and falls back to 720p. The configuration is then applied and
     * decides whether camera switching is enabled.
     */
    public final void initRecorder() {
        WindowManager mWindowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Display mDisplay = mWindowManager.getDefaultDisplay();
        int rotation = mDisplay.getRotation();
        CameraWrapper cameraWrapper = new CameraWrapper(new NativeCamera(), rotation);
        this.recorder = new VideoRecorder(this, outputFile, cameraWrapper, captureView.getPreviewSurfaceHolder(), frontCamera);
        cameraPosition = getIntent().getIntExtra(EXTRA_CAPTURE_POSITION, -1);
        LogUtils.i("EXTRA_CAPTURE_POSITION:" + cameraPosition);
        if (frontCamera) {
            captureView.setFrontCameraUI();
            if (recorder != null && recorder.getCamera() != null) {
                captureConfiguration = generateCaptureConfiguration(initVideoSizeList2());
            }
        } else {
            captureView.setRearCameraUI();

            if (recorder != null && recorder.getCamera() != null) {
                initResolutionList();
            }
            captureConfiguration = generateCaptureConfiguration(null);
        }

        if (captureConfiguration == null) {
            //性能
            captureConfiguration = new CaptureConfiguration(CaptureResolution.RES_720P, CaptureQuality.HIGH, 3600, 10240);
        }

        recorder.setCaptureConfiguration(captureConfiguration);
        captureView.setCameraSwitchingEnabled(captureConfiguration.getAllowFrontFacingCamera());
    }

    /**
     * An unset index becomes 0. The front camera uses the given resolution as is. The rear camera
     * clamps the index to the list, so an index of 5 with three resolutions becomes 2. A null or
     * empty list gives 720p.
     */
    public CaptureConfiguration generateCaptureConfiguration(CaptureResolution resolution) {
        if (cameraPosition == -1) {
            cameraPosition = 0;
        }

        if (frontCamera) {
            return new CaptureConfiguration(resolution, CaptureQuality.HIGH, 3600, 10240);
        } else {
            if (resolutions != null && resolutions.length != 0) {
                if (cameraPosition >= resolutions.length) {
                    cameraPosition = resolutions.length - 1;
                }
                return new CaptureConfiguration(resolutions[cameraPosition], CaptureQuality.HIGH, 3600, 10240);
            } else {
                return new CaptureConfiguration(CaptureResolution.RES_720P, CaptureQuality.HIGH, 3600, 10240);
            }
        }
    }

    /**
     * Inserts a row for the file into the external video MediaStore table and returns false when
     * any exception is thrown.
     */
    public boolean saveVideo(Context context, String filePath) {
        boolean isAddSuccess = true;
        try {
            ContentResolver resolver = context.getContentResolver();
            File file = new File(filePath);
            ContentValues values = getVideoContentValues(file, System.currentTimeMillis());
            resolver.insert(Video.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            isAddSuccess = false;
            e.printStackTrace();
        }
        return isAddSuccess;
    }

    public void saveVideo() {

    }

    /**
     * RELATIVE_PATH is only added on API 30 and later. Every date column gets the same time value,
     * and the size is read from the file as it is at this moment.
     */
    public ContentValues getVideoContentValues(File file, long time) {
        ContentValues values = new ContentValues();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            values.put(MediaColumns.RELATIVE_PATH, Constant.getBaseFileVideo(this));
        }
        values.put(MediaColumns.TITLE, file.getName());
        values.put(MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaColumns.MIME_TYPE, "video/mp4");
        values.put(Video.VideoColumns.DATE_TAKEN, time);
        values.put(MediaColumns.DATE_MODIFIED, time);
        values.put(MediaColumns.DATE_ADDED, time);
        values.put(MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaColumns.SIZE, file.length());
        return values;
    }

    @Override
    public void playAudio(String name) {
        if (soundPool != null) {
            play(this, name, false);
        }
    }

    @SuppressLint("WrongConstant")
    public void play(Context context, @NonNull String name, boolean isLoop) {
        if (!soundIds.containsKey(name)) return;

        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        if (!isSilentMode(mAudioManager)) {
            //播放
            soundPool.play(soundIds.get(name), 50, 50, 1, isLoop ? -1 : 0, 1);
        }
    }

    /**
     * Loads one of four sets of five sounds, chosen by Constant.isChinese and Constant.isMile.
     * Each set uses its own key names, so play ignores a key from another set. An IOException
     * stops the remaining loads, but sounds already loaded are kept.
     */
    public void init(Context context) {
        LogUtils.ij("SoundPoolHelper init");
        AssetManager assetManager = context.getAssets();
        soundIds = new HashMap<>();
        try {

            if (Constant.isChinese()) {//中文
                if (Constant.isMile()) {
                    load(context, "audio11C", assetManager.openFd("car/assets/audio/c/30C.mp3"));
                    load(context, "audio12C", assetManager.openFd("car/assets/audio/c/60C.mp3"));
                    load(context, "audio13C", assetManager.openFd("car/assets/audio/c/130C.mp3"));
                    load(context, "audio14C", assetManager.openFd("car/assets/audio/c/1_4C.mp3"));
                    load(context, "audio15C", assetManager.openFd("car/assets/audio/c/1_2C.mp3"));
                } else {
                    load(context, "audio1", assetManager.openFd("car/assets/audio/c/60.wav"));
                    load(context, "audio2", assetManager.openFd("car/assets/audio/c/100.wav"));
                    load(context, "audio3", assetManager.openFd("car/assets/audio/c/200.wav"));
                    load(context, "audio4", assetManager.openFd("car/assets/audio/c/400m.wav"));
                    load(context, "audio5", assetManager.openFd("car/assets/audio/c/800m.mp3"));
                }
            } else {//英文
                if (Constant.isMile()) {
                    load(context, "audio11", assetManager.openFd("car/assets/audio/e/30.mp3"));
                    load(context, "audio12", assetManager.openFd("car/assets/audio/e/60.mp3"));
                    load(context, "audio13", assetManager.openFd("car/assets/audio/e/130.mp3"));
                    load(context, "audio14", assetManager.openFd("car/assets/audio/e/1_4.mp3"));
                    load(context, "audio15", assetManager.openFd("car/assets/audio/e/1_2.mp3"));
                } else {
                    load(context, "audio1E", assetManager.openFd("car/assets/audio/e/60E.mp3"));
                    load(context, "audio2E", assetManager.openFd("car/assets/audio/e/100E.mp3"));
                    load(context, "audio3E", assetManager.openFd("car/assets/audio/e/200E.mp3"));
                    load(context, "audio4E", assetManager.openFd("car/assets/audio/e/400mE.mp3"));
                    load(context, "audio5E", assetManager.openFd("car/assets/audio/e/800mE.mp3"));
                }
            }
        } catch (IOException e) {
            LogUtils.i("e:" + e.getMessage());
        }
    }

    /**
     * SoundPool.load returns at once and decodes in the background, so a play request made before
     * decoding finishes may be silent.
     */
    public void load(Context context, @NonNull String name, AssetFileDescriptor descriptor) {
        soundIds.put(name, soundPool.load(descriptor, 1));
    }

    /**
     * When not recording, it finishes at once. Otherwise it shows a confirm dialog a third of the
     * app's width wide. Confirm waits 200 ms and then stops the recording through
     * onRecordButtonClicked; cancel finishes without saving. Under one second of footage, the stop
     * is ignored and the activity stays open.
     */
    public final void handleExit() {
        if (!recording) {
            finish();
            return;
        }

        int width = XPopupUtils.getAppWidth(this) / 3;
        // 弹窗
        new XPopup.Builder(this).isDestroyOnDismiss(true)
                .popupWidth(width)
                .hasNavigationBar(false)//高度不包含导航栏
                .dismissOnTouchOutside(false)
                .asConfirm("", ResourcesUtil.getString(R.string.saveSelect), new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        Observable.timer(200, TimeUnit.MILLISECONDS)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long aLong) throws Throwable {
                                        onRecordButtonClicked();//完成视频采集
                                    }
                                });
                    }
                }, new OnCancelListener() {
                    @Override
                    public void onCancel() {
                        finish();
                    }
                }).show();
    }

    /**
     * App跳转Native转写界面
     */
    public final void openTranscribe() {
        // The path travels under the same extra key this activity reads, and finish removes this
        // screen from the back stack.
        transcribing = true;
        Intent videoIntent = new Intent(this, TranscribeActivity.class);
        videoIntent.putExtra(VideoCaptureActivity.EXTRA_OUTPUT_FILENAME, outputFile.getFullPath());
        startActivity(videoIntent);
        finish();
    }

    /**
     * 保存视频信息
     */
    public final void saveVideoDetail() {
        // Runs on the io thread once recording is false, so getTestData no longer adds to
        // testDataMap while it is read. The whole map is stored as JSON, and each key is also
        // split into speed, acceleration and location objects. A location is stored as text such
        // as "{31.2,121.5}". User data comes from preferences. If the user JSON lacks "name",
        // "address" or "icon", a JSONException skips the version and score fields. For scores, the
        // last entry of each kind wins. The database id is written back into the record.
        LogUtils.ij("saveVideoDetail:");
        Gson gson = new Gson();

        String json = gson.toJson(testDataMap);
        LogUtils.i("json:" + json);
        /**
         * testInfo 测试项、车速、时间信息
         * gInfo      g信息
         * locationInfo  位置信息
         * speedInfo    速度信息
         */
        detailsDb.setTestInfo(json);
        detailsDb.setVideoDirection(videoDirection);

        detailsDb.setScoreInfo(gson.toJson(scoreInfoList));
        detailsDb.setVideoId(SharedPreferenceUtils.getStringSP(this, Constant.FILE_VIDEO, Constant.K_VIDEOCAPTURE_VIDEOID, ""));

        //用户信息信息
        String userinfo = SharedPreferenceUtils.get(this, Constant.K_USER_INFO, "");
        try {
            JSONObject jsonSpeed = new JSONObject();
            JSONObject jsonG = new JSONObject();
            JSONObject jsonLocation = new JSONObject();

            Iterator<String> iterator = testDataMap.keySet().iterator();

            while (iterator.hasNext()) {
                String key = iterator.next();
                LogUtils.i("key:" + key);
                TestData value = testDataMap.get(key);
                jsonSpeed.put(key, value.getSpeed());
                jsonG.put(key, value.getAcceleration());
                jsonLocation.put(key, "{" + value.getLatitude() + "," + value.getLongitude() + "}");
            }

            detailsDb.setSpeedInfo(jsonSpeed.toString());
            detailsDb.setLocationInfo(jsonLocation.toString());
            detailsDb.setgInfo(jsonG.toString());

            //用户信息
            if (!TextUtils.isEmpty(userinfo)) {
                JSONObject jsonObject = new JSONObject(userinfo);
                detailsDb.setUserName(jsonObject.getString("name"));
                detailsDb.setAddress(jsonObject.getString("address"));
                detailsDb.setUserIcon(jsonObject.getString("icon"));
            } else {
                detailsDb.setUserName("");
                detailsDb.setAddress("");
                detailsDb.setUserIcon("");
            }

            detailsDb.setVersion("2.0");//数据库版本

            if (scoreInfoList != null && scoreInfoList.size() > 0) {
                for (int i = 0; i < scoreInfoList.size(); i++) {
                    VideoScoreInfo scoreInfo = scoreInfoList.get(i);
                    if (Constant.isMileTestItem(scoreInfo.getMode())) {
                        detailsDb.setTimeEndMile(scoreInfo.getUserTime() + "");
                        detailsDb.setTimeEndModeMile(scoreInfo.getMode() + "");
                    } else {
                        detailsDb.setTimeEnd(scoreInfo.getUserTime());
                        detailsDb.setTimeEndMode(scoreInfo.getMode());
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.i("userinfo:" + userinfo);

        double temperature = WeatherManager.getInstances().getTemperature();
        // A temperature of -200.0 is stored as "--"; other values are formatted to two decimals.
        detailsDb.setTemperature(temperature == -200.0 ? "--" : StrUtils.format("%.2f", temperature));

        DBHandler dbHandler = new DBHandler();
        int videoId = dbHandler.saveVideoData(detailsDb);
        detailsDb.setId(videoId);

        LogUtils.il("detailsDb:" + detailsDb.toString());
        LogUtils.i("-------------------------isEnd---------------------------------");
    }

    /**
     * Safe to call with no recorder; onRecordingStopped and onDestroy both use it.
     */
    public final void releaseRecorder() {
        if (recorder != null) {
            recorder.releaseAllResources();
        }
    }

    @Override
    public void getTestData(TestData testData) {
        if (testData != null && recording) {
            testDataMap.put(displaySeconds, testData);
        }
    }

    /**
     * 保存测试项成绩数据
     *
     * @param testScoreData
     */
    @Override
    public void getVideoScoreData(VideoScoreInfo testScoreData) {
        LogUtils.i("scoreData:" + testScoreData);

        if (recording) {
            if (scoreInfoList == null) {
                scoreInfoList = new ArrayList<>();
            }
            testScoreData.setKey(Float.parseFloat(displaySeconds));
            //过滤<开始时间
            if (Float.parseFloat(displaySeconds) >= testScoreData.getUserTime()){
                scoreInfoList.add(testScoreData);
            }
        }

        if (Constant.isSameTestItem(testScoreData.getMode())) {
            LogUtils.i("isSameTestItem");
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                captureView.setScoreInfo(testScoreData);
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        captureView.setScoreInfo(testScoreData);
                    }
                });
            }
        } else {
            LogUtils.i("not isSameTestItem");
        }
    }


    /**
     * Reads the facing flag and the recorded flag, then the output file, so that initRecorder has
     * all three. detailsDb must already exist.
     */
    public final void initState(final Bundle savedInstanceState) {
        frontCamera = isFrontCameraRequested();
        recordedSuccessfully = wasRecorded(savedInstanceState);
        outputFile = generateOutputFile(savedInstanceState);

        detailsDb.setIsVideo(1);
    }

    /**
     * Maps supported heights to resolutions in the order the camera reports them. The first 1080
     * entry becomes the default when no index was requested; for example, heights 2160, 1080 and
     * 720 give index 1. A missing or out-of-range index becomes 0. After 50 ms, a flag is set on
     * the Bluetooth manager. The slide view is two ninths of Constant.height wide, so 1080 gives
     * 240.
     */
    public final void initResolutionList() {
        transcribing = false;
        List<Size> supportedVideoSizes = recorder.getSupportedVideoSizes();
        List<CaptureResolution> sizeList = new ArrayList<>();
        List<String> sizeNames = new ArrayList<>();
        for (Size size : supportedVideoSizes) {
            LogUtils.i("size:" + size.width + "x" + size.height);
            if (size.height == 2160) {
                sizeList.add(CaptureResolution.RES_2160P);
                sizeNames.add("2160p");
            } else if (size.height == 1440) {
                sizeList.add(CaptureResolution.RES_1440P);
                sizeNames.add("1440p");
            } else if (size.height == 1080) {
                sizeList.add(CaptureResolution.RES_1080P);
                sizeNames.add("1080p");
                if (cameraPosition == -1) {
                    cameraPosition = sizeNames.size() - 1;
                }
            } else if (size.height == 720) {
                sizeList.add(CaptureResolution.RES_720P);
                sizeNames.add("720p");
            } else if (size.height == 288) {
                sizeList.add(CaptureResolution.RES_360P);
                sizeNames.add("352x288");
            }
        }
        if (cameraPosition == -1 || cameraPosition >= sizeNames.size()) {
            cameraPosition = 0;
        }
        this.resolutions = sizeList.toArray(new CaptureResolution[0]);
        this.resolutionNames = sizeNames.toArray(new String[0]);


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MyBluetoothManger.getInstance().isVideoMedle = true;
            }
        }, 50);

        screenHeight = Constant.height;
        View viewPerson = LayoutInflater.from(this).inflate(R.layout.layout_slideview, null);
        slideView = XCSlideView.create(this, XCSlideView.Positon.LEFT);
        slideView.setMenuView(this, viewPerson);
        slideView.setMenuWidth(screenHeight * 2 / 9);
        LogUtils.i("mPosition" + cameraPosition);
        slideView.setListData(resolutionNames, cameraPosition, new XCSlideView.OnGridViewItemClickListener() {
            @Override
            public void setOnGridViewItemClickLisener(AdapterView<?> parent, View view, int position, long id) {
                // Saves the chosen index to preferences and restarts the activity with that index,
                // without a transition animation.
                SharedPreferenceUtils.setIntSP(VideoCaptureActivity.this, Constant.K_VIDEOCAPTURE_POSITION, position);
                Intent intent = new Intent(VideoCaptureActivity.this, VideoCaptureActivity.class);
                intent.putExtra(EXTRA_FRONTFACINGCAMERASELECTED, frontCamera);
                intent.putExtra(EXTRA_CAPTURE_POSITION, position);
                LogUtils.i("mPosition:" + cameraPosition);
                finish();
                startActivityForResult(intent, 57846);
                overridePendingTransition(0, 0);
            }
        });
    }

    /**
     * Returns the resolution of the first supported size, in camera order, whose height is known.
     * This is not necessarily the largest one, and it falls back to 720p when none match.
     */
    public CaptureResolution initVideoSizeList2() {
        transcribing = false;
        List<Size> supportedVideoSizes = recorder.getSupportedVideoSizes();

        for (Size size : supportedVideoSizes) {
            LogUtils.i("size:" + size.width + "x" + size.height);
            if (size.height == 2160) {
                return CaptureResolution.RES_2160P;
            } else if (size.height == 1440) {
                return CaptureResolution.RES_1440P;
            } else if (size.height == 1080) {
                return CaptureResolution.RES_1080P;
            } else if (size.height == 720) {
                return CaptureResolution.RES_720P;
            } else if (size.height == 288) {
                return CaptureResolution.RES_360P;
            }
        }
        return CaptureResolution.RES_720P;
    }
}
