/*
 * Serializable through BaseBean; holds a path and a location string, score data as one
 * VideoScoreInfo, a list of them, a list of ids and a haveScore flag, plus speed, gValue, a String
 * key, a float scoreInfokey and an isShow flag. Every setter stores its argument as given. The
 * class never derives haveScore from info, and it never keeps infos and infoIds in step.
 */
package com.priralin.model;

import java.util.List;

public class ExploreVideoInfo extends BaseBean {
	/**
	 * setInfoIds and setInfos keep the caller's list itself, not a copy, so later changes to that
	 * list show through the getters.
	 */
	private List<String> infoIds;
	private List<VideoScoreInfo> infos;
	private VideoScoreInfo info;
	private boolean haveScore;

	private String path;
	private double gValue;
	private double speed;
	private String key;
	private float scoreInfokey;
	private String location;
	private boolean isShow;


	public VideoScoreInfo getInfo() {
		return info;
	}

	public List<String> getInfoIds() {
		return infoIds;
	}

	public List<VideoScoreInfo> getInfos() {
		return infos;
	}

	public String getKey() {
		return key;
	}

	public String getLocation() {
		return location;
	}

	public String getPath() {
		return path;
	}

	public float getScoreInfokey() {
		return scoreInfokey;
	}

	public double getSpeed() {
		return speed;
	}

	public double getgValue() {
		return gValue;
	}

	public boolean isHaveScore() {
		return haveScore;
	}

	public boolean isShow() {
		return isShow;
	}

	public void setHaveScore(boolean haveScore) {
		this.haveScore = haveScore;
	}

	public void setInfo(VideoScoreInfo info) {
		this.info = info;
	}

	public void setInfoIds(List<String> infoIds) {
		this.infoIds = infoIds;
	}

	public void setInfos(List<VideoScoreInfo> infos) {
		this.infos = infos;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setScoreInfokey(float scoreInfokey) {
		this.scoreInfokey = scoreInfokey;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	public void setSpeed(double speed) {
		this.speed = speed;
	}

	public void setgValue(double gValue) {
		this.gValue = gValue;
	}

}
