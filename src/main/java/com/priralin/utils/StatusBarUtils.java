/*
 * Sets an activity's status bar colour through StateAppBar.
 */
package com.priralin.utils;

import android.app.Activity;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import cn.peldatix.ycstatusbarlib.bar.StateAppBar;

/**
 * 状态栏: setStatusBarColor 传颜色资源id
 */
public class StatusBarUtils {

    public static void setStatusBarColor(Activity activity, int colorRes) {
        // StateAppBar takes a colour value, so the resource id is first resolved to that value in
        // the activity's context.
        StateAppBar.setStatusBarColor(activity, ContextCompat.getColor(activity, colorRes));
    }

    //透明状态栏
    public static void transparencyBar(Activity activity) {
        StateAppBar.setStatusBarColor(activity, Color.TRANSPARENT);
    }
}
