/*
 * Carries one leaderboard entry as a plain bean extending BaseBean: user identity and location,
 * the vehicle description and the measured run values, each behind a getter and setter pair.
 * Nothing is computed or checked. The implicit no-argument constructor leaves strings null and
 * numbers zero until setters or a deserializer fill them.
 */
package com.priralin.model;

/**
 *
 * 排行榜menu公里
 */

public class RankDetailItem extends BaseBean {

    /**
     * addTime : 2023-04-14 15:01:35
     * appVersion : 0
     * brand_name : subaru
     * car_decade : 传奇
     * country : 中国
     * displacement : 2.0
     * distance : 17.35
     * drive_mode : 前驱
     * gender : male
     * index : 0
     * intakeFrom : na
     * iso2 : CN
     * models : 斯巴鲁STI
     * modified : 0
     * modifiedBrandIds : none
     * results : 3.25
     * series : impreza
     * temperature : 26.0
     * testTimetestTime : 2023-04-14 14:53:03
     * trapspeed : 60.1
     * type : 2
     */


    private String addTime;
    /**
     * Location comes in several forms: address, city, province and their Chinese-name
     * counterparts, plus country and iso2. Each is stored on its own, and setting one never
     * updates another.
     */
    private String address;
    /**
     * An int, unlike most descriptive fields here, so an absent value reads as 0 rather than null.
     */
    private int appVersion;
    private String brand_name;
    private String car_decade;
    private String city;
    private String cityChineseName;
    private String country;
    /**
     * Kept as a string rather than a number, so it is stored as given, and any numeric comparison
     * needs the caller to parse it.
     */
    private String displacement;
    /**
     * Distance, results, temperature and trapspeed are floats, so each defaults to 0 when unset
     * and cannot mark absence with null. A value such as 17.35 is held as the nearest float, not
     * exactly.
     */
    private float distance;
    private String drive_mode;
    private String gender;
    private String icon;
    /**
     * A string id, separate from userId; neither is filled from the other.
     */
    private String id;
    /**
     * index and type are ints with no range check, so any integer passed to their setters is kept.
     */
    private int index;
    private String intakeFrom;
    private String iso2;
    private String logo;
    private String models;
    /**
     * modified and modifiedBrandIds are both strings, and no parsing into numbers or collections
     * happens here, so callers must interpret their contents themselves.
     */
    private String modified;
    private String modifiedBrandIds;
    /**
     * name and userChineseName are independent, and reading one never falls back to the other when
     * it is null.
     */
    private String name;
    private String province;
    private String provinceChineseName;
    private float results;
    private String series;
    private float temperature;
    /**
     * The field name, with its repeated word, is matched exactly by getTestTimetestTime and
     * setTestTimetestTime, so renaming it means renaming both accessors.
     */
    private String testTimetestTime;
    private float trapspeed;
    private int type;
    private String userChineseName;
    private String userId;

    /**
     * Returns the stored string as is, with no date parsing or formatting.
     */
    public String getAddTime() {
        return addTime;
    }

    public String getAddress() {
        return address;
    }

    public int getAppVersion() {
        return appVersion;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public String getCar_decade() {
        return car_decade;
    }

    public String getCity() {
        return city;
    }

    public String getCityChineseName() {
        return cityChineseName;
    }

    public String getCountry() {
        return country;
    }

    public String getDisplacement() {
        return displacement;
    }

    /**
     * Returns the raw float; 0.0 means either a real zero or a field that was never set, and the
     * two cannot be told apart.
     */
    public float getDistance() {
        return distance;
    }

    public String getDrive_mode() {
        return drive_mode;
    }

    public String getGender() {
        return gender;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public String getIntakeFrom() {
        return intakeFrom;
    }

    public String getIso2() {
        return iso2;
    }

    public String getLogo() {
        return logo;
    }

    public String getModels() {
        return models;
    }

    public String getModified() {
        return modified;
    }

    public String getModifiedBrandIds() {
        return modifiedBrandIds;
    }

    public String getName() {
        return name;
    }

    public String getProvince() {
        return province;
    }

    public String getProvinceChineseName() {
        return provinceChineseName;
    }

    /**
     * Follows the same float rules as distance, so an unset value reads as 0.0.
     */
    public float getResults() {
        return results;
    }

    public String getSeries() {
        return series;
    }

    public float getTemperature() {
        return temperature;
    }

    public String getTestTimetestTime() {
        return testTimetestTime;
    }

    public float getTrapspeed() {
        return trapspeed;
    }

    public int getType() {
        return type;
    }

    public String getUserChineseName() {
        return userChineseName;
    }

    public String getUserId() {
        return userId;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public void setCar_decade(String car_decade) {
        this.car_decade = car_decade;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityChineseName(String cityChineseName) {
        this.cityChineseName = cityChineseName;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDisplacement(String displacement) {
        this.displacement = displacement;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setDrive_mode(String drive_mode) {
        this.drive_mode = drive_mode;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setIntakeFrom(String intakeFrom) {
        this.intakeFrom = intakeFrom;
    }

    public void setIso2(String iso2) {
        this.iso2 = iso2;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setModels(String models) {
        this.models = models;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public void setModifiedBrandIds(String modifiedBrandIds) {
        this.modifiedBrandIds = modifiedBrandIds;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setProvinceChineseName(String provinceChineseName) {
        this.provinceChineseName = provinceChineseName;
    }

    public void setResults(float results) {
        this.results = results;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public void setTestTimetestTime(String testTimetestTime) {
        this.testTimetestTime = testTimetestTime;
    }

    public void setTrapspeed(float trapspeed) {
        this.trapspeed = trapspeed;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserChineseName(String userChineseName) {
        this.userChineseName = userChineseName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
