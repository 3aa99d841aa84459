/*
 * Mutable record of one sample taken during a test. Time, speed, acceleration and altitude are
 * given at construction; further position and accuracy values are filled in through setters. Every
 * field is also public, so callers can read or write it directly.
 */
package com.priralin.vo;

/**
 * 测试过程中记录的一个采样点(存入成绩的 datainfo.dataArr)
 */
public class TestDataVo {
    public double time;
    public double speed;
    public double acceleration;
    public double altitude;
    public int satelliteNum;
    public double accuracy;
    public double latitude;
    public double longitude;
    public double heading;
    public int fixType;
    public double hAcc;
    public double vAcc;
    public double sAcc;
    public double headAcc;
    public double hDOP;
    public double sv4;

    /**
     * Only these four values are set here; all other fields stay 0 until their setters run.
     */
    public TestDataVo(double time, double speed, double acceleration, double altitude) {
        this.time = time;
        this.speed = speed;
        this.acceleration = acceleration;
        this.altitude = altitude;
    }

    /**
     * Plain getters exist only for the four constructor values; the rest are read through the
     * public fields.
     */
    public double getTime() {
        return time;
    }

    public double getSpeed() {
        return speed;
    }

    public double getAcceleration() {
        return acceleration;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setSatelliteNum(int satelliteNum) {
        this.satelliteNum = satelliteNum;
    }

    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setHeading(double heading) {
        this.heading = heading;
    }

    public void setFixType(int fixType) {
        this.fixType = fixType;
    }

    public void sethAcc(double hAcc) {
        this.hAcc = hAcc;
    }

    public void setvAcc(double vAcc) {
        this.vAcc = vAcc;
    }

    public void setsAcc(double sAcc) {
        this.sAcc = sAcc;
    }

    public void setHeadAcc(double headAcc) {
        this.headAcc = headAcc;
    }

    public void sethDOP(double hDOP) {
        this.hDOP = hDOP;
    }

    public void setSv4(double sv4) {
        this.sv4 = sv4;
    }
}
