/*
 * A mutable bean for one weather and position snapshot: temperature, humidity, pressure,
 * coordinates, altitude, the density altitude derived from them, and the times the weather and the
 * altitude were last refreshed. WeatherManager fills it, persists it as Gson JSON, reads it back
 * to judge whether it is still fresh, and sends it to the web page.
 */
package com.priralin.model;

public class WeatherInfo extends BaseBean {

    private String id;
    private double temperature;
    private double humidity;
    private double pressure;
    private double longitude;
    private double latitude;
    private double altitude;

    /**
     * Epoch milliseconds set by WeatherManager when a weather reply is parsed; 0 means never
     * fetched, and readers treat a value more than 15 minutes old as stale.
     */
    private long temperTime;
    /**
     * Epoch milliseconds of the last altitude stamp, checked against the same 15-minute window
     * before a cached altitude is reused.
     */
    private long altitudeTime;
    /**
     * True only after a weather reply with a "main" block was parsed; WeatherManager reports a
     * temperature of -200 whenever this is false.
     */
    private boolean isSuccess;


    /**
     * 密度高度
     */
    private double daValue;

    public double getAltitude() {
        return altitude;
    }

    public long getAltitudeTime() {
        return altitudeTime;
    }

    public double getDaValue() {
        return daValue;
    }

    public double getHumidity() {
        return humidity;
    }

    public String getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getPressure() {
        return pressure;
    }

    public long getTemperTime() {
        return temperTime;
    }

    public double getTemperature() {
        return temperature;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setAltitudeTime(long altitudeTime) {
        this.altitudeTime = altitudeTime;
    }

    public void setDaValue(double daValue) {
        this.daValue = daValue;
    }

    public void setHumidity(double humidity) {
        this.humidity = humidity;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setPressure(double pressure) {
        this.pressure = pressure;
    }

    /**
     * Gson serializes by field name, so the stored JSON carries this flag under the key isSuccess
     * regardless of the accessor names.
     */
    public void setSuccess(boolean success) {
        isSuccess = success;
    }


    public void setTemperTime(long temperTime) {
        this.temperTime = temperTime;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }

    @Override
    public String toString() {
        // Temperature, humidity and pressure are printed inside single quotes although they are
        // numbers; this string is for logs only and is not the JSON that gets persisted.
        return "WeatherInfo{" +
                "id='" + id + '\'' +
                ", temperature='" + temperature + '\'' +
                ", humidity='" + humidity + '\'' +
                ", pressure='" + pressure + '\'' +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", altitude=" + altitude +
                ", temperTime=" + temperTime +
                ", altitudeTime=" + altitudeTime +
                ", isSuccess=" + isSuccess +
                '}';
    }
}
