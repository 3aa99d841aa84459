package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

/** Replacement for GSYVideoPlayer's Debuger: warnings to the log. */
public class Debuger {
    public static void printfWarning(String msg) {
        Log.w("GSYVideoPlayer", msg);
    }
}
