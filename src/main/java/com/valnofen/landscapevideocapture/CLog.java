/*
 * Forwards debug messages to android.util.Log.d with the tag unchanged.
 */
package com.valnofen.landscapevideocapture;

import android.util.Log;

/**
 * 录像库的日志
 */
public class CLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
