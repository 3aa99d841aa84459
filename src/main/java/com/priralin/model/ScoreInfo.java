/*
 * Represents one score record extending BaseBean, holding test and score identifiers, the result
 * text, a linked CarInfo, a distance and a rank. Several accessors are named differently from the
 * fields they touch: getScoreTime and setScoreTime use results, and getScoreType and setScoreType
 * use type. getScoreName(int) is a separate lookup that maps a numeric key to a label without
 * reading or writing any field.
 */
package com.priralin.model;

public class ScoreInfo extends BaseBean {
    public int type;
    public int id;
    public String testId;
    public String mode;
    public String scoreName;
    public String scoreUrl;
    public String results;
    public CarInfo carInfo;
    public float distance;
    public int rank;

    /**
     * Its accessors are isMine and setMine, but the field is also public, so both routes change
     * the same flag.
     */
    public boolean isMine;

    public ScoreInfo() {
        super();
    }

    public CarInfo getCarInfo() {
        return carInfo;
    }

    public float getDistance() {
        return distance;
    }

    public int getId() {
        return id;
    }

    public String getMode() {
        return mode;
    }

    public int getRank() {
        return rank;
    }

    public String getScoreName() {
        return scoreName;
    }

    /**
     * Returns results, the same field written by setScoreTime and by the seven-argument
     * constructor.
     */
    public String getScoreTime() {
        return results;
    }

    /**
     * Maps a key to a fixed label through the switch. The local variable shadows the scoreName
     * field, which this method neither reads nor changes. Keys 0 to 7 give metre distances or km/h
     * ranges, 9 to 17 give mph or mile labels, 21 and 22 give km/h ranges, and 31 and 32 give mph
     * ranges. Any other key, such as 8 or 18, matches no case and returns null, so callers must
     * handle null.
     */
    public String getScoreName(int key) {
        String scoreName = null;
        switch (key) {
            case 0:
                scoreName = "0-100 km/h";
                break;
            case 1:
                scoreName = "100-200 km/h";
                break;
            case 2:
                scoreName = "400 m";
                break;
            case 3:
                scoreName = "0-200 km/h";
                break;
            case 4:
                scoreName = "100-0 km/h";
                break;
            case 5:
                scoreName = "800 m";
                break;
            case 6:
                scoreName = "200 m";
                break;
            case 7:
                scoreName = "1600 m";
                break;
            case 9:
                scoreName = "0-30 mph";
                break;
            case 10:
                scoreName = "0-60 mph";
                break;
            case 11:
                scoreName = "60-130 mph";
                break;
            case 12:
                scoreName = "1/4 mile";
                break;
            case 13:
                scoreName = "0-130 mph";
                break;
            case 14:
                scoreName = "60-0 mph";
                break;
            case 15:
                scoreName = "1/2 mile";
                break;
            case 16:
                scoreName = "1/8 mile";
                break;
            case 17:
                scoreName = "1 mile";
                break;
            case 21:
                scoreName = "200-300 km/h";
                break;
            case 22:
                scoreName = "200-250 km/h";
                break;
            case 31:
                scoreName = "100-200 mph";
                break;
            case 32:
                scoreName = "100-150 mph";
                break;

        }

        return scoreName;
    }

    /**
     * Returns type, the field also set by the third constructor argument.
     */
    public int getScoreType() {
        return type;
    }

    public String getScoreUrl() {
        return scoreUrl;
    }

    public String getTestId() {
        return testId;
    }

    public boolean isMine() {
        return isMine;
    }

    public void setCarInfo(CarInfo carInfo) {
        this.carInfo = carInfo;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMine(boolean isMine) {
        this.isMine = isMine;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setScoreName(String scoreName) {
        this.scoreName = scoreName;
    }

    public void setScoreTime(String results) {
        this.results = results;
    }

    public void setScoreType(int type) {
        this.type = type;
    }

    public void setScoreUrl(String scoreUrl) {
        this.scoreUrl = scoreUrl;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    @Override
    public String toString() {
        // Leaves out testId, carInfo, distance and isMine.
        return "ScoreInfo{" +
                "type=" + type +
                ", id=" + id +
                ", mode='" + mode + '\'' +
                ", scoreName='" + scoreName + '\'' +
                ", scoreUrl='" + scoreUrl + '\'' +
                ", results='" + results + '\'' +
                ", rank=" + rank +
                '}';
    }

    /**
     * Fills every field except mode, scoreName, rank and isMine, which keep their defaults until
     * set separately.
     */
    public ScoreInfo(int id, String testId, int type, String scoreUrl, String results, CarInfo carInfo, float distance) {
        super();
        this.id = id;
        this.testId = testId;
        this.type = type;
        this.scoreUrl = scoreUrl;
        this.results = results;
        this.carInfo = carInfo;
        this.distance = distance;
    }

}
