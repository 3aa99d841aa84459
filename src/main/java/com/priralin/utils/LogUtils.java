/*
 * Static wrappers over android.util.Log with a shared default tag; the il variants split long text
 * so that nothing is cut off.
 */
package com.priralin.utils;

import android.util.Log;

/**
 * 日志工具: i/e/d 对应 android.util.Log; ij 为调试日志; il 打印长文本(按段输出, 不被截断)
 */
public class LogUtils {
    public static final String TAG = "CheYa";
    private static final int MAX_LENGTH = 3000;

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void ij(String msg) {
        Log.d(TAG, msg);
    }

    public static void ij(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void il(String msg) {
        il(TAG, msg);
    }

    /**
     * Logs msg in consecutive chunks of at most MAX_LENGTH characters. For example, 7000
     * characters go out as 0-3000, 3000-6000 and 6000-7000. An empty msg logs nothing.
     */
    public static void il(String tag, String msg) {
        for (int start = 0; start < msg.length(); start += MAX_LENGTH) {
            Log.i(tag, msg.substring(start, Math.min(msg.length(), start + MAX_LENGTH)));
        }
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
