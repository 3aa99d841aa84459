/*
 * Plays back a recorded run video, lists the results stored for it, and exports a clipped copy
 * with a second player view used as the overlay. On creation it sizes the player from the video's
 * metadata, loads the stored record for the video path on a background thread, groups and
 * pre-checks the results, and hands them to the player before posting message 5 to refresh the
 * list on the main thread. Checking or unchecking a result calls refreshTimeRange, which derives
 * startTime and endTime and pushes them to both player and playerCopy. Tapping next requires login
 * and then opens the garage page; onResume reads the chosen vehicle from shared preferences and
 * starts clipVideo, whose progress drives the ring drawn by showLoading and whose finish callback
 * posts message 4 or 6.
 */
package com.priralin.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priralin.R;
import com.priralin.adapter.ScoreInfoAdapter;
import com.priralin.constants.Constant;
import com.priralin.db.VideoDetailsDb;
import com.priralin.lemonbubble.LemonBubble;
import com.priralin.lemonbubble.LemonBubbleInfo;
import com.priralin.lemonbubble.LemonBubbleView;
import com.priralin.lemonbubble.interfaces.LemonBubbleOnKeyListener;
import com.priralin.lemonbubble.interfaces.LemonBubblePaintContext;
import com.priralin.listener.RecycleViewItemListener;
import com.priralin.listener.VideoClipeProgressListener;
import com.priralin.model.CarInfo;
import com.priralin.model.VideoScoreInfo;
import com.priralin.popup.PublishPopup;
import com.priralin.utils.Bimp;
import com.priralin.utils.DatasUtil;
import com.priralin.utils.DialogViewUtil;
import com.priralin.utils.LogUtils;
import com.priralin.utils.SceneUtils;
import com.priralin.utils.SharedPreferenceUtils;
import com.priralin.utils.StatusBarUtils;
import com.priralin.utils.StrUtils;
import com.priralin.utils.SystemUtils;
import com.priralin.widgets.SampleControlVideo;
import com.priralin.widgets.SampleControlVideoCopy;
import com.priralin.widgets.TitleBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnofen.landscapevideocapture.mediacodec.VideoClipper;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.garrivo.jsmodel.DefaultHandler;
import com.garrivo.jsmodel.plugins.DBHandler;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.OrientationOption;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TranscribeActivity extends BaseActivity {
    /**
     * Message codes for handler: VIDEO_CUT_START_ONE starts clipVideo(true) and VIDEO_CUT_START
     * starts clipVideo(false); codes 4, 5 and 6 are literal cases in handleMessage.
     */
    public static final int VIDEO_CUT_START_ONE = 2;
    public static final int VIDEO_CUT_START = 3;

    public FrameLayout playerContainer;
    public SampleControlVideo player;
    public SampleControlVideoCopy playerCopy;
    public VideoDetailsDb detailsDb;
    public RecyclerView scoreRecyclerView;
    public ScoreInfoAdapter scoreAdapter;
    public TitleBar titleBar;
    public List<VideoScoreInfo> scoreInfos;
    public String videoPath;
    public String outputPath;
    /**
     * Both are -1 while no range is set; refreshTimeRange resets them to -1 before updateTestTimes
     * fills them, and updateTestTimes only assigns startTime while it is still -1.
     */
    public double startTime = -1, endTime = -1;
    public boolean isPlay, isPause;
    /**
     * Set just before opening the garage page and consumed once in onResume, which clears it
     * before reading the stored vehicle.
     */
    public boolean returnedFromGarage;//是从车库返回的
    public boolean refreshUserInfo;//从登录界面返回，刷新用户信息
    public CarInfo carInfo;

    /**
     * Registered in onCreate, because the activity result API requires registration before the
     * activity is started; showPublishPopup uses it to open the publish screen.
     */
    public ActivityResultLauncher resultLauncher;

    /**
     * Speed samples parsed lazily from the record's speed JSON into a TreeMap, so keys are
     * ordered; loaded at most once, by the first updateTestTimes call that needs it.
     */
    public Map<Float, Double> speedMap;
    public OrientationUtils orientationUtils;
    /**
     * Replaced by each clipVideo call; the cancel handler in showLoading stops this instance if it
     * exists, otherwise it cancels the player's thread.
     */
    public VideoClipper videoClipper;
    /**
     * Fraction of the export ring to draw, 0 to 1; written by progressListener, reset to 0 in
     * showLoading, and read on every paint of the loading bubble.
     */
    public float playProgress;

    /**
     * Created during construction, so it is bound to the main looper; work posted from the DB
     * loader thread and from the clipper callback runs on the thread that owns the views.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case VIDEO_CUT_START_ONE:
                    clipVideo(true);
                    break;
                case VIDEO_CUT_START:
                    clipVideo(false);
                    break;
                // Posted when the clipper reports a true result: clears the overlay copy, returns
                // result code 999 to the caller and closes the screen.
                case 6:
                    playerCopy.clear();
                    setResult(999);
                    finish();
                    break;
                // Posted by the DB loader once a record is found; scoreInfos was filled on that
                // thread, so the adapter is notified here, and resolveTypeUI is skipped if the
                // activity is already destroyed.
                case 5:
                    if (detailsDb != null) {
                        scoreAdapter.notifyDataSetChanged();
                        if (!SystemUtils.isDestroy(TranscribeActivity.this))
                            player.resolveTypeUI(playerCopy);
                    }
                    DialogViewUtil.hide();
                    break;
                // Posted when the clipper reports a false result: shows the saved bubble for 2000
                // ms, offers the publish popup for outputPath, and broadcasts a media scan request
                // for that file so the media store indexes it.
                case 4:
                    playerCopy.clear();
                    LemonBubbleInfo info = LemonBubble.getRightBubbleInfo();
                    info.setTitle(StrUtils.getLocalText(R.string.saved)).setBubbleSize(100, 100)
                            .setBackgroundColor(Color.argb(50, 0, 0, 0)).setMaskColor(Color.argb(0, 0, 0, 0))
                            .setIconColor(Color.argb(100, 0, 0, 0)).show(TranscribeActivity.this);
                    LemonBubbleView.defaultBubbleView().showBubbleInfo(TranscribeActivity.this, info, 2000);
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(new File(outputPath));
                    showPublishPopup(outputPath);
                    intent.setData(uri);
                    sendBroadcast(intent);
                    break;
            }
        }
    };

    public VideoClipeProgressListener progressListener = new VideoClipeProgressListener() {
        @Override
        public void setProgress(int flag, float progress) {
            // The first step fills at most half the ring: a reported 0.7 is stored as 0.5, while
            // 0.3 stays 0.3; the other step is capped at 1.
            if (flag == 0) {//第一步
                LogUtils.i("flag==0" + " progress:" + progress);
                playProgress = progress >= 0.5 ? 0.5f : progress;
            } else {
                LogUtils.i("flag==1" + " progress:" + progress);
                playProgress = progress >= 1 ? 1f : progress;
            }

        }

        @Override
        public void onFinish(int flag) {
        }
    };

    /**
     * 根据当前测试项目计算开始结束时间，并更新视频对应时间段
     *
     * @param testTitle 测试项目
     */
    public final void updateTestTimes(String testTitle, List<VideoScoreInfo> lists) {
        // Expects startTime and endTime at -1 on entry, as refreshTimeRange ensures, because both
        // loops only set startTime while it is still -1 and only raise endTime. testIds collects
        // "@id," for each checked item visited, including items later skipped by the title or run
        // filter.
        String testIds = "";
        // Descriptors containing "@0-", "mile," or "ft," take this branch; any other descriptor
        // uses the same-test-item branch below.
        if (testTitle.indexOf("@0-") >= 0 || testTitle.indexOf("mile,") >= 0 || testTitle.indexOf("ft,") >= 0) {
            String runId = "";
            double befor100Time = 0;
            for (VideoScoreInfo videoScoreInfo : scoreInfos) {
                if (videoScoreInfo.isChecked()) {
                    // Items without a run id are not filtered by run: each one whose title matches
                    // contributes. The first match sets startTime = key - score and befor100Time =
                    // key; e.g. key 12.5 and score 4.2 give startTime 8.3.
                    if (videoScoreInfo.getRunId() == null) {
                        testIds += "@" + videoScoreInfo.getTestID() + ",";
                        String des = "@" + videoScoreInfo.getTitle() + ",";
                        LogUtils.i("des:" + des);
                        if (des.indexOf("@0-") < 0 && des.indexOf("mile,") < 0 && des.indexOf("ft,") < 0) continue;
                        if (startTime == -1) {
                            startTime = videoScoreInfo.getKey() - videoScoreInfo.getScore();
                            befor100Time = videoScoreInfo.getKey();
                        }

                        // endTime keeps the largest score among matches, not the score of the
                        // first match.
                        if (videoScoreInfo.getScore() > endTime) {
                            endTime = videoScoreInfo.getScore();
                        }
                        continue;
                    }
                    testIds += "@" + videoScoreInfo.getTestID() + ",";
                    LogUtils.i("runId:" + runId + ",info.getRunId():" + videoScoreInfo.getRunId());
                    // Only the first run id seen is kept; it is fixed before the title check, so a
                    // checked item whose title does not match can still decide which run later
                    // items must belong to.
                    if (!runId.equals("") && !videoScoreInfo.getRunId().equals(runId)) {
                        continue;
                    }
                    runId = videoScoreInfo.getRunId();
                    String des = "@" + videoScoreInfo.getTitle() + ",";
                    LogUtils.i("des:" + des);
                    if (des.indexOf("@0-") < 0 && des.indexOf("mile,") < 0 && des.indexOf("ft,") < 0) continue;
                    if (startTime == -1) {
                        startTime = videoScoreInfo.getKey() - videoScoreInfo.getScore();
                        befor100Time = videoScoreInfo.getKey();
                    }

                    if (videoScoreInfo.getScore() > endTime) {
                        endTime = videoScoreInfo.getScore();
                    }
                }
            }

            // Once a start was found, it is recomputed from the speed samples through
            // DatasUtil.getStartTime with befor100Time; the key - score value stays if no samples
            // are stored.
            if (startTime > 0 && befor100Time != 0) {
                if (speedMap == null)
                    speedMap = new Gson().fromJson(detailsDb.getSpeedInfo(), new TypeToken<TreeMap<Float, Double>>() {
                    }.getType());
                if (speedMap != null && speedMap.size() > 0)
                    startTime = DatasUtil.getStartTime(speedMap, befor100Time);
            }
        } else {
            // The first checked same-test-item entry sets startTime = key - score and endTime =
            // its score; afterwards a mode 21 or 31 entry from the same run replaces endTime, but
            // only when the first entry had mode 22 or 32.
            VideoScoreInfo firstInfo = null;
            for (VideoScoreInfo info : scoreInfos) {
                if (info.isChecked() && Constant.isSameTestItem(info.getMode())) {
                    testIds += "@" + info.getTestID() + ",";
                    if (startTime == -1) {
                        startTime = info.getKey() - info.getScore();
                        endTime = info.getScore();
                        firstInfo = info;
                    } else if ((firstInfo.getMode() == 22 || firstInfo.getMode() == 32)
                            && TextUtils.equals(firstInfo.getRunId(), info.getRunId())
                            && (info.getMode() == 21 || info.getMode() == 31)) {
                        endTime = info.getScore();
                    }
                }
            }
        }
        // Both players receive the same range, ids and checked list, so the visible player and the
        // export overlay stay in step.
        player.updateTestTime(startTime, endTime, testIds, lists);
        playerCopy.updateTestTime(startTime, endTime, testIds, lists);
        LogUtils.i("startTime:" + startTime + ",endTime:" + endTime);
    }

    public final void clipVideo(boolean isFirst) {
        // A new clipper per call; the output name is the current time in milliseconds plus .mp4,
        // so each export writes a separate file and outputPath names the latest one.
        videoClipper = new VideoClipper(this, progressListener);
        videoClipper.isOnePicture(isFirst);
        videoClipper.setInputVideoPath(videoPath);
        outputPath = Constant.getPath("", System.currentTimeMillis() + ".mp4");
        videoClipper.setOutputVideoPath(outputPath);
        // playerCopy is given to the clipper as its overlay view; handler cases 4 and 6 clear it
        // once the clip ends.
        videoClipper.setWeterView(playerCopy);
        videoClipper.setOnVideoCutFinishListener(new VideoClipper.OnVideoCutFinishListener() {
            @Override
            public void onFinish(boolean result) {
                // The callback result picks the message: true posts 6 (close with code 999), false
                // posts 4 (saved bubble and publish popup).
                if (result) {
                    handler.sendEmptyMessage(6);
                } else {
                    handler.sendEmptyMessage(4);
                }
            }
        });
        try {
            // With no record, or a getVideoDirection() of 0, the end argument is 30000000;
            // otherwise it is getVideoDirection() times 1000, e.g. 15000 gives 15000000.
            if (detailsDb == null || detailsDb.getVideoDirection() == 0)
                videoClipper.clipVideo(0, 30000000);
            else
                videoClipper.clipVideo(0, (long) (detailsDb.getVideoDirection() * 1000));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    public final void handleBack() {
        // Shared by the back key, the title bar back button and the player's back-from-fullscreen
        // callback: leaving fullscreen comes first, and only outside fullscreen does the activity
        // finish with RESULT_OK.
        LogUtils.i("detailPlayer.mIfCurrentIsFullscreen():" + player.mIfCurrentIsFullscreen());
        if (player.mIfCurrentIsFullscreen()) {
            player.clearFullscreenLayout();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    public final void initPlayer() {
        // Order matters: initVideoBuilderMode creates orientationUtils and binds the options, and
        // the fullscreen handler below calls orientationUtils without a null check.
        prepareVideoPlayer();
        initVideoBuilderMode();

        // Locking the player disables orientation handling; unlocking enables it again.
        player.setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                if (orientationUtils != null) {
                    orientationUtils.setEnable(!lock);
                }
            }
        });
        player.setBackFromFullScreenListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Set after initVideo, so this handler replaces the showFull one; it calls resolveByClick
        // on every click, while showFull only calls it when getIsLand() is not 1.
        player.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orientationUtils.resolveByClick();
                player.startWindowFullscreen(TranscribeActivity.this, true, true);
            }
        });

    }

    public final void initTitleBar() {
        titleBar = findViewById(R.id.main_title_bar);
        titleBar.setTitle(R.string.exploreBeta);
        titleBar.setTitleColor(getResources().getColor(R.color.white));
        titleBar.setBackgroundColor(getResources().getColor(R.color.theme));
        titleBar.setLeftVisible(true);
        titleBar.setLeftImageResource(R.drawable.btn_back_nor);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i("onClick");
                handleBack();
            }
        });

        TextView tvAction = (TextView) titleBar.addAction(new TitleBar.TextAction(StrUtils.getLocalText(R.string.next)) {
            @Override
            public void performAction(View view) {
                // Not logged in: flag refreshUserInfo so onResume reloads user info, then open
                // login. Logged in: flag returnedFromGarage, stop playback, clear the stored
                // garage detail, and open the garage page with a single export action.
                try {
                    if (!Constant.isLogin()) {//未登录跳转登录并跳转车库
                        refreshUserInfo = true;
                        Constant.showToLogin(TranscribeActivity.this, 1);
                        return;
                    }
                    returnedFromGarage = true;
                    if (player.isInPlayingState()) {
                        player.cancel();
                    }
                    // Cleared before leaving, so onResume starts an export only if a vehicle
                    // detail is stored while the garage page is open, not because of one left from
                    // an earlier visit.
                    SharedPreferenceUtils.set(TranscribeActivity.this, Constant.K_VIDEO_GARAGEDETAIL, "");
                    JSONArray jsonArray = new JSONArray();
                    JSONObject exportItem = new JSONObject();
                    exportItem.put("type", 0);
                    exportItem.put("param", StrUtils.getLocalText(R.string.export));
                    jsonArray.put(exportItem);
                    // carInfo is set by an earlier vehicle choice in onResume; its id goes into
                    // the id query parameter, and -1 is sent while no vehicle has been chosen.
                    if (carInfo != null && carInfo.getId() != null) {
                        SceneUtils.goPage(TranscribeActivity.this, Constant.URL_MINE_GARAGE + "?id=" + carInfo.getId() + "&resultCode=101", StrUtils.getLocalText(R.string.chooseVehicle), jsonArray, 1);
                    } else {
                        SceneUtils.goPage(TranscribeActivity.this, Constant.URL_MINE_GARAGE + "?id=-1&resultCode=101", StrUtils.getLocalText(R.string.chooseVehicle), jsonArray, 1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        tvAction.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, R.color.theme);
        // Keeps the screen on while this activity is in front, covering playback and export.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // initView must run first: it assigns player, playerCopy and the result list that the
        // title bar actions and player setup use.
        initView();
        initTitleBar();
        initPlayer();
        // Only an isRefresh extra of 1 from the publish screen shows the upload-success toast; the
        // result code is logged but not checked.
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                LogUtils.i("result:" + result.getResultCode());
                if (result.getData() != null && result.getData().hasExtra("isRefresh")) {
                    if (result.getData().getIntExtra("isRefresh", 0) == 1) {
                        LogUtils.i("result:" + result.getData().getIntExtra("isRefresh", -1));
                        Toast.makeText(getApplicationContext(), R.string.uploadSus, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback flag reset whenever the screen leaves the foreground.
        isPlay = false;
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        LogUtils.i("isNext:" + returnedFromGarage);
        // Runs once per return from the garage: the flag is cleared before the stored detail is
        // read, and an empty detail skips the export.
        if (returnedFromGarage) {//从车库返回后自动跳转下一步
            try {
                String detail = SharedPreferenceUtils.get(TranscribeActivity.this, Constant.K_VIDEO_GARAGEDETAIL, "");
                LogUtils.i("detail:" + detail);
                returnedFromGarage = false;
                if (!TextUtils.isEmpty(detail)) {
                    // All players are released before exporting; the detail JSON must hold string
                    // fields id and models, otherwise the JSONException is only logged and no
                    // export starts.
                    GSYVideoManager.releaseAllVideos();
                    carInfo = new CarInfo();
                    JSONObject json = new JSONObject(detail);
                    carInfo.setId(json.getString("id"));
                    carInfo.setModels(json.getString("models"));
                    LogUtils.i("mCarInfo:" + carInfo.toString());
                    showLoading();
                    // Both players get the model text, so the visible player and the overlay copy
                    // passed to the clipper carry the same label.
                    player.showCarModels(carInfo.getModels());
                    playerCopy.showCarModels(carInfo.getModels());
                    clipVideo(false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Set when the next action sent the user to login; user info in both players is reloaded
        // only if login succeeded.
        if (refreshUserInfo) {//返回后登录成功刷新用户信息
            refreshUserInfo = false;
            if (Constant.isLogin()) {
                player.initUserInfo();
                playerCopy.initUserInfo();
            }
        }
    }


    //==============================================================================================
    // 视频播放调用
    //==============================================================================================

    public final void prepareVideoPlayer() {

    }

    public GSYVideoOptionBuilder getGSYVideoOptionBuilder() {
        // The cover is loaded before the options are built; setRotateViewAuto(false) leaves
        // rotation to orientationUtils and the fullscreen handlers.
        player.loadCover(videoPath);
        return new GSYVideoOptionBuilder()
                .setUrl(videoPath)
                .setCacheWithPlay(true)
                .setVideoTitle(" ")
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setSeekRatio(1);
    }

    public GSYBaseVideoPlayer getGSYVideoPlayer() {
        return player;
    }


    public void initVideo() {
        // 外部辅助的旋转
        orientationUtils = new OrientationUtils(this, getGSYVideoPlayer(), getOrientationOption());
        // orientationUtils is built with a null OrientationOption and starts disabled; the lock
        // listener toggles its enabled state and the fullscreen handlers call resolveByClick on
        // it.
        orientationUtils.setEnable(false);
        if (getGSYVideoPlayer().getFullscreenButton() != null) {
            getGSYVideoPlayer().getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFull();
                    clickForFullScreen();
                }
            });
        }
    }

    public void clickForFullScreen() {

    }


    public boolean getDetailOrientationRotateAuto() {
        return false;
    }

    public void initVideoBuilderMode() {
        // initVideo runs before build so orientationUtils exists; build then applies the options
        // to the player.
        initVideo();
        getGSYVideoOptionBuilder()
                .build(getGSYVideoPlayer());
    }

    /**
     * 是否根据视频尺寸，自动选择竖屏全屏或者横屏全屏
     */
    public boolean isAutoFullWithSize() {
        // Fixed answer: the fullscreen direction is not chosen from the video size.
        return false;
    }

    public OrientationOption getOrientationOption() {
        // No custom orientation option; OrientationUtils receives null.
        return null;
    }


    //==============================================================================================
    // 初始化视图
    //==============================================================================================
    public final void initView() {
        // videoPath comes from the capture screen's intent extra and drives the player size, the
        // DB lookup and the export input.
        setContentView(R.layout.activity_transcribe);
        videoPath = getIntent().getStringExtra(VideoCaptureActivity.EXTRA_OUTPUT_FILENAME);
        playerContainer = findViewById(R.id.detailPlayer_fl);
        // The container is sized from the video's own metadata before the DB load starts.
        getAndroiodScreenProperty();
        scoreInfos = new ArrayList<>();
        // The loading dialog stays up until handler case 5 hides it.
        DialogViewUtil.showBlackLoding(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Background thread: the DB lookup and JSON parsing run off the main thread, and
                // results reach the UI through message 5.
                DBHandler handler = new DBHandler();
                detailsDb = handler.getVideoInfoByPath(videoPath);
                LogUtils.i("-------------------------isEnd---------------------------------");
                if (detailsDb != null) {
                    LogUtils.il("detailsDbs:" + detailsDb.toString());
                    List<VideoScoreInfo> videos = new Gson().fromJson(detailsDb.getScoreInfo(), new TypeToken<List<VideoScoreInfo>>() {
                    }.getType());
                    if (videos != null && videos.size() > 0) {
                        List<List<VideoScoreInfo>> listList = new ArrayList<>();
                        List<VideoScoreInfo> list = new ArrayList<>();
                        String runId = videos.get(0).getRunId();
                        boolean isHasDataCode = false;
                        for (VideoScoreInfo info : videos) {
                            int mode=info.getMode();

                            // Modes -1 and 9 start unchecked; every other mode starts checked.
                            if (mode == -1 || mode == 9) {
                                info.setChecked(false);
                            } else {
                                info.setChecked(true);
                            }
                            // Only same-test-item modes reach scoreInfos; consecutive entries with
                            // equal run ids form one group, and a change of run id closes the
                            // current group.
                            if (Constant.isSameTestItem(mode)) {
                                info.setSort(Constant.getSort(mode));
                                if (TextUtils.equals(runId, info.getRunId())) {
                                    // A group counts as having data once it holds a mode other
                                    // than -1, 9 and 1009; a group without data has all its items
                                    // unchecked when it closes, so mode 1009 items stay checked
                                    // only in groups with data.
                                    if (mode != -1 && mode != 9 && mode != 1009) {
                                        isHasDataCode = true;
                                    }
                                    list.add(info);
                                } else {
                                    if (list.size() > 0) {
                                        // Closing a group sorts it by ascending sort value from
                                        // Constant.getSort, unchecks every item if the group had
                                        // no data, then keeps it.
                                        Collections.sort(list, new Comparator<VideoScoreInfo>() {
                                            @Override
                                            public int compare(VideoScoreInfo o1, VideoScoreInfo o2) {
                                                return o1.getSort() - o2.getSort();
                                            }
                                        });
                                        if (!isHasDataCode) {
                                            for (VideoScoreInfo item : list) {
                                                item.setChecked(false);
                                            }
                                        }
                                        listList.add(list);
                                    }
                                    // The item that changed the run id opens the next group and
                                    // sets that group's data flag from its own mode.
                                    runId = info.getRunId();
                                    list = new ArrayList<>();
                                    if (mode == -1 || mode == 9|| mode == 1009) {
                                        isHasDataCode = false;
                                    } else {
                                        isHasDataCode = true;
                                    }
                                    list.add(info);
                                }
                            }
                        }
                        // The last open group is closed the same way after the loop.
                        if (list.size() > 0) {
                            Collections.sort(list, new Comparator<VideoScoreInfo>() {
                                @Override
                                public int compare(VideoScoreInfo o1, VideoScoreInfo o2) {
                                    return o1.getSort() - o2.getSort();
                                }
                            });

                            if (!isHasDataCode) {
                                for (VideoScoreInfo item : list) {
                                    item.setChecked(false);
                                }
                            }
                            listList.add(list);
                        }
                        for (List<VideoScoreInfo> group : listList) {
                            scoreInfos.addAll(group);
                        }
                        // The initial range is computed on this thread from the pre-checked items,
                        // before the record and range are passed to the player.
                        refreshTimeRange();
                    }
                    // Hands over the record, the grouped results, the initial range and the
                    // overlay copy before message 5 updates the UI.
                    player.setdetailsDb(detailsDb, scoreInfos, startTime, endTime, playerCopy);
                    TranscribeActivity.this.handler.sendEmptyMessage(5);
                }
            }
        }).start();

        player = findViewById(R.id.video_player);
        playerCopy = findViewById(R.id.video_player2);
        scoreRecyclerView = findViewById(R.id.transcribe_scoreInfoLv);
        LinearLayoutManager manager = new LinearLayoutManager(TranscribeActivity.this, LinearLayoutManager.VERTICAL, false);
        // The adapter holds the same scoreInfos list that the loader thread fills, so
        // notifyDataSetChanged in case 5 is enough to show the results.
        scoreAdapter = new ScoreInfoAdapter(TranscribeActivity.this, 4);
        scoreRecyclerView.setLayoutManager(manager);
        scoreAdapter.setVideoScoreInfos1(scoreInfos);
        // Each item click recomputes the time range from the checked flags as they stand.
        scoreAdapter.setItemListener(new RecycleViewItemListener() {
            @Override
            public void onItemClick(int position) {
                refreshTimeRange();
            }

            @Override
            public boolean onItemLongClick(int position) {
                return false;
            }
        });
        scoreRecyclerView.setAdapter(scoreAdapter);

        // Both return flags start false, so the first onResume does no export and no user refresh.
        returnedFromGarage = false;
        refreshUserInfo = false;
    }

    public final void showPublishPopup(String videoUrl) {
        // Fixed cover file name in the video cache directory, so each export overwrites the
        // previous cover.
        String coverImage = Constant.getBaseCacheVideo(TranscribeActivity.this) + "/" + "transcoded_img.jpg";
        Bitmap bitmap = Bimp.getFirstFrame(videoUrl);
        // No first frame means no cover file and no popup.
        if (bitmap == null) return;
        Bimp.saveToImage(bitmap, coverImage);
        PublishPopup popup = new PublishPopup(TranscribeActivity.this);
        new XPopup.Builder(TranscribeActivity.this)
                .isDestroyOnDismiss(true)
                .hasNavigationBar(false)
                .asCustom(popup).show();
        // Confirming opens the publish screen with the video and cover paths through
        // resultLauncher, whose callback shows the upload toast.
        popup.setImage(bitmap, new OnConfirmListener() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent(TranscribeActivity.this, PublishedActivity.class);
                intent.putExtra("videoUrl", videoUrl);
                intent.putExtra("coverImage", coverImage);
                resultLauncher.launch(intent);
            }
        });

    }

    public final void refreshTimeRange() {
        // Resets the range, then walks checked items in list order, building one "@title," string
        // per run of equal run ids; e.g. checked A and B of run r1, then C of run r2, give
        // ["@A,@B,", "@C,"]. Only the first string picks the branch in updateTestTimes, while
        // every checked item is passed along.
        startTime = endTime = -1;
        List<String> list = new ArrayList<>();
        List<VideoScoreInfo> lists = new ArrayList<>();
        String runId = "";
        String des = "";
        for (VideoScoreInfo info : scoreInfos) {
            if (info.isChecked()) {
                lists.add(info);
                // runId is taken from an item while it is still empty, so the first checked item
                // starts the first string.
                if (TextUtils.isEmpty(runId)) runId = info.getRunId();
                if (TextUtils.equals(info.getRunId(), runId)) {
                    des = des + "@" + info.getTitle() + ",";
                } else {
                    list.add(des);
                    runId = info.getRunId();
                    des = "@" + info.getTitle() + ",";
                }
            }
        }
        if (!TextUtils.isEmpty(des)) list.add(des);
        LogUtils.i("list.size():" + list.size());
        if (list.size() > 0) {
            updateTestTimes(list.get(0), lists);
        } else {
            // Nothing checked: both players get -1, -1 and an empty id string.
            player.updateTestTime(-1, -1, "", lists);
            playerCopy.updateTestTime(-1, -1, "", lists);
        }
    }

    /*点击切换*/
    public void showFull() {
        //直接横屏
        if (orientationUtils.getIsLand() != 1) {
            //直接横屏
            orientationUtils.resolveByClick();
        }
        //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
        getGSYVideoPlayer().startWindowFullscreen(TranscribeActivity.this, true, true);
    }

    /**
     * 以最长边为视频的边
     */
    public void getAndroiodScreenProperty() {
        // Sets the player container's height so the video fills the screen width at its own aspect
        // ratio.
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;         // 屏幕宽（像素，如：480px）
        int screenHeight = dm.heightPixels;   // 屏幕高（像素，如：800p）
        int vWidth = screenWidth;
        int vHeight = screenHeight;
        // If the data source cannot be set, the retriever is released and the container keeps its
        // layout height.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
        } catch (IllegalArgumentException e) {
            try {
                retriever.release();
                return;
            } catch (IOException e1) {
                throw new RuntimeException(e1);
            }
        }
        String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT); // 视频高度
        String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH); // 视频宽度
        if (!TextUtils.isEmpty(height) && !TextUtils.isEmpty(width)) {
            // The height goes into vWidth and the width into vHeight, so the height below is
            // screenWidth * videoHeight / videoWidth; e.g. a 1920x1080 video on a 1080 px wide
            // screen gives 1080 * 1080 / 1920 = 607 px by integer division.
            vWidth = Integer.parseInt(height);
            vHeight = Integer.parseInt(width);
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) playerContainer.getLayoutParams();
        LogUtils.ij("params.width:" + params.width + ",params.height:" + params.height);
        // Without metadata both stay at the screen size, giving screenWidth * screenWidth /
        // screenHeight, e.g. 1080 * 1080 / 2340 = 498; the cast requires the container's parent to
        // be a LinearLayout.
        params.height = screenWidth * vWidth / vHeight;
        LogUtils.ij("params.width:" + params.width + ",params.height:" + params.height);
        playerContainer.setLayoutParams(params);
    }

    public void showLoading() {
        // Does nothing once the activity is destroyed.
        if (isDestroyed()) return;
        LemonBubbleInfo bubbleInfo = LemonBubble.getRoundProgressBubbleInfo();

        // Reset so the ring starts empty for this export.
        playProgress = 0f;
        bubbleInfo.setTitle(StrUtils.getLocalText(R.string.exporting)).setOnKeyListener(new LemonBubbleOnKeyListener() {
            @Override
            public void onKeyDown(LemonBubbleInfo info, LemonBubbleView bubbleView) {
                // Back during export stores a canceled flag in shared preferences, stops the
                // current clipper or otherwise the player's thread, and closes the screen.
                SharedPreferenceUtils.setBooleanSP(TranscribeActivity.this, DefaultHandler.PREFS_NAME, Constant.K_VIDEO_ISCANCELED, true);
                if (videoClipper != null) {
                    videoClipper.onFinish();
                } else {
                    player.isCancelThread();
                }
                finish();
            }
        }).setBubbleSize(100, 100).setBackgroundColor(Color.argb(50, 0, 0, 0)).setMaskColor(Color.argb(0, 0, 0, 0)).setIconColor(Color.argb(100, 0, 0, 0)).setIconAnimation(new LemonBubblePaintContext() {
            @Override
            public void paint(Canvas canvas, float progress) {
                // Each frame draws a faint full circle as the track, then the part of a 359-degree
                // arc from the top that playProgress covers.
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.argb(50, 255, 255, 255));
                paint.setStrokeWidth(8);

                canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, (canvas.getWidth() / 2) - 4, paint);

                paint.setColor(bubbleInfo.getIconColor());

                Path loadingPath = new Path();
                // Inset by 4 px, half the 8 px stroke, so the stroke stays inside the canvas.
                RectF rectF = new RectF(4, 4, canvas.getWidth() - 4, canvas.getHeight() - 4);
                loadingPath.addArc(rectF, -90, 359);
                Path path = new Path();
                PathMeasure measure = new PathMeasure();
                measure.setPath(loadingPath, false);

                LogUtils.i("playProgress:" + playProgress);
                // Segment length is playProgress times the arc length; e.g. 0.5 draws half the
                // arc, ending near the bottom.
                measure.getSegment(0, playProgress * measure.getLength(), path, true);
                // The zero-length rLineTo keeps the extracted segment drawable on older platform
                // versions, where getSegment output may not render on its own.
                path.rLineTo(0, 0);
                canvas.drawPath(path, paint);
            }
        }).show(this);
    }
}
