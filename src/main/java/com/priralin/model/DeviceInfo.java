/*
 * Mutable holder for a device's name, address, version strings and several int and float values.
 * Most fields are private, behind plain getters and setters that store values without checks.
 * manufacture, modelNumber and seriaNumber are public and also have accessors. toString shows only
 * the name, address, deviceVersion and the hardware, software and firmware version strings.
 */
package com.priralin.model;

public class DeviceInfo {

    private String deviceName;
    private String deviceAdress;
    /**
     * Public, so it can be written directly as well as through setManufacture; modelNumber and
     * seriaNumber work the same way.
     */
    public String manufacture;
    public String modelNumber;
    public String seriaNumber;
    private String hardVersion;
    private String softVersion;
    private String firmwareVersion;
    /**
     * An int kept apart from the three version strings above; no code here derives one from
     * another.
     */
    private int deviceVersion;
    private int deviceBat;
    private int deviceBlue;
    /**
     * The only float field; setDeviceSta stores it exactly as given.
     */
    private float deviceSta;

    public String getDeviceAdress() {
        return deviceAdress;
    }

    public int getDeviceBat() {
        return deviceBat;
    }

    public int getDeviceBlue() {
        return deviceBlue;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public float getDeviceSta() {
        return deviceSta;
    }

    public int getDeviceVersion() {
        return deviceVersion;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getHardVersion() {
        return hardVersion;
    }

    public String getManufacture() {
        return manufacture;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public String getSeriaNumber() {
        return seriaNumber;
    }

    public String getSoftVersion() {
        return softVersion;
    }

    public void setDeviceAdress(String deviceAdress) {
        this.deviceAdress = deviceAdress;
    }

    public void setDeviceBat(int deviceBat) {
        this.deviceBat = deviceBat;
    }

    public void setDeviceBlue(int deviceBlue) {
        this.deviceBlue = deviceBlue;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceSta(float deviceSta) {
        this.deviceSta = deviceSta;
    }

    public void setDeviceVersion(int deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setHardVersion(String hardVersion) {
        this.hardVersion = hardVersion;
    }

    public void setManufacture(String manufacture) {
        this.manufacture = manufacture;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    public void setSeriaNumber(String seriaNumber) {
        this.seriaNumber = seriaNumber;
    }

    public void setSoftVersion(String softVersion) {
        this.softVersion = softVersion;
    }

    /**
     * Omits manufacture, modelNumber, seriaNumber, deviceBat, deviceBlue and deviceSta. Strings
     * print inside single quotes and nulls print as null, so an unset name shows as
     * deviceName='null'.
     */
    @Override
    public String toString() {
        return "DeviceInfo{" +
                "deviceName='" + deviceName + '\'' +
                ", deviceAdress='" + deviceAdress + '\'' +
                ", deviceVersion=" + deviceVersion +
                ", hardVersion='" + hardVersion + '\'' +
                ", softVersion='" + softVersion + '\'' +
                ", firmwareVersion='" + firmwareVersion + '\'' +
                '}';
    }
}
