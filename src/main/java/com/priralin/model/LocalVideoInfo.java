/*
 * Mutable holder for a local video entry: id, time text, URL, duration, the long modified and
 * taken values, a selection flag, a thumbnail path, videoScoreId, the scoreTestId list and the
 * cut-end fields. The fields are public alongside plain accessors. The no-argument constructor
 * leaves Java defaults, and the five-argument one sets only the time text, URL, duration, modified
 * and taken. toString leaves out thumbnailPath, videoScoreId, scoreTestId, timeEndMode and
 * timeEnd.
 */
package com.priralin.model;

import java.util.List;

public class LocalVideoInfo {
	public int id;
	public String videoTime;
	public String videoUrl;
	public int duration;
	public long modified;
	public long taken;
	public boolean isSelect;
	public String thumbnailPath;
	public String videoScoreId;
	/**
	 * Null until setScoreTestId runs; the setter stores the caller's list by reference, so outside
	 * changes show through getScoreTestId.
	 */
	public List<String> scoreTestId;
	public int timeEndMode;
	public double timeEnd;// 切割时的结束点

	public LocalVideoInfo() {
	}

	public int getDuration() {
		return duration;
	}

	public int getId() {
		return id;
	}

	public long getModified() {
		return modified;
	}

	public List<String> getScoreTestId() {
		return scoreTestId;
	}

	public long getTaken() {
		return taken;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public double getTimeEnd() {
		return timeEnd;
	}

	public int getTimeEndMode() {
		return timeEndMode;
	}

	public String getVideoScoreId() {
		return videoScoreId;
	}

	public String getVideoTime() {
		return videoTime;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setModified(long modified) {
		this.modified = modified;
	}

	public void setScoreTestId(List<String> scoreTestId) {
		this.scoreTestId = scoreTestId;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public void setTaken(long taken) {
		this.taken = taken;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public void setTimeEnd(double timeEnd) {
		this.timeEnd = timeEnd;
	}

	public void setTimeEndMode(int timeEndMode) {
		this.timeEndMode = timeEndMode;
	}

	public void setVideoScoreId(String videoScoreId) {
		this.videoScoreId = videoScoreId;
	}

	public void setVideoTime(String videoTime) {
		this.videoTime = videoTime;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	@Override
	public String toString() {
		return "LocalVideoInfo{" +
				"id=" + id +
				", videoTime='" + videoTime + '\'' +
				", videoUrl='" + videoUrl + '\'' +
				", duration=" + duration +
				", modified=" + modified +
				", taken=" + taken +
				", isSelect=" + isSelect +
				'}';
	}

	/**
	 * modified and taken arrive as int and widen to the long fields, so values above 2,147,483,647
	 * must go through setModified or setTaken instead.
	 */
	public LocalVideoInfo(String videoTime, String videoUrl, int duration, int modified, int taken) {
		this.videoTime = videoTime;
		this.videoUrl = videoUrl;
		this.duration = duration;
		this.modified = modified;
		this.taken = taken;
	}
}
