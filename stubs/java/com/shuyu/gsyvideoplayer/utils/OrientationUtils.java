package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/** Replacement for GSYVideoPlayer's OrientationUtils: turns the activity between portrait and landscape on a click. */
public class OrientationUtils {
    private final Activity activity;
    private boolean enable = true;
    private int isLand;

    public OrientationUtils(Activity activity, GSYBaseVideoPlayer player, OrientationOption option) {
        this.activity = activity;
    }

    /** Whether the device's rotation turns the screen (the replacement turns only on clicks). */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void resolveByClick() {
        isLand = isLand == 1 ? 0 : 1;
        activity.setRequestedOrientation(isLand == 1 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /** 1 when turned to landscape. */
    public int getIsLand() {
        return isLand;
    }
}
