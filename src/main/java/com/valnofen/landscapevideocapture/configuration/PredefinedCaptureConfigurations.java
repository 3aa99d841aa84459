/*
 * Defines the quality levels and fixed resolutions; each resolution holds its width, height and
 * the top bitrate from which lower qualities are derived.
 */
package com.valnofen.landscapevideocapture.configuration;

/**
 * 预设的录像分辨率(宽高和各画质的码率)与画质
 */
public class PredefinedCaptureConfigurations {

    public enum CaptureQuality {
        HIGH, MEDIUM, LOW
    }

    public enum CaptureResolution {
        RES_2160P(3840, 2160, 40000000),
        RES_1440P(2560, 1440, 24000000),
        RES_1080P(1920, 1080, 12000000),
        RES_720P(1280, 720, 5000000),
        RES_360P(352, 288, 1000000);

        public final int width;
        public final int height;
        //高画质的码率, 中和低依次减半
        private final int highBitrate;

        CaptureResolution(int width, int height, int highBitrate) {
            this.width = width;
            this.height = height;
            this.highBitrate = highBitrate;
        }

        public int getBitrate(CaptureQuality quality) {
            // Shifts right by the quality's ordinal, so the enum order matters: RES_720P gives
            // 5000000, 2500000 and 1250000 bits per second.
            return highBitrate >> quality.ordinal();
        }
    }
}
