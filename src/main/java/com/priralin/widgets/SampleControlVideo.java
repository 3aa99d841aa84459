/*
 * A video player built on GSY's StandardGSYVideoPlayer that draws driving data over the video:
 * speed and g-value gauges, temperature, a GPS track chart with a moving marker, an elapsed-time
 * counter and a list of score entries, all kept in step with the playback position. setdetailsDb
 * parses the JSON in a VideoDetailsDb into per-time maps, shifts score keys earlier by
 * scoreOffset, and builds exploreInfoMap, a carry-forward lookup with one entry every 0.01 s. The
 * progress listener installed by refreshUi turns each tick into a two-decimal seconds string and
 * passes it to updateAtTime, which reads that lookup to move the gauges and chart marker and to
 * append newly reached scores. A seek-bar release rebuilds the shown scores through
 * refreshScoreList. Entering full screen copies this state into the new instance
 * (startWindowFullscreen), and resolveNormalVideoShow copies it back on exit; init must bind the
 * views before any of these run.
 */
package com.priralin.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.VideoDecoder;
import com.bumptech.glide.request.RequestOptions;
import com.priralin.R;
import com.priralin.adapter.ScoreInfoAdapter;
import com.priralin.constants.Constant;
import com.priralin.db.VideoDetailsDb;
import com.priralin.model.ExploreVideoInfo;
import com.priralin.model.TestData;
import com.priralin.model.User;
import com.priralin.model.VideoScoreInfo;
import com.priralin.utils.Bimp;
import com.priralin.utils.CalculationUtil;
import com.priralin.utils.DensityUtil;
import com.priralin.utils.FontManager;
import com.priralin.utils.GlideCircleTransform;
import com.priralin.utils.LogUtils;
import com.priralin.utils.SharedPreferenceUtils;
import com.priralin.utils.StrUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnofen.landscapevideocapture.view.CustomCurveChart;
import com.valnofen.landscapevideocapture.view.SexCircleView;
import com.valnofen.landscapevideocapture.view.WaveView;
import com.garrivo.jsmodel.plugins.DBHandler;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class SampleControlVideo extends StandardGSYVideoPlayer {
    private GSYVideoProgressListener progressListener;
    private SexCircleView pointView;
    private TextView userNameView, userAddressView;
    private WaveView temperWave, speedWave, gValueWave;
    private TextView timeView;
    private ImageView userHeadIcon;
    private User user;
    private ImageView thumbImage;
    private Context context;

    private FrameLayout trackInfoLayout;
    private RelativeLayout resultInfoLayout;
    private LinearLayout timeInfoLayout;
    private RecyclerView scoreInfoList;
    private ScoreInfoAdapter scoreAdapter;

    private VideoDetailsDb detailsDb;

    /**
     * Keys are seconds written with two decimals, such as "1.25". In createExploreData the number
     * of entries sets how many seconds are covered: 30 entries give 3000 steps of 0.01 s.
     */
    private TreeMap<String, Double> speedInfoMap;
    /**
     * Read only by createExploreData. It must be non-null whenever speedInfoMap is, which both
     * branches of setdetailsDb ensure.
     */
    private Map<String, Double> gInfoMap;
    /**
     * Values have the form "{lat,lon}". Every parser here drops the first and last character and
     * splits at the first comma.
     */
    private Map<String, String> locationInfoMap;
    /**
     * Keys are score keys minus scoreOffset, passed through CalculationUtil.format2Num. Each list
     * holds the scores that share that key.
     */
    private TreeMap<Float, List<VideoScoreInfo>> scoreInfoMap;
    /**
     * shownScoreInfos is the same list object that bindViews gives to scoreAdapter, so it is
     * cleared and filled in place and never reassigned. allScoreInfos is the full list passed in
     * through setdetailsDb or updateTestTime.
     */
    private List<VideoScoreInfo> shownScoreInfos, allScoreInfos;
    /**
     * Keys use the same two-decimal format as progressText, so the lookup in updateAtTime only
     * hits on an exact string match.
     */
    private Map<String, ExploreVideoInfo> exploreInfoMap;
    private CustomCurveChart curveChart;
    /**
     * Both are in seconds. endTime is startTime plus the test duration, and a startTime of -1
     * suppresses the pointer and countdown logic.
     */
    private double startTime = 0.0;
    private double endTime = 0.0;

    private Handler handler = new Handler();
    // 视频进度 秒
    private String progressText = "0.00";
    private double progressValue = 0;

    private int scoreMode = 0;
    private int flipType = 0;
    private int orientation = 0;
    private String scoreTestIds = "";
    /**
     * updateAtTime only appends a score whose test ID occurs somewhere in this text.
     */
    private String allScoreDesc = "";
    private boolean cancelled = false;
    private ConstraintLayout contentLayout;

    /**
     * The playback position in seconds. While it is 0, refreshScoreList does nothing.
     */
    private float seekTimePosition;
    /**
     * Location samples with a time below this value are left out of the track chart. It is set by
     * setdetailsDb.
     */
    private float startOffset = 0;
    private Bitmap coverBitmap;
    private boolean showingCountDown = false;

    public SampleControlVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public SampleControlVideo(Context context) {
        super(context);
    }

    public SampleControlVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        // The base class inflates this layout during init, and bindViews looks up its children
        // afterwards.
        return R.layout.sample_video;
    }

    /**
     * Each score key is moved this far earlier when it is stored in scoreInfoMap, so a score with
     * key 12.35 is filed under 12.25 and appears 0.1 s before its own time. refreshScoreList
     * applies the same shift when it looks scores up.
     */
    private float scoreOffset = 0.1f;

    /**
     * Rebuilds the shown scores after a seek. Each score in allScoreInfos whose key is at or
     * before seekTimePosition is looked up in scoreInfoMap under the same shifted key. The stored
     * entry with the matching test ID is added when the outer score is checked, and its ID is
     * recorded in scoreTestIds.
     */
    private void refreshScoreList() {
        LogUtils.ij("seekTimePosition:" + seekTimePosition);
        if (seekTimePosition == 0) {
            return;
        }
        updateTimeText(seekTimePosition);
        List<VideoScoreInfo> keyScores;
        // Both the list and the ID string are reset together, so later calls to updateAtTime
        // re-add only the scores that are not yet listed.
        shownScoreInfos.clear();
        scoreTestIds = "";
        if (allScoreInfos.size() > 0) {
            for (final VideoScoreInfo score : allScoreInfos) {
                if (seekTimePosition >= score.getKey()) {
                    float key = CalculationUtil.format2Num(score.getKey() - scoreOffset);
                    keyScores = scoreInfoMap.get(key);
                    if (keyScores != null && keyScores.size() > 0) {
                        for (final VideoScoreInfo keyScore : keyScores) {
                            if (keyScore.getTestID().equals(score.getTestID()) && score.isChecked()) {
                                scoreTestIds = scoreTestIds + "@" + score.getTestID() + ",";
                                shownScoreInfos.add(keyScore);
                            }
                        }
                    }
                }
            }
        }
        if (shownScoreInfos.size() > 0) {
            // Sorts by key in ascending order. Entries with equal keys are ordered by userTime
            // only when one of the pair has mode 1009; otherwise they compare as equal.
            Collections.sort(shownScoreInfos, new Comparator<VideoScoreInfo>() {
                @Override
                public int compare(VideoScoreInfo o1, VideoScoreInfo o2) {
                    if (o1.getKey() > o2.getKey()) {
                        return 1;
                    } else if (o1.getKey() == o2.getKey()) {
                        if (o1.getMode() == 1009 || o2.getMode() == 1009) {
                            if (o1.getUserTime() > o2.getUserTime()) {
                                return 1;
                            } else if (o1.getUserTime() == o2.getUserTime()) {
                                return 0;
                            }
                        } else {
                            return 0;
                        }
                    }
                    return -1;
                }
            });
            // While scores are listed they take the pointer view's place. With no scores the
            // pointer returns and the countdown panel is hidden as well.
            pointView.setVisibility(View.INVISIBLE);
            scoreInfoList.setVisibility(View.VISIBLE);
            resizeScoreList(0);
        } else {
            pointView.setVisibility(View.VISIBLE);
            scoreInfoList.setVisibility(View.INVISIBLE);
            hideCountDownPanel();
        }
    }

    private void hideCountDownPanel() {
        showingCountDown = false;
        timeInfoLayout.setVisibility(View.GONE);
        resultInfoLayout.setVisibility(View.GONE);
    }

    /**
     * Builds a new track chart from the location samples. The entries are sorted by their numeric
     * time, because the map's own order is not a numeric one. Samples before startOffset are
     * skipped, and the marker is placed at the "0.00" sample. For example, "{31.2,121.5}" becomes
     * latitude 31.2 and longitude 121.5. An empty or null map gives an empty chart with the marker
     * at 0,0.
     */
    private void initCurveChart() {
        List<Double> longitudes = new ArrayList<>();
        List<Double> latitudes = new ArrayList<>();
        if (locationInfoMap != null && locationInfoMap.size() > 0) {
            List<Map.Entry<String, String>> list = new ArrayList<>(locationInfoMap.entrySet());
            Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
                // 按时间排序
                @Override
                public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                    return Float.compare(Float.parseFloat(o1.getKey()), Float.parseFloat(o2.getKey()));
                }
            });
            for (Map.Entry<String, String> item : list) {
                if (Float.parseFloat(item.getKey()) >= startOffset) {
                    String info = item.getValue().substring(1, item.getValue().length() - 1);
                    double lat = Double.parseDouble(info.substring(0, info.indexOf(',')));
                    double lon = Double.parseDouble(info.substring(info.indexOf(',') + 1));
                    longitudes.add(lon);
                    latitudes.add(lat);
                }
            }
            curveChart = new CustomCurveChart(context, longitudes, latitudes);
            if (locationInfoMap != null && locationInfoMap.get("0.00") != null) {
                String localInfo = locationInfoMap.get("0.00").substring(1, locationInfoMap.get("0.00").length() - 1);
                double lat = Double.parseDouble(localInfo.substring(0, localInfo.indexOf(',')));
                double lon = Double.parseDouble(localInfo.substring(localInfo.indexOf(',') + 1));
                curveChart.setPoint(lon, lat);
            }
        } else {
            curveChart = new CustomCurveChart(context, longitudes, latitudes);
            curveChart.setPoint(0, 0);
        }
        // This method runs from both bindViews and refreshUi. Clearing the container first keeps
        // exactly one chart in it.
        if (trackInfoLayout.getChildCount() > 0) {
            trackInfoLayout.removeAllViews();
        }
        trackInfoLayout.addView(curveChart);
    }

    /**
     * Looks up every overlay view. Everything else here depends on these fields, which is why init
     * calls this first. The context must be an Activity, because the font helpers cast it.
     */
    private void bindViews() {
        userNameView = (TextView) findViewById(R.id.video_userName);
        userAddressView = (TextView) findViewById(R.id.video_userAddress);
        temperWave = (WaveView) findViewById(R.id.video_temper);
        speedWave = (WaveView) findViewById(R.id.video_speed);
        gValueWave = (WaveView) findViewById(R.id.video_gValue);
        timeView = (TextView) findViewById(R.id.video_time);

        contentLayout = (ConstraintLayout) findViewById(R.id.video_cl);

        pointView = (SexCircleView) findViewById(R.id.ll_point);
        userHeadIcon = (ImageView) findViewById(R.id.video_userHeadIcon);
        trackInfoLayout = (FrameLayout) findViewById(R.id.video_trackInfo);
        resultInfoLayout = (RelativeLayout) findViewById(R.id.video_resultInfo);
        timeInfoLayout = (LinearLayout) findViewById(R.id.video_timeInfo);
        scoreInfoList = (RecyclerView) findViewById(R.id.lv_scoreInfo);
        thumbImage = (ImageView) findViewById(R.id.thumbImage);
        if (scoreInfoList == null) {
            LogUtils.ij("scoreInfoLv为空");
        }

        // 纵向列表
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

        scoreAdapter = new ScoreInfoAdapter(context, ScoreInfoAdapter.TYPE_VIDEO_SCOREINFO2);


        // The list is created once here and shared with the adapter. Other code must mutate it
        // rather than replace it, or the adapter will keep showing the old list.
        shownScoreInfos = new ArrayList<>();
        scoreAdapter.setVideoScoreInfos2(shownScoreInfos, mIfCurrentIsFullscreen);

        //手动给RecyclerView设置LayoutManager
        scoreInfoList.setLayoutManager(layoutManager);
        scoreInfoList.setAdapter(scoreAdapter);

        FontManager.changeFonts(contentLayout, (Activity) context);
        //单独设置timeView为bold
        FontManager.changeBoldFonts(timeView, (Activity) context);
        // Unit labels follow the global settings: mph or km/h, and ℉ or ℃.
        speedWave.setCenterText(Constant.isMile() ? "mph" : "km/h");
        temperWave.setCenterText(Constant.isF() ? "℉" : "℃");
        temperWave.setValueText("--");
        initCurveChart();
        // In the inline view the pointer view is fixed at 16 dp high. In full screen the text
        // sizes are enlarged instead, and refreshUi repeats the same choice.
        if (!mIfCurrentIsFullscreen) {
            RelativeLayout.LayoutParams pointpl = (RelativeLayout.LayoutParams) pointView.getLayoutParams();
            pointpl.height = DensityUtil.dip2px(mContext, 16);
            pointView.setLayoutParams(pointpl);
        } else {

            //全屏下
            userNameView.setTextSize(12);
            userAddressView.setTextSize(12);
            timeView.setTextSize(36);
        }
    }

    /**
     * Scrolls to the newest entry and caps the list size before refreshing the adapter. In the
     * inline view, more than 8 rows caps the list on a 1080-pixel-wide screen to width 1080×0.3 =
     * 324 and height 1080×0.3×0.14×8 = 362. In full screen, more than 6 rows uses the texture
     * width instead: for 1920 that gives width 576 and height 483. Otherwise only the height is
     * set, to wrap content.
     */
    private void resizeScoreList(int type) {
        if (scoreAdapter != null) {
            int count = scoreAdapter.getItemCount();
            if (shownScoreInfos.size() > 0) {
                scoreInfoList.smoothScrollToPosition(shownScoreInfos.size() - 1);
            }

            //设置子item布局样式
            RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) scoreInfoList.getLayoutParams();

            //分别在全屏和非全屏下单独设置
            if (!mIfCurrentIsFullscreen) {
                if (count > 8) {
                    //非全屏下宽为 0.3屏幕宽,高为 8项 每项0.14宽
                    para.height = (int) (Constant.width * 0.3 * 0.14 * 8);
                    para.width = (int) (Constant.width * 0.3);
                } else {
                    para.height = LayoutParams.WRAP_CONTENT;
                }
            } else {
                //全屏下
                if (count > 6) {
                    para.height = (int) (mTextureView.getWidth() * 0.3 * 0.14 * 6);
                    para.width = (int) (mTextureView.getWidth() * 0.3);
                } else {
                    para.height = LayoutParams.WRAP_CONTENT;
                }
            }
            // 向scoreInfoList设置para
            scoreInfoList.setLayoutParams(para);
            // 更新列表
            scoreAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only acts after playback has started. It applies the base class's mRotate to the texture
     * view.
     */
    private void applyRotation() {
        if (!mHadPlay) {
            return;
        }

        mTextureView.setRotation(mRotate);
        mTextureView.requestLayout();
    }

    /**
     * Resizes the overlay to match the video texture so the two line up. This requires that
     * contentLayout sits in a RelativeLayout. It does nothing before playback has started.
     */
    private void syncTextureSize() {
        if (!mHadPlay) {
            return;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        lp.width = mTextureView.getWidth();
        lp.height = mTextureView.getHeight();
        contentLayout.setLayoutParams(lp);
    }

    //单纯的更新UI，数据通过setdetailsdb赋值，然后传入
    private void refreshUi() {
        if (!mIfCurrentIsFullscreen) {
            RelativeLayout.LayoutParams pointpl = (RelativeLayout.LayoutParams) pointView.getLayoutParams();
            pointpl.height = DensityUtil.dip2px(mContext, 16);
            pointView.setLayoutParams(pointpl);
        } else {
            userNameView.setTextSize(12);
            userAddressView.setTextSize(12);
            timeView.setTextSize(36);
        }
        if (detailsDb != null) {
            // The stored temperature is converted to Fahrenheit when that unit is selected: 25
            // becomes 25×9/5+32 = 77. An empty value or "--" shows "--".
            if (!TextUtils.isEmpty(detailsDb.getTemperature()) && !detailsDb.getTemperature().equals("--")) {
                double temperValue = Double.parseDouble(detailsDb.getTemperature());
                temperWave.setValueText(Constant.isF() ? StrUtils.format("%.0f", temperValue * 9.0 / 5 + 32) :
                        StrUtils.format("%.0f", temperValue));
            } else {
                temperWave.setValueText("--");
            }
            initCurveChart();
            // Gauge maxima: a g-value of 1, and a speed of 60 in mph or 100 in km/h.
            gValueWave.setMaxValue(1);
            speedWave.setMaxValue(Constant.isMile() ? 60 : 100);
        }
        // Draws the last known position immediately, so a newly created full-screen player is not
        // blank until the first tick arrives.
        updateAtTime(progressText);
        // Position 0 is treated as a restart. It hides the panel, forgets the last score key,
        // zeroes the gauges and timer, and empties the score list so scores can be added again.
        progressListener = new GSYVideoProgressListener() {
            @Override
            public void onProgress(long progress, long secProgress, long currentPosition, long duration) {
                //currentPosition为毫秒, seekTimePosition为播放进度(秒)
                double playPosition = (double) currentPosition / 1000;
                seekTimePosition = (float) playPosition;
                LogUtils.ij("startTime:" + startTime + "," +
                        "isShowCountDown :" + showingCountDown + ",current:" + playPosition);
                if (playPosition == 0) {
                    hideCountDownPanel();
                    showingCountDown = false;
                    lastScoreKey = -1;
                    speedWave.setRadius(0, 0);
                    gValueWave.setRadius(0, WaveView.KIND_G);
                    timeView.setText("0.00s");
                    shownScoreInfos.clear();
                    scoreTestIds = "";
                    resizeScoreList(0);
                }
                //回到启动前5秒之前时隐藏面板
                if (startTime != -1 && showingCountDown && playPosition < startTime - 5) {
                    hideCountDownPanel();
                }

                //时间约束在startTime和endTime之间
                if ((startTime != -1 || !(endTime < 0)) && playPosition >= startTime && playPosition <= endTime) {
                    timeView.setText(StrUtils.format("%.2f", playPosition - startTime) + "s");
                }

                if (playPosition >= endTime && endTime > 0) {
                    timeView.setText(StrUtils.format("%.2f", endTime - startTime) + "s");
                }
                // The two-decimal string is also the key into exploreInfoMap, so formatting it
                // here is what makes the lookup work.
                String positionText = StrUtils.format("%.2f", playPosition);
                if (!progressText.equals(positionText)) {
                    progressText = positionText;
                    updateAtTime(progressText);
                }
            }
        };
        setGSYVideoProgressListener(progressListener);
        //mProgressBar 就是中间的大进度条,每次拖动更新一下相关信息
        mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mVideoAllCallBack != null && isCurrentMediaListener()) {
                    if (isIfCurrentIsFullscreen()) {
                        mVideoAllCallBack.onClickSeekbarFullscreen(mOriginUrl, mTitle, this);
                    } else {
                        mVideoAllCallBack.onClickSeekbar(mOriginUrl, mTitle, this);
                    }
                }
                if (getGSYVideoManager().getPlayer() != null && mHadPlay) {
                    try {
                        long time = seekBar.getProgress() * getDuration() / 100;
                        getGSYVideoManager().getPlayer().seekTo(time);
                        seekTimePosition = time * 1.0f / 1000;
                        refreshScoreList();
                    } catch (Exception e) {
                        Debuger.printfWarning(e.toString());
                    }
                }

            }
        });
        // Reshaping the texture only makes sense once playback has created it.
        if (!mHadPlay) {
            return;
        }
        changeTextureViewShowType();
        if (mTextureView != null)
            mTextureView.requestLayout();
    }

    /**
     * Shows the time and result panels and the pointer, and hides the score list. showingCountDown
     * records this so the panel is opened only once per pass.
     */
    private void showCountDownPanel() {
        LogUtils.ij("showCountDownPanel");
        showingCountDown = true;
        timeInfoLayout.setVisibility(View.VISIBLE);
        scoreInfoList.setVisibility(View.GONE);
        pointView.setVisibility(View.VISIBLE);
        resultInfoLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Applies the same timer rules as the progress listener, plus "0.00s" before startTime, and
     * then redraws the gauges for that position.
     */
    private void updateTimeText(double playPosition) {
        if ((startTime != -1 || !(endTime < 0)) && playPosition >= startTime && playPosition <= endTime) {
            timeView.setText(StrUtils.format("%.2f", playPosition - startTime) + "s");
        }

        if (playPosition >= endTime && endTime > 0) {
            timeView.setText(StrUtils.format("%.2f", endTime - startTime) + "s");
        }
        if (playPosition < startTime) {
            timeView.setText("0.00s");
        }
        updateAtTime(StrUtils.format("%.2f", playPosition));
    }

    /**
     * The scoreInfoMap key that updateAtTime last handled, or -1 for none. exploreInfoMap carries
     * a key forward through later steps, so without this check every tick would scan the same list
     * again.
     */
    private float lastScoreKey = -1;

    //将指针和曲线等信息更新
    private void updateAtTime(String position) {
        if (detailsDb == null || position == null || speedInfoMap == null) {
            return;
        }
        float curPos = Float.parseFloat(position);
        if (startTime != -1) {
            pointView.setStus(startTime, curPos);
        }

        if (exploreInfoMap != null && exploreInfoMap.containsKey(position)) {
            ExploreVideoInfo exploreInfo = exploreInfoMap.get(position);

            double speed = exploreInfo.getSpeed();

            //速度低于0.8时速度和g值都按0显示
            if (speed < 0.8) {
                // Below 0.8 both gauges show 0. Otherwise the g-value is rounded to one decimal:
                // 0.46 gives round(4.6)/10 = 0.5.
                gValueWave.setRadius(0, WaveView.KIND_G);
                speed = 0;
            } else {

                //保留小数点一位
                gValueWave.setRadius((double) Math.round(exploreInfo.getgValue() * 10) / 10, WaveView.KIND_G);
            }

            // Converts km/h to mph using 1.609344 km per mile, so 100 becomes about 62.14.
            speed = Constant.isMile() ? (speed / 1.609344) : speed;
            speedWave.setRadius(speed, 0);

            if (exploreInfo.getLocation() != null) {
                String locationText = exploreInfo.getLocation().substring(1, exploreInfo.getLocation().length() - 1);
                double lat = Double.parseDouble(locationText.substring(0, locationText.indexOf(',')));
                double lon = Double.parseDouble(locationText.substring(locationText.indexOf(',') + 1));
                curveChart.setPoint(lon, lat);
            }

            if (scoreInfoMap != null && scoreInfoMap.size() > 0) {
                if (startTime != -1
                        && !showingCountDown
                        && curPos >= startTime - 5) {
                    showCountDownPanel();
                }

                float curScoreKey = exploreInfo.getScoreInfokey();
                // -1 means no score key has been reached yet. A key equal to lastScoreKey has
                // already been processed.
                if (curScoreKey == -1 || lastScoreKey == curScoreKey) {
                    return;
                }
                if (scoreInfoMap.get(curScoreKey) != null) {
                    lastScoreKey = curScoreKey;
                    for (VideoScoreInfo curInfo : scoreInfoMap.get(curScoreKey)) {
                        // A score is appended only if its ID is not yet in scoreTestIds and does
                        // occur in allScoreDesc. Recording the ID prevents the same score being
                        // added twice.
                        if (scoreTestIds.indexOf(curInfo.getTestID()) < 0) {
                            // 此条不存在,而且需要存在 ALL
                            if (allScoreDesc.indexOf(curInfo.getTestID()) >= 0) {
                                scoreInfoList.setVisibility(View.VISIBLE);
                                pointView.setVisibility(View.GONE);
                                scoreTestIds = scoreTestIds + "@" + curInfo.getTestID() + ",";
                                shownScoreInfos.add(curInfo);
                                resizeScoreList(1);
                            }
                        }
                    }
                }


            }

        }

    }

    //更新视频状态为停止/继续 并更新icon
    public void cancel() {
        // Pauses playback by toggling through clickStartIcon. It has no effect when the player is
        // already paused.
        if (mCurrentState != CURRENT_STATE_PAUSE) {
            clickStartIcon();
        }
    }

    @Override
    public void cancelProgressTimer() {
        mPostProgress = false;
        removeCallbacks(progressRunnable);
    }

    @Override
    public void clearFullscreenLayout() {
        super.clearFullscreenLayout();
    }

    @Override
    public void clickStartIcon() {
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        if (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR) {
            //click for setting play data source to video_player
            startButtonLogic();
        } else {
            //setting play data source to video_player
            super.clickStartIcon();
        }
    }

    /**
     * Expands the sparse samples into one ExploreVideoInfo for every 0.01 s from "0.00" up to the
     * number of speed entries minus 0.01. Each step keeps the last seen speed, g-value, location
     * and score key until a new sample appears. Once a score key is reached, haveScore stays true
     * from then on.
     */
    public void createExploreData() {
        //每个时间点的速度,地点,g值,成绩
        if (detailsDb != null) {
            exploreInfoMap = new TreeMap<>();
            double _speed = 0.0;
            double _gValue = 0;
            String _location = null;
            float _scoreInfoKey = -1;
            boolean _haveScore = false;//是否有分数

            // Returning here leaves exploreInfoMap empty, so updateAtTime finds nothing to draw.
            if (speedInfoMap == null) return;

            //每0.01秒为间隔生成一组数据
            for (int i = 0; i < speedInfoMap.size() * 100; i++) {
                ExploreVideoInfo exploreVideoInfo = new ExploreVideoInfo();
                String key = StrUtils.format("%.2f", i / 100.0);
                //该时间点有数据则读取,没有则保持上一个时间点的值
                if (speedInfoMap.containsKey(key)) {
                    _speed = speedInfoMap.get(key);
                }
                if (gInfoMap.containsKey(key)) {
                    _gValue = gInfoMap.get(key);
                }
                if (locationInfoMap.containsKey(key)) {
                    _location = locationInfoMap.get(key);
                }

                //如果有某项成绩,记录成绩的key
                if (scoreInfoMap.containsKey(Float.parseFloat(key))) {
                    _scoreInfoKey = Float.parseFloat(key);
                    _haveScore = true;
                }

                //用上面的值创建这个exploreVideoInfo
                exploreVideoInfo.setSpeed(_speed);
                exploreVideoInfo.setLocation(_location);
                exploreVideoInfo.setgValue(_gValue);
                exploreVideoInfo.setScoreInfokey(_scoreInfoKey);
                exploreVideoInfo.setHaveScore(_haveScore);

                exploreInfoMap.put(key, exploreVideoInfo);
            }
        }
    }

    /**
     * Stores a snapshot bitmap of the overlay in coverBitmap.
     */
    public void createFirstUi() {
        LogUtils.ij("getBitmap createFirstUi:");
        coverBitmap = Bimp.viewToImage(contentLayout);
    }


    public void showCarModels(String models) {
        if (models != null) {
            userAddressView.setText(models);
        }
    }

    public View getLayout() {
        return contentLayout;
    }

    //初始化播放器
    @Override
    public void init(Context context) {
        // The base init inflates the layout. The context is stored before bindViews because
        // bindViews uses it.
        super.init(context);
        this.context = context;
        bindViews();
        initUserInfo();

    }

    /**
     * Shows "visitor" when the user is not logged in or no user JSON is stored. For Chinese
     * locales it prefers the non-empty Chinese name and address. The avatar is loaded as a circle,
     * with headlog as the placeholder and the error image.
     */
    public void initUserInfo() {
        if (!Constant.isLogin()) {
            // 若没有登录 设置用户名为游客
            userNameView.setText(R.string.visitor);
            return;
        }
        Gson gson = new Gson();
        user = gson.fromJson(SharedPreferenceUtils.get(context, Constant.K_USER_INFO, ""), User.class);
        if (user == null) {
            userNameView.setText(R.string.visitor);
            return;
        }
        String userName = user.getName();
        String userAddress = user.getAddress();
        if (Constant.isChinese()) {
            if (!TextUtils.isEmpty(user.getChineseName())) {
                userName = user.getChineseName();
            }
            if (!TextUtils.isEmpty(user.getChineseAddress())) {
                userAddress = user.getChineseAddress();
            }
        }
        if (!TextUtils.isEmpty(userName)) {
            user.setUserName(userName);
        }

        if (!TextUtils.isEmpty(userAddress)) {
            user.setAddress(userAddress);
        } else {
            user.setAddress("");
        }
        userNameView.setText(user.getUserName());
        userAddressView.setText(user.getAddress());
        if (user != null) {
            RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.headlog).error(R.drawable.headlog)
                    .transform(new GlideCircleTransform(context)).diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(context).load(user.getHeadUrl()).apply(requestOptions).into(userHeadIcon);
        } else {
            userHeadIcon.setImageResource(R.drawable.headlog);
        }
    }

    public void isCancelThread() {
        cancelled = true;
    }


    // 播放或暂停时定时更新进度
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) {
                setTextAndProgress(0);
            }
            if (mPostProgress) {
                postDelayed(this, 10);
            }
        }
    };

    // 刚进去封面图
    public void loadCover(String url) {
        thumbImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        String thumbUrl = url.replace(".mp4", ".jpg");
        File file = new File(thumbUrl);

        if (file.exists()) {
            Glide.with(context).load(thumbUrl).into(thumbImage);
        } else {

            RequestOptions requestOptions = RequestOptions.frameOf(0L);
            requestOptions.set(VideoDecoder.FRAME_OPTION, MediaMetadataRetriever.OPTION_CLOSEST);
            // The transformation returns the frame unchanged. Its cache key is built from the
            // package name plus a fixed suffix.
            requestOptions.transform(new BitmapTransformation() {
                @Override
                public void updateDiskCacheKey(MessageDigest messageDigest) {
                    try {
                        messageDigest.update((getContext().getPackageName() + "RotateTransform").getBytes("utf-8"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
                    return toTransform;
                }
            });
            Glide.with(getContext()).setDefaultRequestOptions(new RequestOptions()
                    .centerCrop()
                    .placeholder(R.color.name_selector_color))
                    .load(url)
                    .apply(requestOptions)
                    .into(thumbImage);
        }
    }

    public boolean mIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }


    @Override
    public void onSurfaceAvailable(final Surface surface) {
        super.onSurfaceAvailable(surface);
        syncTextureSize();
        applyRotation();
        resolveTransform();
    }

    @Override
    public void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        super.resolveNormalVideoShow(oldF, vp, gsyVideoPlayer);
        LogUtils.i("resolveNormalVideoShow");
        if (gsyVideoPlayer != null) {
            SampleControlVideo sampleVideo = (SampleControlVideo) gsyVideoPlayer;
            orientation = sampleVideo.orientation;
            scoreMode = sampleVideo.scoreMode;
            flipType = sampleVideo.flipType;

            detailsDb = sampleVideo.detailsDb;
            speedInfoMap = sampleVideo.speedInfoMap;
            gInfoMap = sampleVideo.gInfoMap;
            locationInfoMap = sampleVideo.locationInfoMap;

            scoreInfoMap = sampleVideo.scoreInfoMap;
            progressText = sampleVideo.progressText;


            startTime = sampleVideo.startTime;
            endTime = sampleVideo.endTime;
            scoreTestIds = sampleVideo.scoreTestIds;
            allScoreDesc = sampleVideo.allScoreDesc;
            allScoreInfos = sampleVideo.allScoreInfos;
            exploreInfoMap = sampleVideo.exploreInfoMap;
            lastScoreKey = sampleVideo.lastScoreKey;
            refreshUi();
        }
    }

    //处理镜像问题
    public void resolveTransform() {
        switch (flipType) {
            case 0:
                Matrix matrix1 = new Matrix();
                matrix1.setScale(1, 1, mTextureView.getWidth() / 2, 0);
                mTextureView.setTransform(matrix1);
                mTextureView.invalidate();
                break;
            case 1:
                Matrix matrix = new Matrix();
                matrix.setScale(-1, 1, mTextureView.getWidth() / 2, 0);//镜像水平翻转
                mTextureView.setTransform(matrix);
                mTextureView.invalidate();
                break;
            case 2:
                Matrix matrix2 = new Matrix();
                matrix2.setScale(1, -1, 0, mTextureView.getHeight() / 2);//镜像垂直翻转
                mTextureView.setTransform(matrix2);
                mTextureView.invalidate();
                break;
        }
    }

    /**
     * Refreshes this player and then calls resolveTypeUI on the given SampleControlVideoCopy.
     */
    public void resolveTypeUI(SampleControlVideoCopy sampleControlVideoCopy) {
        refreshUi();
        sampleControlVideoCopy.resolveTypeUI();
    }

    /**
     * The main data entry point. Speed, g-value and location come from their own JSON fields when
     * speedInfo is non-empty. Otherwise they are built from testInfo, stored as TestData per time
     * key, with each location formatted as "{lat,lon}". An empty testInfo returns before any score
     * or lookup data is built. A null detailsDb sets only the times.
     */
    public void setdetailsDb(VideoDetailsDb _detailsDb, List<VideoScoreInfo> _scoreInfos,
                             double _startTime, double _duration, SampleControlVideoCopy copy) {
        detailsDb = _detailsDb;
        allScoreInfos = _scoreInfos;
        startTime = _startTime;
        endTime = _duration + _startTime;
        LogUtils.i("startTime:" + startTime + ",endTime:" + endTime);
        if (detailsDb != null) {
            Gson gson = new Gson();
            if (!TextUtils.isEmpty(detailsDb.getSpeedInfo())) {
                gInfoMap = gson.fromJson(detailsDb.getgInfo(), new TypeToken<Map<String, Double>>() {
                }.getType());
                locationInfoMap = gson.fromJson(detailsDb.getLocationInfo(), new TypeToken<Map<String, String>>() {
                }.getType());
                speedInfoMap = gson.fromJson(detailsDb.getSpeedInfo(), new TypeToken<TreeMap<String, Double>>() {
                }.getType());
            } else {
                Map<String, TestData> gTestMap = gson.fromJson(detailsDb.getTestInfo(), new TypeToken<Map<String, TestData>>() {
                }.getType());
                if (gTestMap == null || gTestMap.size() == 0) {
                    return;
                }
                speedInfoMap = new TreeMap<>();
                gInfoMap = new HashMap<>();
                locationInfoMap = new HashMap<>();
                for (String key : gTestMap.keySet()) {
                    LogUtils.i("key:" + key);
                    TestData data = gTestMap.get(key);
                    speedInfoMap.put(key, data.getSpeed());
                    gInfoMap.put(key, data.getAcceleration());
                    locationInfoMap.put(key, "{" + data.getLatitude() + "," + data.getLongitude() + "}");

                }
            }

            // Walks the location keys in the map's iteration order. It keeps the last key that is
            // not positive, seen before the first positive one: keys "0.00", "0.50" give a
            // startOffset of 0.
            if (locationInfoMap != null && locationInfoMap.keySet().size() > 0) {
                float _lastTime = 0f;
                // 取第一个大于0的时间点之前的那个时间点
                for (String key : locationInfoMap.keySet()) {
                    if (Float.parseFloat(key) > 0) {
                        startOffset = _lastTime;
                        break;
                    } else {
                        _lastTime = Float.parseFloat(key);
                    }
                }
            }

            scoreInfoMap = new TreeMap<>();

            //重组数据结构
            Map<Float, List<VideoScoreInfo>> tempScoreInfoMap = new TreeMap<>();
            // Regroups the scores by key. Only modes accepted by isSameTestItem, other than 4 and
            // 14, are kept. Mile test items that have no end speed get one from DBHandler by test
            // ID.
            if (_scoreInfos != null && _scoreInfos.size() >= 0) {
                DBHandler dbHandler = new DBHandler();
                boolean have60Ft = false;
                LogUtils.ij("scoreInfos", new Gson().toJson(_scoreInfos));
                for (final VideoScoreInfo score : _scoreInfos) {
                    if (Constant.isMileTestItem(score.getMode()) && score.endSpeed == 0) {
                        score.setEndSpeed(dbHandler.getScoreEndSpeedByTestId(score.getTestID()));
                    }
                    // After a mode 1009 score is seen, the next score that joins an existing key's
                    // list triggers a sort of that list by userTime, and the flag is then cleared.
                    if (score.mode == 1009) {
                        have60Ft = true;
                    }
                    if (Constant.isSameTestItem(score.getMode())
                            && score.mode != 4
                            && score.mode != 14) {
                        LogUtils.i("have60Ft:" + have60Ft);
                        if (tempScoreInfoMap.containsKey(score.getKey())) {
                            List<VideoScoreInfo> list = tempScoreInfoMap.get(score.getKey());
                            list.add(score);
                            if (have60Ft) {
                                LogUtils.i("list.size():" + list.size());
                                if (list.size() > 1) {
                                    Collections.sort(list, new Comparator<VideoScoreInfo>() {
                                        @Override
                                        public int compare(VideoScoreInfo o1, VideoScoreInfo o2) {
                                            if (o1.getUserTime() > o2.getUserTime()) {
                                                return 1;
                                            } else if (o1.getUserTime() == o2.getUserTime()) {
                                                return 0;
                                            } else {
                                                return -1;
                                            }
                                        }

                                    });
                                }
                                have60Ft = false;
                            }

                        } else {
                            List<VideoScoreInfo> list = new ArrayList<>();
                            list.add(score);
                            tempScoreInfoMap.put(score.getKey(), list);
                        }
                    }
                }
                Set<Map.Entry<Float, List<VideoScoreInfo>>> entries = tempScoreInfoMap.entrySet();
                for (Map.Entry<Float, List<VideoScoreInfo>> entry : entries) {
                    // Applies scoreOffset while copying the lists across, so key 5.30 is stored as
                    // 5.20.
                    scoreInfoMap.put(CalculationUtil.format2Num(entry.getKey() - scoreOffset), entry.getValue());
                }
            }

            // The lookup must be built after scoreInfoMap exists. The same map objects are then
            // handed to the companion copy so both players share them.
            createExploreData();
            copy.setdetailsDb(_detailsDb, allScoreInfos, _startTime, _duration,
                    speedInfoMap, gInfoMap, locationInfoMap, scoreInfoMap,
                    exploreInfoMap);
        }
    }

    // 开始进度时调用
    @Override
    public void startProgressTimer() {
        // Cancelling first ensures that only one runnable chain posts every 10 ms.
        cancelProgressTimer();
        mPostProgress = true;
        postDelayed(progressRunnable, 10);
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        //开始全屏,把数据传给全屏下的播放器
        SampleControlVideo fullVideo = (SampleControlVideo) super.startWindowFullscreen(context, actionBar, statusBar);

        fullVideo.orientation = orientation;
        fullVideo.scoreMode = scoreMode;
        fullVideo.flipType = flipType;

        fullVideo.detailsDb = detailsDb;
        fullVideo.speedInfoMap = speedInfoMap;
        fullVideo.gInfoMap = gInfoMap;
        fullVideo.locationInfoMap = locationInfoMap;
        fullVideo.scoreInfoMap = scoreInfoMap;
        fullVideo.progressText = progressText;
        fullVideo.curveChart = curveChart;

        fullVideo.startTime = startTime;
        fullVideo.endTime = endTime;
        fullVideo.scoreTestIds = scoreTestIds;
        fullVideo.allScoreInfos = allScoreInfos;
        fullVideo.exploreInfoMap = exploreInfoMap;
        fullVideo.lastScoreKey = lastScoreKey;
        fullVideo.allScoreDesc = allScoreDesc;

        fullVideo.showingCountDown = false;
        // The scores already shown carry over to a new full-screen player.
        if (fullVideo.shownScoreInfos != shownScoreInfos) {
            fullVideo.shownScoreInfos.addAll(shownScoreInfos);
        }

        fullVideo.refreshUi();
        return fullVideo;
    }

    /**
     * 动态更新得分显示区域
     */
    public void updateScore(VideoScoreInfo scoreInfo) {
        for (VideoScoreInfo shown : shownScoreInfos) {
            if (shown.getTestID().equals(scoreInfo.getTestID())) {
                shownScoreInfos.remove(scoreInfo);
                return;
            }
        }
        shownScoreInfos.add(0, scoreInfo);
        scoreAdapter.notifyDataSetChanged();
    }

    /**
     * Resets the test window and score data, and then rebuilds the shown list. That rebuild does
     * nothing while seekTimePosition is 0.
     */
    public void updateTestTime(double _startTime, double _duration,
                               String _allScoreDesc, List<VideoScoreInfo> _allScoreInfo) {
        startTime = _startTime;
        endTime = _duration + _startTime;
        allScoreDesc = _allScoreDesc;
        allScoreInfos = _allScoreInfo;
        LogUtils.i("startTime:" + startTime + ",endTime:" + endTime);
        LogUtils.i("allScoreDec:" + allScoreDesc);
        refreshScoreList();
        LogUtils.ij(shownScoreInfos.toString());
    }
}
