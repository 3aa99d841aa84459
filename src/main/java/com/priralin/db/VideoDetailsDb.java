/*
 * Holds one stored video record in the videodata table, with xUtils annotations binding each
 * public field to its named column. The record is exposed as JSON text through getDataInfo and
 * toString, which each build a new JSONObject per call and emit the same eighteen keys, id
 * included. videoId, timeEndMile, timeEndModeMile, version and address are stored and have
 * accessors but never appear in that JSON. String fields go in as JSON string values, so text that
 * already holds JSON, such as the Info fields, comes out escaped inside the output rather than as
 * nested objects.
 */
package com.priralin.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "videodata")
public class VideoDetailsDb extends EntityBase {

	/*
	 * 影片必要資料
	 */
	@Column(column = "userIcon")
	public String userIcon;// 使用者大頭照
	@Column(column = "userId")
	public String userId;// 使用者ID
	@Column(column = "userName")
	public String userName;// 使用者名稱
	@Column(column = "testInfo")
	public String testInfo;// 測試資料(JSONString)
	@Column(column = "speedInfo")
	public String speedInfo;// 速度資訊(JSONString)
	@Column(column = "scoreInfo")
	public String scoreInfo;// 評分資訊(JSONString)
	@Column(column = "gInfo")
	public String gInfo;// G資訊(JSONString)
	@Column(column = "locationInfo")
	public String locationInfo;// 地點資訊(JSONString)
	@Column(column = "videoId")
	public String videoId;// 影片ID
	@Column(column = "videoPath")
	public String videoPath;// 影片位置(path)
	@Column(column = "isVideo")
	public int isVideo;// 是否為影片
	/**
	 * timeEnd, videoTime, isVideo, timeEndMode and videoDirection are primitives. They start at 0
	 * and are always emitted, so a reader of the JSON cannot tell an unset value from a real 0.
	 */
	@Column(column = "timeEnd")
	public double timeEnd;// 測試完成時間
	@Column(column = "timeEndMile")
	public String timeEndMile;// 測試完成時間(英里)
	@Column(column = "timeEndMode")
	public int timeEndMode;
	@Column(column = "timeEndModeMile")
	public String timeEndModeMile;
	@Column(column = "temperature")
	public String temperature;// 溫度(字串)
	@Column(column = "version")
	public String version;// 資料版本
	@Column(column = "carAlias")
	public String carAlias;// 車輛暱稱
	@Column(column = "coverImageName")
	public String coverImageName;// 影片封面圖檔名稱
	@Column(column = "videoTime")
	public double videoTime;
	@Column(column = "videoDirection")
	public float videoDirection;
    /**
     * address has a getter and a setter, but neither JSON method writes it, so it only reaches
     * other code through the field or getAddress.
     */
    @Column(column = "address")
    public String address;

	/**
	 * put skips null values, so an unset String field drops its key. One try covers every put, so
	 * an exception stops the rest and the partial object is still returned. For example, if
	 * timeEnd holds NaN, put(String, double) throws there, and timeEndMode, userName, temperature,
	 * coverImageName, carAlias, videoTime, userIcon and videoDirection are all missing.
	 */
	public String getDataInfo() {
		JSONObject json = new JSONObject();
		try {
			json.put("id", getId());
			json.put("userId", userId);
			json.put("testInfo", testInfo);
			json.put("speedInfo", speedInfo);
			json.put("scoreInfo", scoreInfo);
			json.put("gInfo", gInfo);
			json.put("locationInfo", locationInfo);
			json.put("videoPath", videoPath);
			json.put("isVideo", isVideo);
			json.put("timeEnd", timeEnd);
			json.put("timeEndMode", timeEndMode);
			json.put("userName", userName);
			json.put("temperature", temperature);
			json.put("coverImageName", coverImageName);
			json.put("carAlias", carAlias);
			json.put("videoTime", videoTime);
			json.put("userIcon", userIcon);
			// The float is widened to double for put(String, double), so 0.1f is written as
			// 0.10000000149011612 rather than 0.1.
			json.put("videoDirection", videoDirection);
		} catch (JSONException e) {
			// The exception is only printed, so the caller cannot tell a partial result from a
			// full one.
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * The accessors are plain reads and writes with no checks. Primitive getters such as
	 * getTimeEnd return 0 for a value never set, never null.
	 */
	public String getAddress() {
		return address;
	}

	public String getCarAlias() {
		return carAlias;
	}

	public String getCoverImageName() {
		return coverImageName;
	}

	public int getIsVideo() {
		return isVideo;
	}

	public String getLocationInfo() {
		return locationInfo;
	}

	public String getScoreInfo() {
		return scoreInfo;
	}

	public String getSpeedInfo() {
		return speedInfo;
	}

	public String getTemperature() {
		return temperature;
	}

	public String getTestInfo() {
		return testInfo;
	}

	/**
	 * Returns the double that getDataInfo writes under timeEnd. The mile variant getTimeEndMile is
	 * a String and is not part of the JSON.
	 */
	public double getTimeEnd() {
		return timeEnd;
	}

	public String getTimeEndMile() {
		return timeEndMile;
	}

	public int getTimeEndMode() {
		return timeEndMode;
	}

	public String getTimeEndModeMile() {
		return timeEndModeMile;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getVersion() {
		return version;
	}

	public float getVideoDirection() {
		return videoDirection;
	}

	public String getVideoId() {
		return videoId;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public double getVideoTime() {
		return videoTime;
	}

	public String getgInfo() {
		return gInfo;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCarAlias(String carAlias) {
		this.carAlias = carAlias;
	}

	public void setCoverImageName(String coverImageName) {
		this.coverImageName = coverImageName;
	}

	public void setIsVideo(int isVideo) {
		this.isVideo = isVideo;
	}

	public void setLocationInfo(String locationInfo) {
		this.locationInfo = locationInfo;
	}

	public void setScoreInfo(String scoreInfo) {
		this.scoreInfo = scoreInfo;
	}

	public void setSpeedInfo(String speedInfo) {
		this.speedInfo = speedInfo;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public void setTestInfo(String testInfo) {
		this.testInfo = testInfo;
	}

	public void setTimeEnd(double timeEnd) {
		this.timeEnd = timeEnd;
	}

	public void setTimeEndMile(String timeEndMile) {
		this.timeEndMile = timeEndMile;
	}

	public void setTimeEndMode(int timeEndMode) {
		this.timeEndMode = timeEndMode;
	}

	public void setTimeEndModeMile(String timeEndModeMile) {
		this.timeEndModeMile = timeEndModeMile;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setVideoDirection(float videoDirection) {
		this.videoDirection = videoDirection;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	public void setVideoTime(double videoTime) {
		this.videoTime = videoTime;
	}

	public void setgInfo(String gInfo) {
		this.gInfo = gInfo;
	}

	/**
	 * Emits exactly the same keys and values as getDataInfo. The two key lists are written out
	 * separately, so a key added to one is not picked up by the other.
	 */
	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		// As in getDataInfo, a non-finite timeEnd, videoTime or videoDirection throws inside this
		// single try and cuts off the keys after it.
		try {
			json.put("id", getId());
			json.put("userId", userId);
			json.put("testInfo", testInfo);
			json.put("speedInfo", speedInfo);
			json.put("scoreInfo", scoreInfo);
			json.put("gInfo", gInfo);
			json.put("locationInfo", locationInfo);
			json.put("videoPath", videoPath);
			json.put("isVideo", isVideo);
			json.put("timeEnd", timeEnd);
			json.put("timeEndMode", timeEndMode);
			json.put("userName", userName);
			json.put("temperature", temperature);
			json.put("coverImageName", coverImageName);
			json.put("carAlias", carAlias);
			json.put("videoTime", videoTime);
			json.put("userIcon", userIcon);
			json.put("videoDirection", videoDirection);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

}
