/*
 * Mutable record whose seven-argument constructor sets the limit, flag and type fields, while
 * callers assign the many other public fields directly. The no-argument constructor leaves every
 * field at its Java default of 0, false or null. toString lists most fields but leaves out userId,
 * testtime, detail, zeroTime, lowSateNum, markStop, deviceVersion, mTalpDop, mTalSatelliteNum and
 * mTalSv4.
 */
package com.priralin.model;

import com.priralin.vo.TestDataVo;

import java.util.ArrayList;

public class DefaultRecord {
    public double startLimit;
    public int isStart;
    public double endLimit;
    public int isEnd;
    public int type;
    /**
     * Null until assigned, since neither constructor creates it; toString prints it through
     * ArrayList.toString, which calls each element's toString.
     */
    public ArrayList<TestDataVo> dataArr;
    public int isQualified;
    public int distance_type;

    public double baseTime;
    public double baseAltitude;

    public double time;
    public double distance;
    public String des;
    public int bad;
    public int miss;
    public double step;
    public double curStep;
    public int stepIndex;

    public double useTime;
    public double slope;
    public double avgAcceleraion;
    public double temperature;
    public double windpower;
    /**
     * Separate from endSpeed further down; nothing in this class keeps the two in step, and
     * toString prints both.
     */
    public double endspeed;
    public double gValue;

    public String userId;
    public String runId;
    public String testId;
    public String videoId;
    public String gMax;
    public String testtime;
    public double endSpeed;
    public String isMile;
    public String carModels;

    public double longitude;
    public double latitude;


    /**
     * Null unless assigned, and absent from the toString output.
     */
    public double[] detail;

    public double zeroTime; //0时间计算处理
    public int lowSateNum; //低星计算个数。

    public boolean markStop;

    public int deviceVersion;
    public double mTalpDop;
    public double mTalSatelliteNum;
    public double mTalSv4;


    /**
     * Sets only these seven fields; everything else, including dataArr and detail, keeps its
     * default until written.
     */
    public DefaultRecord(double startLimit, int isStart, double endLimit, int isEnd, int type, int isQualified, int distance_type) {
        this.distance_type = distance_type;
        this.startLimit = startLimit;
        this.endLimit = endLimit;
        this.isStart = isStart;
        this.isEnd = isEnd;
        this.type = type;
        this.isQualified = isQualified;
    }

    public DefaultRecord() {

    }

    @Override
    public String toString() {
        // String concatenation prints null references as null, so a partly filled record still
        // formats without throwing.
        return "DefaultRecord{" +
                "startLimit=" + startLimit +
                ", isStart=" + isStart +
                ", endLimit=" + endLimit +
                ", isEnd=" + isEnd +
                ", type=" + type +
                ", dataArr=" + dataArr +
                ", isQualified=" + isQualified +
                ", distance_type=" + distance_type +
                ", baseTime=" + baseTime +
                ", baseAltitude=" + baseAltitude +
                ", time=" + time +
                ", distance=" + distance +
                ", des='" + des + '\'' +
                ", bad=" + bad +
                ", miss=" + miss +
                ", step=" + step +
                ", curStep=" + curStep +
                ", stepIndex=" + stepIndex +
                ", useTime=" + useTime +
                ", slope=" + slope +
                ", avgAcceleraion=" + avgAcceleraion +
                ", temperature=" + temperature +
                ", windpower=" + windpower +
                ", endspeed=" + endspeed +
                ", gValue=" + gValue +
                ", runId='" + runId + '\'' +
                ", testId='" + testId + '\'' +
                ", videoId='" + videoId + '\'' +
                ", gMax='" + gMax + '\'' +
                ", endSpeed=" + endSpeed +
                ", isMile='" + isMile + '\'' +
                ", carModels='" + carModels + '\'' +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                '}';
    }
}
