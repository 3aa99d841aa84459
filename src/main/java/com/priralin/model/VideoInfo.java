/*
 * Describes one recorded video, pairing remote fields (cover image, video URL, id) with local file
 * paths, the run summary string, size and time text, and playback geometry. All fields are public
 * and also have getter and setter pairs, and nothing is derived or checked. The six-argument
 * constructor fills only the remote and summary fields, leaving the local paths null and scale,
 * rotation, width, height and duration at 0.
 */
package com.priralin.model;

public class VideoInfo extends BaseBean {


    /**
     * testInfo : 21-0-42.03-3.10-0.00-4.08-0.18
     * videoSize : 3.59MB
     * videoTime : 4.76
     * localVideoImage : /Video/0/2019-12-17 184154/yuansu.jpg
     * localVideoPath : /Video/0/2019-12-17 184154/yuansu.mp4
     */

    public String coverImageUrl;
    /**
     * testInfo is held as a single string and is never split or parsed here.
     */
    public String testInfo;
    public String videoId;
    /**
     * videoSize and videoTime are strings, so a size with a unit suffix is stored as text. The
     * numeric duration field is separate and is not filled from videoTime.
     */
    public String videoSize;
    public String videoTime;
    public String videoUrl;
    public String localVideoImage;
    public String localVideoPath;
    //比例
    public float scale;
    //角度
    public int rotation;
    //宽
    public int width;
    //高
    public int height;
    //时长
    public int duration;

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public int getDuration() {
        return duration;
    }

    public int getHeight() {
        return height;
    }

    public String getLocalVideoImage() {
        return localVideoImage;
    }

    public String getLocalVideoPath() {
        return localVideoPath;
    }

    public int getRotation() {
        return rotation;
    }

    /**
     * Returns a float that is 0 when never set, so a caller dividing by it must check for zero
     * first.
     */
    public float getScale() {
        return scale;
    }

    public String getTestInfo() {
        return testInfo;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideoSize() {
        return videoSize;
    }

    public String getVideoTime() {
        return videoTime;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLocalVideoImage(String localVideoImage) {
        this.localVideoImage = localVideoImage;
    }

    public void setLocalVideoPath(String localVideoPath) {
        this.localVideoPath = localVideoPath;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setTestInfo(String testInfo) {
        this.testInfo = testInfo;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setVideoSize(String videoSize) {
        this.videoSize = videoSize;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        // Prints every field, including the local paths and the playback numbers.
        return "VideoInfo{" +
                "coverImageUrl='" + coverImageUrl + '\'' +
                ", testInfo='" + testInfo + '\'' +
                ", videoId='" + videoId + '\'' +
                ", videoSize='" + videoSize + '\'' +
                ", videoTime='" + videoTime + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", localVideoImage='" + localVideoImage + '\'' +
                ", localVideoPath='" + localVideoPath + '\'' +
                ", scale=" + scale +
                ", rotation=" + rotation +
                ", width=" + width +
                ", height=" + height +
                ", duration=" + duration +
                '}';
    }

    /**
     * Leaves every field null or zero for later setter calls or direct field writes.
     */
    public VideoInfo() {
    }

    /**
     * The argument order is cover image, test info, id, size, time, then URL. Because all six are
     * strings, swapping two of them compiles without error.
     */
    public VideoInfo(String coverImageUrl, String testInfo, String videoId, String videoSize, String videoTime, String videoUrl) {
        this.coverImageUrl = coverImageUrl;
        this.testInfo = testInfo;
        this.videoId = videoId;
        this.videoSize = videoSize;
        this.videoTime = videoTime;
        this.videoUrl = videoUrl;
    }
}
