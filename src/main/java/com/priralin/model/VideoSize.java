/*
 * A mutable holder that pairs a list position and a pixel width and height with a dec string and a
 * capture resolution value, exposing each through a plain getter and setter.
 */
package com.priralin.model;

import com.valnofen.landscapevideocapture.configuration.PredefinedCaptureConfigurations;

public class VideoSize {

    private int width, height, position;
    private PredefinedCaptureConfigurations.CaptureResolution resolution;

    private String dec;

    /**
     * Arguments are stored as given with no range or null checks, so zero or negative sizes and a
     * null dec or resolution pass straight through to the getters.
     */
    public VideoSize(int position, int width, int height, String dec, PredefinedCaptureConfigurations.CaptureResolution resolution) {
        this.position = position;
        this.width = width;
        this.height = height;
        this.dec = dec;
        this.resolution = resolution;
    }

    public String getDec() {
        return dec;
    }

    public int getHeight() {
        return height;
    }

    public int getPosition() {
        return position;
    }

    public PredefinedCaptureConfigurations.CaptureResolution getResolution() {
        return resolution;
    }

    public int getWidth() {
        return width;
    }

    public void setDec(String dec) {
        this.dec = dec;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setResolution(PredefinedCaptureConfigurations.CaptureResolution resolution) {
        this.resolution = resolution;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
