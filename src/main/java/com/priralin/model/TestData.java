/*
 * Holds one sample of a run: elapsed time, speed, acceleration and altitude, with position,
 * satellite and accuracy readings, all in public fields with accessors. Three constructors fill
 * different subsets, and the other fields stay at zero or null. The two multi-argument
 * constructors take time and speed in opposite orders, so callers must match the parameter list
 * exactly.
 */
package com.priralin.model;

public class TestData {
    public double time;
    public double speed;
    public double latitude;
    public double longitude;
    /**
     * gpsStatus is a double and is separate from the int status field; status has a setter but no
     * getter in this class.
     */
    public double gpsStatus;
    public int satelliteNum;
    public int type;
    public double acceleration;
    public double altitude;
    public double heading;
    public double accuracy;
    public double pDOP;
    /**
     * hDOP has no accessor here, so it is read and written only through the public field.
     */
    public double hDOP;
    public double sv4;
    public double sAcc;
    public double headAcc;
    public double vAcc;
    public double hAcc;
    public int status;
    public double utcTime;
    public int fixType;
    /**
     * Stored independently of the numeric fields, and changing it updates none of them.
     */
    public String originData;
    public int index;

    @Override
    public String toString() {
        // Prints only a subset of the fields, leaving out type, heading, the accuracy and DOP
        // values, sv4, status, utcTime and fixType.
        return "TestData{" +
                "speed=" + speed +
                ", time=" + time +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", gpsStatus=" + gpsStatus +
                ", satelliteNum=" + satelliteNum +
                ", acceleration=" + acceleration +
                ", altitude=" + altitude +
                ", originData='" + originData +'\''+
                ", index=" + index +
                '}';
    }

    public double getAcceleration() {
        return acceleration;
    }

    public double getAccuracy() {
        return accuracy;
    }

    public double getAltitude() {
        return altitude;
    }

    public double getGpsStatus() {
        return gpsStatus;
    }

    public double getHeading() {
        return heading;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getSatelliteNum() {
        return satelliteNum;
    }

    public double getSpeed() {
        return speed;
    }

    public double getTime() {
        return time;
    }

    public int getFixType() {
        return fixType;
    }

    public double gethAcc() {
        return hAcc;
    }

    public double getvAcc() {
        return vAcc;
    }

    public double getsAcc() {
        return sAcc;
    }

    public double getHeadAcc() {
        return headAcc;
    }

    public double getpDOP() {
        return pDOP;
    }

    public double getSv4() {
        return sv4;
    }

    public void setAcceleration(double acceleration) {
        this.acceleration = acceleration;
    }

    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setGpsStatus(double gpsStatus) {
        this.gpsStatus = gpsStatus;
    }

    public void setHeading(double heading) {
        this.heading = heading;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setSatelliteNum(int satelliteNum) {
        this.satelliteNum = satelliteNum;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    /**
     * The int overload widens to double, so setTime(5) and setTime(5.0) store the same value.
     */
    public void setTime(int time) {
        this.time = time;
    }

    public void setTime(double time) {
        this.time = time;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setOriginData(String originData) {
        this.originData = originData;
    }

    public void setFixType(int fixType) {
        this.fixType = fixType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getUtcTime() {
        return utcTime;
    }

    public void setUtcTime(double utcTime) {
        this.utcTime = utcTime;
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

    public void setpDOP(double pDOP) {
        this.pDOP = pDOP;
    }

    /**
     * Takes a float and widens it into the double field, so 0.1f is stored as about 0.10000000149
     * rather than 0.1.
     */
    public void setSv4(float sv4) {
        this.sv4 = sv4;
    }

    public TestData() {
        super();
    }

    /**
     * The argument order is time, speed, acceleration, altitude, and the position and satellite
     * fields stay 0.
     */
    public TestData(double time, double speed, double acceleration,
                    double altitude) {
        super();
        this.speed = speed;
        this.time = time;
        this.acceleration = acceleration;
        this.altitude = altitude;
    }

    /**
     * The argument order starts with speed and then time, the reverse of the four-argument
     * constructor. type, index, the accuracy fields and originData stay at their defaults.
     */
    public TestData(double speed, double time, double latitude, double longitude, double gpsStatus, int satelliteNum, double acceleration, double altitude) {
        this.speed = speed;
        this.time = time;
        this.latitude = latitude;
        this.longitude = longitude;
        this.gpsStatus = gpsStatus;
        this.satelliteNum = satelliteNum;
        this.acceleration = acceleration;
        this.altitude = altitude;
    }
}
