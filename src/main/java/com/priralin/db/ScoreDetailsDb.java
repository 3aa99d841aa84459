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
	@Column(column = "miss")
	public String miss;
	@Column(column = "datainfo")
	public String datainfo;
	/**
	 * Being a primitive, isqualified is 0 when never set and is always written to the JSON, unlike
	 * the nullable fields.
	 */
	@Column(column = "isqualified")
	public int isqualified;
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

	/**
	 * Integer rather than int, so an unset value stays null and its "bad" key is left out of the
	 * JSON.
	 */
	@Column(column = "bad")
	public Integer bad;

	/*
	 * 測試資料
	 */
	public String getDataInfo() {
		// If a Double field is NaN or infinite, put throws JSONException. Every key after it is
		// then skipped and the partial object is still returned.
		JSONObject json = new JSONObject();
		try {
			json.put("id", getId());
			json.put("testTime", testtime);
			json.put("mode", mode);
			json.put("distance", distance);
			json.put("useTime", usetime);
			json.put("alias", alias);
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

			// startTime, avgSv4, avgSat and avgpDOP go in as numbers, not strings, so readers must
			// not parse them as text.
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


	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		// A JSONException stops the remaining puts, and the JSON built so far is returned with no
		// error reported to the caller.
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

}
