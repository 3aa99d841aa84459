/*
 * Holds one brand entry as a plain bean extending BaseBean, with a no-argument constructor and a
 * getter and setter for each field. It has no validation or derived values, so whatever a caller
 * or deserializer stores is returned unchanged.
 */
package com.priralin.model;

/**
 *
 * 改装品牌
 */

public class ModifiedBrandItem extends BaseBean {


    /**
     * brandName : Supreme
     * id : st2403251458261906
     */
    // 品牌logo是否展示
    private  int iconShowOrNot;
    private String brandName;
    private String brankImg;
    /**
     * The id is a string and modifiedId is an int; they are separate fields, and neither is filled
     * from the other.
     */
    private String id;
    private int modifiedId;

    private String related;

    public ModifiedBrandItem() {
    }


    public String getBrandName() {
        return brandName;
    }

    public String getBrankImg() {
        return brankImg;
    }

    public int getIconShowOrNot() {
        return iconShowOrNot;
    }

    public String getId() {
        return id;
    }

    public int getModifiedId() {
        return modifiedId;
    }

    public String getRelated() {
        return related;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setBrankImg(String brankImg) {
        this.brankImg = brankImg;
    }

    public void setIconShowOrNot(int iconShowOrNot) {
        this.iconShowOrNot = iconShowOrNot;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setModifiedId(int modifiedId) {
        this.modifiedId = modifiedId;
    }

    public void setRelated(String related) {
        this.related = related;
    }
}
