/*
 * Holds one recording's settings as final fields and turns them into the units MediaRecorder
 * takes: a bitrate from resolution and quality, a duration in milliseconds and a size in bytes.
 */
package com.valnofen.landscapevideocapture.configuration;

import com.valnofen.landscapevideocapture.configuration.PredefinedCaptureConfigurations.CaptureQuality;
import com.valnofen.landscapevideocapture.configuration.PredefinedCaptureConfigurations.CaptureResolution;

/**
 * 一次录像的设置: 分辨率, 画质, 最长时间(秒)和最大文件(MB); 没有分辨率时用 720p
 */
public class CaptureConfiguration {
    public final CaptureResolution resolution;
    public final CaptureQuality quality;
    public final int maxDurationSecs;
    public final int maxFileSizeMb;

    public CaptureConfiguration(CaptureResolution resolution, CaptureQuality quality, int maxDurationSecs, int maxFileSizeMb) {
        this.resolution = resolution == null ? CaptureResolution.RES_720P : resolution;
        this.quality = quality;
        this.maxDurationSecs = maxDurationSecs;
        this.maxFileSizeMb = maxFileSizeMb;
    }

    public int getVideoWidth() {
        return resolution.width;
    }

    public int getVideoHeight() {
        return resolution.height;
    }

    public int getVideoBitrate() {
        // quality is not defaulted, and getBitrate reads its ordinal, so it needs a non-null
        // quality.
        return resolution.getBitrate(quality);
    }

    public int getMaxCaptureDuration() {
        // Seconds to milliseconds: 30 gives 30000.
        return maxDurationSecs * 1000;
    }

    public long getMaxCaptureFileSize() {
        // The 1024L makes the multiply run in long, so 4096 MB gives 4294967296 bytes instead of
        // overflowing int.
        return maxFileSizeMb * 1024L * 1024L;
    }

    public boolean getAllowFrontFacingCamera() {
        return true;
    }
}
