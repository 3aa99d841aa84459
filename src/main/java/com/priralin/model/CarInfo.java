/*
 * Plain mutable holder of car and brand strings, each with a getter and a setter that read or
 * write the field unchanged. The fields are public as well, so code may bypass the accessors. The
 * class neither extends BaseBean nor implements Serializable. getBrand_logo and setBrand_logo work
 * on brand_icon, a field separate from brandLogo, so setting one leaves the other unchanged.
 */
package com.priralin.model;

public class CarInfo {

    public String id;
    public String  carid;
    public String  carName;
    public String  brandName;
    public String  brandLogo;
    /**
     * This field is read and written only through getBrand_logo and setBrand_logo, never through
     * the brandLogo accessors.
     */
    public String  brand_icon;
    public String  appVersion;
    public String  models;
    public String  icon;
    public String  driveMode;
    public String  displacement;
    public String  carDecade;

    public String getAppVersion() {
        return appVersion;
    }

    public String getBrandLogo() {
        return brandLogo;
    }

    public String getBrandName() {
        return brandName;
    }

    /**
     * Returns brand_icon, not brandLogo; getBrandLogo returns the latter.
     */
    public String getBrand_logo() {
        return brand_icon;
    }

    public String getCarDecade() {
        return carDecade;
    }

    public String getCarName() {
        return carName;
    }

    public String getCarid() {
        return carid;
    }

    public String getDisplacement() {
        return displacement;
    }

    public String getDriveMode() {
        return driveMode;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getModels() {
        return models;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setBrandLogo(String brandLogo) {
        this.brandLogo = brandLogo;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setBrand_logo(String brand_icon) {
        this.brand_icon = brand_icon;
    }

    public void setCarDecade(String carDecade) {
        this.carDecade = carDecade;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public void setCarid(String carid) {
        this.carid = carid;
    }

    public void setDisplacement(String displacement) {
        this.displacement = displacement;
    }

    public void setDriveMode(String driveMode) {
        this.driveMode = driveMode;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setModels(String models) {
        this.models = models;
    }
}
