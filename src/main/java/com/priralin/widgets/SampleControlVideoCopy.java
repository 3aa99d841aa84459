/*
 * Inflates an information overlay and moves it through recorded data as a video position advances,
 * producing a Bitmap of the layout for each position. The overlay holds the user's name, address
 * and head icon, wave gauges for temperature, speed and g value, a timer, a route curve chart and
 * a score list. setdetailsDb hands in per-time data and updateTestTime sets the timed window;
 * setdetailsDb must come before resolveTypeUI, because resolveTypeUI's gauge setup and updateByKey
 * both skip their work while detailsDb is null. Each setBitmap stores the position, posts
 * updateRunnable and holds a latch; the runnable redraws through updateByTime, captures the bitmap
 * and counts the latch down, after which getBitmap returns that image. Time keys are two-decimal
 * strings shared by exploreVideoInfos and rawInfos.
 */
package com.priralin.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.priralin.R;
import com.priralin.adapter.ScoreInfoAdapter;
import com.priralin.constants.Constant;
import com.priralin.db.VideoDetailsDb;
import com.priralin.model.ExploreVideoInfo;
import com.priralin.model.User;
import com.priralin.model.VideoScoreInfo;
import com.priralin.utils.Bimp;
import com.priralin.utils.DensityUtil;
import com.priralin.utils.FontManager;
import com.priralin.utils.GlideCircleTransform;
import com.priralin.utils.LogUtils;
import com.priralin.utils.SharedPreferenceUtils;
import com.priralin.utils.StrUtils;
import com.google.gson.Gson;
import com.valnofen.landscapevideocapture.view.CustomCurveChart;
import com.valnofen.landscapevideocapture.view.SexCircleView;
import com.valnofen.landscapevideocapture.view.WaveView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;

public class SampleControlVideoCopy extends RelativeLayout {
	private Context context;
	private TextView userNameView;
	private TextView userAddressView;
	private TextView timeView;
	private WaveView temperWave;
	private WaveView speedWave;
	private WaveView gValueWave;
	private SexCircleView pointView;
	/**头像*/
	private ImageView headIcon;
	/**
	 * Set by setBitmap or setCountDownLatch, and counted down once by each run of updateRunnable
	 * whether or not it redrew.
	 */
	private CountDownLatch latch;
	private FrameLayout trackInfoLayout;
	/**波狼 与成绩背景*/
	private RelativeLayout resultInfoLayout;
	/**计时背景*/
	private LinearLayout timeInfoLayout;
	/**分项成绩列表的适配器*/
	private ScoreInfoAdapter scoreInfoAdapter;
	/**
	 * Last image taken of contentLayout by createFirstUi or updateRunnable; getBitmap returns it
	 * as stored.
	 */
	private Bitmap bitmap;
	private VideoDetailsDb detailsDb;
	private Map<String, Double>valueMap;
	private Map<String, String>rawInfos;
	private Map<String, ExploreVideoInfo>exploreVideoInfos;
	/**
	 * Score entries grouped by the float score key carried on each ExploreVideoInfo; a group is
	 * looked up when that key changes.
	 */
	private TreeMap<Float, List<VideoScoreInfo>> scoreInfoMap;
	/**
	 * Start and end of the timed window, in the same units as the time keys. endTime is stored as
	 * start plus duration, and a startTime of -1 turns off the point-view and countdown updates.
	 */
	private double startTime=0;
	private double endTime=0;
	/**
	 * Created with the no-argument constructor, so it posts to the Looper of the thread that
	 * builds this view, and updateRunnable runs there.
	 */
	private Handler handler = new Handler();
	/**
	 * Key that resolveTypeUI uses for the first frame.
	 */
	private String initialTime="0.00";
	/**曲线图表*/
	private CustomCurveChart curveChart;
	/**分项成绩列表*/
	private RecyclerView scoreInfoList;
	private List<VideoScoreInfo>scoreInfos;
	/**已显示的分项成绩*/
	private List<VideoScoreInfo>shownScoreInfos;
	/**
	 * currentTime is the position asked for by setBitmap, and lastTime is the one last drawn, so a
	 * repeated position skips the redraw.
	 */
	private double currentTime=0;
	private TreeMap<String, Double>sortedValues;
	private double lastTime=0;
	private int pendingCount = 0;
	private int lastIndex=0;
	private int stepIndex=0;
	private String shownTestIds="";
	private String testIds="";
	private ConstraintLayout contentLayout;
	private boolean isReady=false;
	private float threshold=0;
	/**
	 * True while the countdown panel is up, so showCountDownPanel runs only once until a reset.
	 */
	private boolean countingDown=false;
	/**
	 * Score key of the last group processed. It starts at -1 so the first real key is taken, and
	 * the same key on later frames is ignored.
	 */
	private float lastScoreKey =-1;
	/**计时显示的微调计数，按周期对时间做 -0.01/+0.01 调整*/
	private int tickIndex=0;
	public SampleControlVideoCopy(Context context) {
		this(context, null);
	}
	public void clear(){
		reset();
	}
	public SampleControlVideoCopy(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	/**
	 * Captures contentLayout as it stands now into the bitmap that getBitmap returns, before any
	 * timed update.
	 */
	public void createFirstUi(){
		LogUtils.ij("getBitmap createFirstUi:");
		bitmap=Bimp.viewToImage(contentLayout);
	}

	/**
	 * nowPosition only goes into the log; the image is whatever updateRunnable or createFirstUi
	 * last stored.
	 */
	public Bitmap 	getBitmap(long nowPosition){
		LogUtils.i("getBitmap"+ " nowPosition="+nowPosition+",bitmapKey="+currentTime);
		return this.bitmap;
	}
	/**
	 * Resets the timer and score state first, then reuses the address line for the given text;
	 * null leaves the address as it was.
	 */
	public void showCarModels(String models){
		reset();
		if(models!=null){
			userAddressView.setText(models);
		}
	}
	public View getLayout() {
		return contentLayout;
	}
	private void hideCountDownPanel(){
		countingDown=false;
		timeInfoLayout.setVisibility(View.GONE);
		resultInfoLayout.setVisibility(View.GONE);
	}
	/**
	 * Rebuilds the route chart from rawInfos, whose values are "(latitude,longitude)" strings
	 * keyed by time text. Entries at or above threshold are plotted, each stripped of its first
	 * and last characters and split at the first comma, so "(31.2,121.5)" gives latitude 31.2 and
	 * longitude 121.5. The marker starts at the "0.00" entry when one exists; with no data, an
	 * empty chart gets the marker at (0,0).
	 */
	private void initCurveChart() {
		List<Double> longitudeList = new ArrayList<>();
		List<Double> latitudeList = new ArrayList<>();
		if(rawInfos!=null&&rawInfos.size()>0){
			List<Map.Entry<String,String>> rawInfoList = new ArrayList<>(rawInfos.entrySet());
			Collections.sort(rawInfoList, new Comparator<Map.Entry<String, String>>() {
				@Override
				public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
					// Entries are sorted by their time key, so the route is drawn in the order driven.
					return Float.compare(Float.parseFloat(o1.getKey()), Float.parseFloat(o2.getKey()));
				}
			});
			for (Map.Entry<String,String>mapping:rawInfoList){
				// 只取不小于阈值的点
				if(Float.parseFloat(mapping.getKey())>=threshold){
					//去头去尾
					String location = mapping.getValue().substring(1, mapping.getValue().length()-1);
					double latitude = Double.parseDouble(location.substring(0,location.indexOf(',')));
					double	longitude = Double.parseDouble(
							location.substring(location.indexOf(',')+1));
					longitudeList.add(longitude);
					latitudeList.add(latitude);
				}
			}
			curveChart = new CustomCurveChart(context, longitudeList, latitudeList);
			if(rawInfos!=null&&(rawInfos.get("0.00")!=null)){
				String location = rawInfos.get("0.00").substring(1, rawInfos.get("0.00").length()-1);
				double latitude = Double.parseDouble(location.substring(0,location.indexOf(',')));
				double longitude = Double.parseDouble(
						location.substring(location.indexOf(',')+1));
				curveChart.setPoint(longitude,latitude);
			}

		}else {
			curveChart = new CustomCurveChart(context, longitudeList, latitudeList);
			curveChart.setPoint(0,0);
		}

		// Only one chart is kept, so the old one is removed before the new one is added; this runs
		// at init and again from resolveTypeUI.
		if(trackInfoLayout.getChildCount()>0){
			trackInfoLayout.removeAllViews();
		}
		trackInfoLayout.addView(curveChart);

	}

	/**
	 * Called from the three-argument constructor, so the views exist before any other public
	 * method runs.
	 */
	public void init(Context context) {
		this.context = context;
		initViews();
		initUserInfo();
	}
	private User user;

	/**
	 * Fills the name, address and head icon from the user JSON stored in shared preferences. When
	 * the user is not logged in, or the JSON yields no user, only the name is set, to the visitor
	 * string. In Chinese mode the Chinese name and address win when non-empty, and an empty
	 * address is shown as blank.
	 */
	public void initUserInfo() {
		if (!Constant.isLogin()) {
			userNameView.setText(R.string.visitor);
			return;
		}
		Gson gson = new Gson();
		String json = SharedPreferenceUtils.get(context, Constant.K_USER_INFO, "");
		user = gson.fromJson(json, User.class);
		if (null == user) {
			userNameView.setText(R.string.visitor);
			return;
		}
		String name = user.getName();
		String address = user.getAddress();
		if (Constant.isChinese()) {
			if (!TextUtils.isEmpty(user.getChineseName())) {
				name = user.getChineseName();
			}
			if (!TextUtils.isEmpty(user.getChineseAddress())) {
				address = user.getChineseAddress();
			}
		}
		if (!TextUtils.isEmpty(name)) {
			user.setUserName(name);
		}
		if (!TextUtils.isEmpty(address)) {
			user.setAddress(address);

		} else {
			user.setAddress("");
		}
		userNameView.setText(user.getUserName());
		userAddressView.setText(user.getAddress());
		if (null != user) {
			// Glide loads the head image cropped by GlideCircleTransform, showing the headlog
			// drawable while loading and on error.
			RequestOptions requestOptions = new RequestOptions()
					.placeholder(R.drawable.headlog).
							error(R.drawable.headlog)
					.transform(new GlideCircleTransform(context)).diskCacheStrategy(DiskCacheStrategy.ALL);
			Glide.with(context).
					load(user.getHeadUrl()).
					apply(requestOptions).into(headIcon);
		} else {
			headIcon.setImageResource(R.drawable.headlog);
		}
	}
	/**
	 * Inflates sample_video_info into this layout and wires the score list to an adapter over
	 * shownScoreInfos. The context must be an Activity, because the font helpers receive it cast
	 * to Activity. Unit labels follow the mile and Fahrenheit settings, and the chart is built
	 * from rawInfos, which is still null during construction, so the chart starts empty.
	 */
	private void initViews() {
		View layout = LayoutInflater.from(context).inflate(
				R.layout.sample_video_info, this);
		userNameView = (TextView) layout.findViewById(R.id.video_userName);
		userAddressView = (TextView) layout
				.findViewById(R.id.video_userAddress);
		temperWave = (WaveView) layout.findViewById(R.id.video_temper);
		speedWave = (WaveView) layout.findViewById(R.id.video_speed);
		gValueWave = (WaveView) layout.findViewById(R.id.video_gValue);
		timeView = (TextView) layout.findViewById(R.id.video_time);
		contentLayout = (ConstraintLayout) layout.findViewById(R.id.video_cl);
		pointView = (SexCircleView) layout.findViewById(R.id.ll_point);
		headIcon = (ImageView) layout.findViewById(R.id.video_userHeadIcon);
		trackInfoLayout = (FrameLayout) layout.findViewById(R.id.video_trackInfo);
		resultInfoLayout = (RelativeLayout) layout.findViewById(R.id.video_resultInfo);
		timeInfoLayout = (LinearLayout) layout.findViewById(R.id.video_timeInfo);
		scoreInfoList =layout.findViewById(R.id.lv_scoreInfo);
		if(scoreInfoList==null){
			LogUtils.ij("scoreInfoLv为空");
		}
		LinearLayoutManager linearLayoutManager =new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
		scoreInfoAdapter=new ScoreInfoAdapter(context,ScoreInfoAdapter.TYPE_VIDEO_SCOREINFO2);
		shownScoreInfos=new ArrayList<>();
		scoreInfoAdapter.setVideoScoreInfos2(shownScoreInfos,false);
		scoreInfoList.setLayoutManager(linearLayoutManager);
		scoreInfoList.setAdapter(scoreInfoAdapter);
		FontManager.changeFonts(contentLayout, (Activity) context);
		FontManager.changeBoldFonts(timeView, (Activity) context);

		speedWave.setCenterText(Constant.isMile()?"mph":"km/h");
		temperWave.setCenterText(Constant.isF()?"℉":"℃");
		temperWave.setValueText("--");
		initCurveChart();
		// The point view gets a fixed 16 dp height, the same value resolveTypeUI applies.
		RelativeLayout.LayoutParams params =(RelativeLayout.LayoutParams) pointView.getLayoutParams();
		params.height= DensityUtil.dip2px(context,16);
		pointView.setLayoutParams(params);
	}	/**
	 * 刷新分项成绩列表的尺寸并滚动到最后一项
	 */
	private void resizeScoreList(int shownCount){
		if(scoreInfoAdapter!=null){
			int itemCount = scoreInfoAdapter.getItemCount();
			if(shownScoreInfos.size()>0){
				scoreInfoList.smoothScrollToPosition(shownScoreInfos.size()-1);
			}
			RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) scoreInfoList.getLayoutParams();
			if(itemCount>8){
				params.height= (int) (Constant.width*0.3*0.14*8);
			}else {
				params.height= (int) (Constant.width*0.3*0.14*itemCount);
			}
			params.width=(int) (Constant.width*0.3);
			scoreInfoList.setLayoutParams(params);
			scoreInfoAdapter.notifyDataSetChanged();

		}
	}
	/**
	 * Returns the overlay to its pre-test look: the score list is emptied and hidden, the point
	 * view shown, the countdown hidden and currentTime set to 0.
	 */
	private void reset(){
		shownTestIds="";
		scoreInfoList.setVisibility(GONE);
		pointView.setVisibility(View.VISIBLE);
		shownScoreInfos.clear();
		resizeScoreList(0);
		hideCountDownPanel();
		currentTime=0;
	}
	/**
	 * Shows the timer and result backgrounds and swaps the score list back for the point view.
	 */
	private void showCountDownPanel() {
		LogUtils.ij("showCountDownPanel");
		countingDown=true;
		timeInfoLayout.setVisibility(View.VISIBLE);
		scoreInfoList.setVisibility(GONE);
		pointView.setVisibility(View.VISIBLE);
		resultInfoLayout.setVisibility(View.VISIBLE);

	}

	private Runnable updateRunnable = new Runnable() {
		@Override
		public void run() {
			// A repeated time skips the redraw and keeps the last snapshot; the waiting caller is
			// released either way.
			if (lastTime != currentTime) {
				updateByTime(currentTime);
				lastTime = currentTime;
				// The image is taken after the views change, so getBitmap matches the drawn time.
				bitmap =Bimp.viewToImage(contentLayout);
			}
			if(latch!=null){
				latch.countDown();
			}
		}
	};
	/**
	 * Draws one frame for updateTime. Inside the window the timer shows updateTime minus
	 * startTime, once endTime is reached it shows the full window length, and before startTime it
	 * shows 0.00s. With start 8.38 and end 12.38, time 10.00 shows 1.62s and 13.00 shows 4.00s.
	 */
	private void updateByTime(double updateTime) {
		//开始时间以前 不显示时间 比如 计时开始时间8.38 只要大于8.38 时间就开始运动
		if ((startTime != -1 || !(endTime < 0)) && updateTime >= startTime && updateTime <= endTime) {
			double diff = updateTime - startTime;
			// tickIndex cycles from 0 to 3, so four frames in a row shift the shown time by 0,
			// -0.01, +0.01 and 0.
			if(tickIndex>3){
				tickIndex=0;
			}
			if(tickIndex==1){
				diff=diff-0.01;
			}else if(tickIndex==2){
				diff=diff+0.01;
			}
			tickIndex++;
			timeView.setText(StrUtils.format("%.2f",diff)  + "s");
		}
		if ((updateTime >= endTime && endTime > 0)) {

			timeView.setText(StrUtils.format("%.2f",
					(endTime - startTime)) + "s");
		}
		if(updateTime < startTime){
			timeView.setText("0.00"+ "s");
		}
		// The time is formatted with %.2f to make the lookup key, so 10.004 becomes "10.00"; its
		// float value feeds the point view.
		String key =StrUtils.format("%.2f",updateTime);
		float keyTime = Float.parseFloat(key);
		/*<creteScoreView> 处理动作ui 滚动的ui以及背景倒计时 显示 */
		if(startTime!=-1){
			pointView.setStus(startTime,keyTime);

		}
		if(exploreVideoInfos!=null&&exploreVideoInfos.containsKey(key)){
			ExploreVideoInfo exploreVideoInfo = exploreVideoInfos.get(key);
			double speed = exploreVideoInfo.getSpeed();
			// Speeds under 0.8 count as standing still and zero the g gauge; otherwise g is
			// rounded to one decimal, so 0.46 shows as 0.5. In mile mode speed is divided by
			// 1.609344, turning 100 into about 62.14.
			if(speed<0.8){
				speed=0;
				gValueWave.setRadius(0,WaveView.KIND_G);
			}else{
				gValueWave.setRadius( (double) Math.round(exploreVideoInfo.getgValue()*10)/10,WaveView.KIND_G);
			}
			speed=Constant.isMile()? speed/1.609344:speed;
			speedWave.setRadius(speed,0);
			/*<p>deal with the map path </p>*/
			if(exploreVideoInfo.getLocation()!=null){
				//去头去尾 即 是'('与')'
				String location =exploreVideoInfo.getLocation().substring(1,exploreVideoInfo.getLocation().length()-1);
				// Latitude comes before the comma and longitude after it, and the chart takes them
				// in the order longitude, latitude.
				double latitude = Double.parseDouble(location.substring(0,location.indexOf(',')));
				double	longitude = Double.parseDouble(
						location.substring(location.indexOf(',')+1));
				curveChart.setPoint(longitude,latitude);
			}
			/*<p>detaid with the score list view </p>*/
//			遍历的是 分项成绩的动作列表
			if(scoreInfoMap!=null&&scoreInfoMap.size()>0){
					// The countdown panel appears from keyTime startTime - 5 onward, for example
					// from 3.38 when start is 8.38.
					if(startTime!=-1&&countingDown==false){
						if(keyTime>=startTime-5){
							showCountDownPanel();
						}
					}
					float scoreInfokey = exploreVideoInfo.getScoreInfokey();
					// A score group is handled only on the first frame its key appears. Each entry
					// is added when its id is listed in testIds and not yet in shownTestIds; the
					// point view is then hidden and the list resized.
					if(scoreInfokey!=-1&&lastScoreKey!=scoreInfokey&&scoreInfoMap.get(scoreInfokey)!=null){
						lastScoreKey = scoreInfokey;
//						遍历值是 一个分项成绩
						for (VideoScoreInfo videoScoreInfo : scoreInfoMap.get(scoreInfokey)) {
							if(shownTestIds.indexOf(videoScoreInfo.getTestID())<0&&(testIds.indexOf(videoScoreInfo.getTestID())>=0)){
								pointView.setVisibility(View.GONE);
								scoreInfoList.setVisibility(View.VISIBLE);
								shownTestIds=shownTestIds+"@"+videoScoreInfo.getTestID()+",";
								shownScoreInfos.add(videoScoreInfo);
								this.resizeScoreList(1);
							}
						}
					}
				}
		}else {
			LogUtils.i("exploreVideoInfos","fales");
		}
	}
	/**
	 * Runs the same data step as updateByTime for a given key, without the timer, and only when
	 * detailsDb and sortedValues are set; resolveTypeUI uses it for the first frame.
	 */
	private void updateByKey(String key) {
		if (detailsDb == null) {
			return;
		}
		if (key == null || sortedValues == null) {
			return;
		}
		float keyTime = Float.parseFloat(key);
		/*<creteScoreView> 处理动作ui 滚动的ui以及背景倒计时 显示 */
		if(startTime!=-1){
			pointView.setStus(startTime,keyTime);

		}
		if(exploreVideoInfos!=null&&exploreVideoInfos.containsKey(key)){
			ExploreVideoInfo exploreVideoInfo = exploreVideoInfos.get(key);
			double speed = exploreVideoInfo.getSpeed();
			if(speed<0.8){
				speed=0;
				gValueWave.setRadius(0,WaveView.KIND_G);
			}else{
				gValueWave.setRadius( (double) Math.round(exploreVideoInfo.getgValue()*10)/10,WaveView.KIND_G);
			}
			speed=Constant.isMile()? speed/1.609344:speed;
			speedWave.setRadius(speed,0);
			/*<p>deal with the map path </p>*/
			if(exploreVideoInfo.getLocation()!=null){
				//去头去尾 即 是'('与')'
				String location =exploreVideoInfo.getLocation().substring(1,exploreVideoInfo.getLocation().length()-1);
				double latitude = Double.parseDouble(location.substring(0,location.indexOf(',')));
				double	longitude = Double.parseDouble(
						location.substring(location.indexOf(',')+1));
				curveChart.setPoint(longitude,latitude);
			}
			/*<p>detaid with the score list view </p>*/
//			遍历的是 分项成绩的动作列表
			if(scoreInfoMap!=null&&scoreInfoMap.size()>0){
				if(startTime!=-1&&countingDown==false){
					if(keyTime>=startTime-5){
						showCountDownPanel();
					}
				}
				float scoreInfokey = exploreVideoInfo.getScoreInfokey();
				if(scoreInfokey!=-1&&lastScoreKey!=scoreInfokey&&scoreInfoMap.get(scoreInfokey)!=null){
					lastScoreKey = scoreInfokey;
					LogUtils.ij("current key:"+key+ ",scoreInfokey:"+scoreInfokey);
//					遍历值是 一个分项成绩
					for (VideoScoreInfo videoScoreInfo : scoreInfoMap.get(scoreInfokey)) {
						if(shownTestIds.indexOf(videoScoreInfo.getTestID())<0&&(testIds.indexOf(videoScoreInfo.getTestID())>=0)){
							scoreInfoList.setVisibility(View.VISIBLE);
							pointView.setVisibility(View.GONE);
							shownTestIds=shownTestIds+"@"+videoScoreInfo.getTestID()+",";
							shownScoreInfos.add(videoScoreInfo);
							this.resizeScoreList(1);
						}
					}
				}
			}
		}
	}
	/**
	 * Applies the loaded details. Temperature is read from detailsDb in Celsius and shown as-is or
	 * converted for Fahrenheit (20 becomes 68), with no decimals, or "--" when empty or "--". The
	 * route is rebuilt, and the gauge maxima are set to 1 for g and to 60 or 100 for speed. It
	 * then draws the data at "0.00".
	 */
	public void resolveTypeUI() {
		LogUtils.i("resolveTypeUI:");
		RelativeLayout.LayoutParams params =(RelativeLayout.LayoutParams) pointView.getLayoutParams();
		params.height= DensityUtil.dip2px(context,16);
		pointView.setLayoutParams(params);
		if (detailsDb != null) {
			if (TextUtils.isEmpty(detailsDb.getTemperature())||detailsDb.getTemperature().equals("--")) {
				temperWave.setValueText("--");
			} else {
				double tem = Double.parseDouble(detailsDb.getTemperature());
				String result=Constant.isF()? StrUtils.format("%.0f",(tem * 9 / 5 + 32)):StrUtils.format("%.0f",(tem));
				temperWave.setValueText(result);
			}
			initCurveChart();
			gValueWave.setMaxValue(1);
			speedWave.setMaxValue(Constant.isMile()?60:100);
		}
		updateByKey(initialTime);
	}

	/**
	 * nowPosition divided by 1,000,000 gives the time value, so 8,380,000 becomes 8.38.
	 */
	public void setBitmap(long nowPosition,CountDownLatch countDownLatch) {
		this.latch=countDownLatch;
		this.currentTime=(double) nowPosition/1000000;
		// The update runs on the handler's thread after 2 ms and then counts the latch down.
		handler.postDelayed(updateRunnable,2);
		LogUtils.i("getBitmap"+ " nowPosition="+nowPosition+",bitmapKey="+currentTime);

	}

	public void setCountDownLatch(CountDownLatch countDownLatch) {
		this.latch=countDownLatch;
	}

	/**
	 * Stores the data maps and window; the endTime argument is a length added to startTime, so
	 * 8.38 and 4.0 give an end of 12.38. Nothing is drawn until resolveTypeUI or setBitmap runs.
	 */
	public void setdetailsDb(VideoDetailsDb detailsDb, List<VideoScoreInfo> scoreInfos,double startTime ,double endTime,
							 TreeMap<String, Double> sortedValues, Map<String, Double> valueMap, Map<String, String> rawInfos,
							 TreeMap<Float, List<VideoScoreInfo>> scoreInfoMap, Map<String, ExploreVideoInfo> exploreVideoInfos) {
		this.detailsDb = detailsDb;
		this.scoreInfos=scoreInfos;
		this.startTime=startTime;
		this.endTime=endTime+startTime;
		this.sortedValues=sortedValues;
		this.valueMap=valueMap;
		this.rawInfos=rawInfos;
		this.scoreInfoMap=scoreInfoMap;
		this.exploreVideoInfos=exploreVideoInfos;
	}

	/**
	 * Replaces the window and the allowed test ids; as in setdetailsDb, duration is added to
	 * begin.
	 */
	public void updateTestTime(double begin, double duration, String testIds, List<VideoScoreInfo> scoreInfos) {
		this.startTime=begin;
		this.endTime=duration+startTime;
		this.testIds=testIds;
		this.scoreInfos=scoreInfos;
	}



	/**
	 * Every constructor ends here, so the views and user info are set up at construction.
	 */
	public SampleControlVideoCopy(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}
}
