/*
 * Builds the parameters for a crop in a Bundle and starts UCropActivity from a fragment with
 * REQUEST_CROP. The EXTRA keys are the contract read by UCropActivity, and getOutput reads the
 * destination uri back from the activity's result intent.
 */
package com.garrivo.photopicker.crop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * 图片裁剪: of(源, 目标).withAspectRatio(..).withOptions(..).start(..) 打开 UCropActivity,
 * 结果(请求码 69)里用 getOutput 取裁剪后的图片
 */
public class UCrop {
    /**
     * Callers match this code in the fragment's onActivityResult.
     */
    public static final int REQUEST_CROP = 69;
    public static final String EXTRA_INPUT_URI = "com.garrivo.photopicker.InputUri";
    public static final String EXTRA_OUTPUT_URI = "com.garrivo.photopicker.OutputUri";
    public static final String EXTRA_ASPECT_RATIO_X = "com.garrivo.photopicker.AspectRatioX";
    public static final String EXTRA_ASPECT_RATIO_Y = "com.garrivo.photopicker.AspectRatioY";
    public static final String EXTRA_COMPRESSION_FORMAT_NAME = "com.garrivo.photopicker.CompressionFormatName";
    public static final String EXTRA_COMPRESSION_QUALITY = "com.garrivo.photopicker.CompressionQuality";

    /**
     * Every builder call writes into this Bundle, and a later call overwrites the same keys.
     */
    private final Bundle extras = new Bundle();

    private UCrop(Uri source, Uri destination) {
        extras.putParcelable(EXTRA_INPUT_URI, source);
        extras.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    /**
     * UCropActivity applies the ratio only when both values are positive; otherwise it keeps the
     * whole image.
     */
    public UCrop withAspectRatio(float x, float y) {
        extras.putFloat(EXTRA_ASPECT_RATIO_X, x);
        extras.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    public UCrop withOptions(Options options) {
        // putAll copies the option entries over any existing ones with the same keys.
        extras.putAll(options.optionBundle);
        return this;
    }

    public void start(Context context, Fragment fragment) {
        fragment.startActivityForResult(new Intent(context, UCropActivity.class).putExtras(extras), REQUEST_CROP);
    }

    /**
     * Returns null when the intent has no output extra; UCropActivity adds it only after a
     * successful save.
     */
    public static Uri getOutput(Intent intent) {
        return intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static class Options {
        private final Bundle optionBundle = new Bundle();

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            // The enum name is stored so that UCropActivity can restore it with valueOf.
            optionBundle.putString(EXTRA_COMPRESSION_FORMAT_NAME, format.name());
        }

        /**
         * Passed to Bitmap.compress, which takes 0–100; UCropActivity uses 90 when this is not
         * set.
         */
        public void setCompressionQuality(int quality) {
            optionBundle.putInt(EXTRA_COMPRESSION_QUALITY, quality);
        }
    }
}
