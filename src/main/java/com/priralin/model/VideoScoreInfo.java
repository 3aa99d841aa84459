/*
 * Holds one video test score with its test and run identifiers, title, mode, end speed, heading
 * and two display flags, as public fields mirrored by getters and setters. Unlike most beans in
 * this package, it does not extend BaseBean. The seven-argument constructor leaves key, heading,
 * isChecked, isShow and sort at their defaults.
 */
package com.priralin.model;

/**
 * 视频测试成绩
 */
public class VideoScoreInfo {

    /**
     * key is a float and mode is an int; the two are independent, and neither is derived from the
     * other.
     */
    public float key;
    public String testID;
    public double userTime;
    public double score;
    public String runId;
    public String title;
    public int mode;
    public double endSpeed;
    public double heading;
    /**
     * isChecked and isShow are read through isChecked() and isShow() and written through
     * setChecked and setShow, following boolean bean naming.
     */
    public boolean isChecked;
    public boolean isShow;

    public int sort;

    public double getEndSpeed() {
        return endSpeed;
    }

    public double getHeading() {
        return heading;
    }

    public float getKey() {
        return key;
    }

    public int getMode() {
        return mode;
    }

    public String getRunId() {
        return runId;
    }

    public double getScore() {
        return score;
    }

    public int getSort() {
        return sort;
    }

    public String getTestID() {
        return testID;
    }

    public String getTitle() {
        return title;
    }

    public double getUserTime() {
        return userTime;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setEndSpeed(double endSpeed) {
        this.endSpeed = endSpeed;
    }

    public void setHeading(double heading) {
        this.heading = heading;
    }

    public void setKey(float key) {
        this.key = key;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setRunId(String runId) {
        this.runId = runId;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setTestID(String testID) {
        this.testID = testID;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserTime(double userTime) {
        this.userTime = userTime;
    }

    public VideoScoreInfo() {
        super();
    }

    @Override
    public String toString() {
        // Omits heading, isChecked, isShow and sort, and quotes key and userTime as if they were
        // strings.
        return "VideoScoreInfo{" +
                "key='" + key + '\'' +
                "runId='" + runId + '\'' +
                ", testID='" + testID + '\'' +
                ", title='" + title + '\'' +
                ", score=" + score +
                ", mode=" + mode +
                ", endSpeed=" + endSpeed +
                ", userTime='" + userTime + '\'' +
                '}';
    }

    /**
     * The argument order is testID, title, score, mode, endSpeed, runId, userTime, so runId comes
     * after endSpeed rather than next to testID.
     */
    public VideoScoreInfo(String testID, String title, double score, int mode, double endSpeed, String runId, double userTime) {
        this.testID = testID;
        this.title = title;
        this.score = score;
        this.mode = mode;
        this.endSpeed = endSpeed;
        this.runId = runId;
        this.userTime = userTime;
    }
}
