/*
 * Describes one image by its URL, a second smaller-image URL, pixel width and height, and two size
 * strings, as a bean extending BaseBean. Four constructors each fill a different subset of fields
 * and leave the rest at null or zero, so readers should not assume every field is set.
 */
package com.priralin.model;

/**
 * 图片
 *
 */

public class PhotoInfo extends BaseBean {
    /**
     * The fields are public, so they can be written directly as well as through the setters, and
     * both routes change the same value.
     */
    public String url;
    public int w;
    public int h;
    //小图
    public String sUrl;
    //图片尺寸
    public String imgSize;
    //压缩图片尺寸
    public String imgSSize;

    public int getH() {
        return h;
    }

    public String getImgSSize() {
        return imgSSize;
    }

    public String getImgSize() {
        return imgSize;
    }

    public String getUrl() {
        return url;
    }

    public int getW() {
        return w;
    }

    public String getsUrl() {
        return sUrl;
    }

    public void setH(int h) {
        this.h = h;
    }

    public void setImgSSize(String imgSSize) {
        this.imgSSize = imgSSize;
    }

    public void setImgSize(String imgSize) {
        this.imgSize = imgSize;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setW(int w) {
        this.w = w;
    }

    public void setsUrl(String sUrl) {
        this.sUrl = sUrl;
    }

    @Override
    public String toString() {
        // Prints only the four string fields; width and height do not appear in the output.
        return "PhotoInfo{" +
                "url='" + url + '\'' +
                ", sUrl='" + sUrl + '\'' +
                ", imgSize='" + imgSize + '\'' +
                ", imgSSize='" + imgSSize + '\'' +
                '}';
    }

    public PhotoInfo(String url, int w, int h) {
        this.url = url;
        this.w = w;
        this.h = h;
    }

    public PhotoInfo(String url, String sUrl, int w, int h) {
        this.url = url;
        this.w = w;
        this.h = h;
        this.sUrl = sUrl;
    }

    public PhotoInfo(String url, String sUrl,String imgSize,String imgSSize) {
        this.url = url;
        this.sUrl = sUrl;
        this.imgSize = imgSize;
        this.imgSSize = imgSSize;
    }

    /**
     * Sets only the two size strings, so url stays null and w and h stay 0.
     */
    public PhotoInfo(String imgSize, String imgSSize) {
        this.imgSize = imgSize;
        this.imgSSize = imgSSize;
    }

    public PhotoInfo() {
    }
}
