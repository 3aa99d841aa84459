/*
 * Holds one stored test result as a row of the testdata table, with xUtils annotations binding
 * each public field to the column named beside it. It also renders that row as JSON text for other
 * code through getDataInfo and toString. Both methods build a new JSONObject from the current
 * field values on every call, so the object keeps no derived state and the output always reflects
 * the last assignment. Fields can be written directly or through setters, but only some fields
 * have getters or setters. The row id comes from the inherited getId.
 */
package com.priralin.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "testdata")
public class ScoreDetailsDb extends EntityBase {

	// 車機資料
	@Column(column = "deviceName")
	public String deviceName;
	@Column(column = "deviceVersion")
	public String deviceVersion;
	@Column(column = "hardwareVersion")
	public String hardwareVersion;
	@Column(column = "firmwareVersion")
	public String firmwareVersion;
	@Column(column = "softwareVersion")
	public String softwareVersion;
	@Column(column = "modelNumber")
	public String modelNumber;
	@Column(column = "seriaNumber")
	public String seriaNumber;
	@Column(column = "manufacture")
	public String manufacture;

	// 其他資料
	@Column(column = "alias")
	public String alias;
	@Column(column = "describe")
	public String describe;
	@Column(column = "version")
	public String version;
	@Column(column = "mode")
	public String mode;
	@Column(column = "carModels")
	public String carModels;

	// 測試資料
	@Column(column = "runId")
	public String runId;
	@Column(column = "testId")
	public String testId;
	@Column(column = "distance")
	public String distance;
	@Column(column = "testtime")
	public String testtime;
	@Column(column = "usetime")
	public String usetime;
	/**
	 * avgpDOP, avgSat, avgSv4, startTime and bad are boxed, so they can be null in memory.
	 * JSONObject.put with a null value removes the key instead of writing JSON null, so a null one
	 * is missing from the output.
	 */
	@Column(column = "avgpDOP")
	public Double avgpDOP;

	// 衛星
	@Column(column = "avgSat")
	public Double avgSat;
	@Column(column = "avgSv4")
	public Double avgSv4;

	@Column(column = "longitude")
	public String longitude;
	@Column(column = "longitudeVersion")
	public String longitudeVersion;
	@Column(column = "latitude")
	public String latitude;
	@Column(column = "latitudeVersion")
	public String latitudeVersion;
	@Column(column = "altitude")
	public String altitude;
	@Column(column = "altitudeVersion")
	public String altitudeVersion;
	@Column(column = "endSpeed")
	public String endSpeed;
	@Column(column = "endSpeedVersion")
	public String endSpeedVersion;
	@Column(column = "daValue")
	public String daValue;
	@Column(column = "daValueVersion")
	public String daValueVersion;
	@Column(column = "gMax")
	public String gMax;
	@Column(column = "isMile")
	public String isMile;
	/**
	 * miss is emitted under the key missPackageNum, and carModels under otherName. A consumer of
	 * the JSON sees those names, not the column names.
	 */
	@Column(column = "miss")
	public String miss;
	@Column(column = "datainfo")
	public String datainfo;
	/**
	 * isqualified is a primitive int, so it starts at 0 and is always written to the JSON. This is
	 * unlike the String and boxed fields, which drop out when null.
	 */
	@Column(column = "isqualified")
	public int isqualified;
	/**
	 * testdata is the only field that getDataInfo emits and toString does not.
	 */
	@Column(column = "testdata")
	public String testdata;
	@Column(column = "userid")
	public String userid;
	@Column(column = "temperature")
	public String temperature;
	@Column(column = "temperatureVersion")
	public String temperatureVersion;
	@Column(column = "upLoadId")
	public String upLoadId;
	@Column(column = "relationId")
	public String relationId;
	@Column(column = "videoId")
	public String videoId;
	@Column(column = "heading")
	public String heading;
	@Column(column = "startTime")
	public Double startTime;
	@Column(column = "weatherInfo")
	public String weatherInfo;

	@Column(column = "bad")
	public Integer bad;

	/*
	 * 測試資料
	 */
	public String getDataInfo() {
		// Keys are fixed literals, so renaming a field leaves its JSON key unchanged. Several keys
		// differ from their fields: useTime, userId, isQualified, dataInfo, otherName and
		// missPackageNum. A missing key means the field was null, not that it held JSON null.
		JSONObject json = new JSONObject();
		// One try wraps every put, so the first JSONException ends the whole sequence. Keys
		// already added are kept, later ones are missing, and the partial object is still
		// returned. For example, if avgpDOP holds NaN, put rejects the non-finite number, and
		// modelNumber, seriaNumber, manufacture and bad never reach the output.
		try {
			json.put("id", getId());
			json.put("testTime", testtime);
			json.put("mode", mode);
			json.put("distance", distance);
			json.put("useTime", usetime);
			json.put("alias", alias);
			// The int goes through put(String, int), so unlike its neighbours this key cannot be
			// skipped for being null.
			json.put("isQualified", isqualified);
			json.put("dataInfo", datainfo);
			json.put("describe", describe);
			json.put("testdata", testdata);
			json.put("userId", userid);
			json.put("temperature", temperature);
			json.put("runId", runId);
			json.put("testId", testId);
			json.put("videoId", videoId);
			json.put("gMax", gMax);
			json.put("endSpeed", endSpeed);
			json.put("isMile", isMile);
			json.put("otherName", carModels);
			json.put("missPackageNum", miss);
			json.put("relationId", relationId);
			json.put("daValue", daValue);
			json.put("longitude", longitude);
			json.put("latitude", latitude);
			json.put("altitude", altitude);
			json.put("upLoadId", upLoadId);
			json.put("temperatureVersion", temperatureVersion);
			json.put("endSpeedVersion", endSpeedVersion);
			json.put("daValueVersion", daValueVersion);
			json.put("longitudeVersion", longitudeVersion);
			json.put("latitudeVersion", latitudeVersion);
			json.put("altitudeVersion", altitudeVersion);
			json.put("version", version);
			json.put("weatherInfo", weatherInfo);

			// 車機資料
			json.put("deviceVersion", deviceVersion);
			json.put("heading", heading);
			json.put("deviceName", deviceName);
			json.put("hardwareVersion", hardwareVersion);
			json.put("firmwareVersion", firmwareVersion);
			json.put("softwareVersion", softwareVersion);

			// startTime and the three averages below are Double objects passed to put(String,
			// Object). A null value skips the key, while NaN or infinity throws and cuts off every
			// key after it.
			json.put("startTime", startTime);
			// 衛星
			json.put("avgSv4", avgSv4);
			json.put("avgSat", avgSat);
			json.put("avgpDOP", avgpDOP);
			// 車機
			json.put("modelNumber", modelNumber);
			json.put("seriaNumber", seriaNumber);
			json.put("manufacture", manufacture);

			json.put("bad", bad);
		} catch (JSONException e) {
			// The exception is only printed, so the caller gets no signal and receives whatever
			// was built before the failure.
			e.printStackTrace();
		}
		// On a fresh object with nothing set, the text still holds isQualified with 0, plus id
		// when getId gives a non-null value, because only primitives survive the null skipping.
		return json.toString();
	}


	/**
	 * Builds the same keys with the same renames as getDataInfo, except testdata, so logging or
	 * string concatenation of this object leaves that column out. The two key lists are written
	 * out separately, so a key added to one is not picked up by the other.
	 */
	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		// Failure handling matches getDataInfo: the first exception stops the remaining puts and
		// the partial object is returned.
		try {
			json.put("id", getId());
			json.put("testTime", testtime);
			json.put("mode", mode);
			json.put("distance", distance);
			json.put("useTime", usetime);
			json.put("alias", alias);
			json.put("dataInfo", datainfo);
			json.put("describe", describe);
			json.put("isQualified", isqualified);
			json.put("userId", userid);
			json.put("temperature", temperature);
			json.put("runId", runId);
			json.put("testId", testId);
			json.put("videoId", videoId);
			json.put("gMax", gMax);
			json.put("endSpeed", endSpeed);
			json.put("isMile", isMile);
			json.put("otherName", carModels);
			json.put("missPackageNum", miss);
			json.put("relationId", relationId);
			json.put("daValue", daValue);
			json.put("longitude", longitude);
			json.put("latitude", latitude);
			json.put("altitude", altitude);
			json.put("upLoadId", upLoadId);
			json.put("temperatureVersion", temperatureVersion);
			json.put("endSpeedVersion", endSpeedVersion);
			json.put("daValueVersion", daValueVersion);
			json.put("longitudeVersion", longitudeVersion);
			json.put("latitudeVersion", latitudeVersion);
			json.put("altitudeVersion", altitudeVersion);
			json.put("version", version);
			json.put("weatherInfo", weatherInfo);

			// 車機資料
			json.put("deviceVersion", deviceVersion);
			json.put("heading", heading);
			json.put("deviceName", deviceName);
			json.put("hardwareVersion", hardwareVersion);
			json.put("firmwareVersion", firmwareVersion);
			json.put("softwareVersion", softwareVersion);

			json.put("startTime", startTime);
			// 衛星
			json.put("avgSv4", avgSv4);
			json.put("avgSat", avgSat);
			json.put("avgpDOP", avgpDOP);
			// 車機
			json.put("modelNumber", modelNumber);
			json.put("seriaNumber", seriaNumber);
			json.put("manufacture", manufacture);

			json.put("bad", bad);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * The accessors are plain reads and writes with no checks. Coverage is uneven: deviceName has
	 * only a setter, and heading has neither a getter nor a setter.
	 */
	public String getAlias() {
		return alias;
	}

	public String getAltitude() {
		return altitude;
	}

	public String getDatainfo() {
		return datainfo;
	}

	public String getDaValue() {
		return daValue;
	}

	public String getDescribe() {
		return describe;
	}

	public String getDistance() {
		return distance;
	}

	public String getEndSpeed() {
		return endSpeed;
	}

	public String getEndSpeedVersion() {
		return endSpeedVersion;
	}

	/**
	 * Returns 0 for a row whose isqualified was never set, the same as a stored 0.
	 */
	public int getIsqualified() {
		return isqualified;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getMode() {
		return mode;
	}

	public String getRelationId() {
		return relationId;
	}

	public String getRunId() {
		return runId;
	}

	/**
	 * May return null. A caller unboxing the result into a double would get a
	 * NullPointerException.
	 */
	public Double getStartTime() {
		return startTime;
	}

	public String getTemperature() {
		return temperature;
	}

	public String getTestId() {
		return testId;
	}

	public String getTesttime() {
		return testtime;
	}

	public String getUpLoadId() {
		return upLoadId;
	}

	public String getUsetime() {
		return usetime;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public void setAltitude(String altitude) {
		this.altitude = altitude;
	}

	public void setAltitudeVersion(String altitudeVersion) {
		this.altitudeVersion = altitudeVersion;
	}

	public void setCarModels(String carModels) {
		this.carModels = carModels;
	}

	public void setDatainfo(String datainfo) {
		this.datainfo = datainfo;
	}

	public void setDaValue(String daValue) {
		this.daValue = daValue;
	}

	public void setDaValueVersion(String daValueVersion) {
		this.daValueVersion = daValueVersion;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setDeviceVersion(String deviceVersion) {
		this.deviceVersion = deviceVersion;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setEndSpeed(String endSpeed) {
		this.endSpeed = endSpeed;
	}

	public void setEndSpeedVersion(String endSpeedVersion) {
		this.endSpeedVersion = endSpeedVersion;
	}

	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	public void setgMax(String gMax) {
		this.gMax = gMax;
	}

	public void setHardwareVersion(String hardwareVersion) {
		this.hardwareVersion = hardwareVersion;
	}

	public void setIsMile(String isMile) {
		this.isMile = isMile;
	}

	public void setIsqualified(int isqualified) {
		this.isqualified = isqualified;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLatitudeVersion(String latitudeVersion) {
		this.latitudeVersion = latitudeVersion;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setLongitudeVersion(String longitudeVersion) {
		this.longitudeVersion = longitudeVersion;
	}

	public void setMiss(String miss) {
		this.miss = miss;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public void setRelationId(String relationId) {
		this.relationId = relationId;
	}

	public void setRunId(String runId) {
		this.runId = runId;
	}

	public void setSoftwareVersion(String softwareVersion) {
		this.softwareVersion = softwareVersion;
	}

	/**
	 * Takes a primitive double and boxes it into the Double field, so this setter can never
	 * restore null. Only direct assignment to startTime can do that.
	 */
	public void setStartTime(double startTime) {
		this.startTime = startTime;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public void setTemperatureVersion(String temperatureVersion) {
		this.temperatureVersion = temperatureVersion;
	}

	public void setTestdata(String testdata) {
		this.testdata = testdata;
	}

	public void setTestId(String testId) {
		this.testId = testId;
	}

	public void setTesttime(String testtime) {
		this.testtime = testtime;
	}

	public void setUpLoadId(String upLoadId) {
		this.upLoadId = upLoadId;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setUsetime(String usetime) {
		this.usetime = usetime;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public void setWeatherInfo(String weatherInfo) {
		this.weatherInfo = weatherInfo;
	}
}
