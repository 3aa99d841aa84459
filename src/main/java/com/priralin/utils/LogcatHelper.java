/*
 * Runs a logcat child process that writes its output, in time format, to a new timestamped file in
 * the log directory. One shared instance tracks that process, so start and stop pair up across
 * callers.
 */
package com.priralin.utils;

import android.content.Context;

import com.priralin.constants.Constant;

import java.io.File;
import java.io.IOException;

/**
 * 把 logcat 输出保存到日志目录(页面 printLog 开关, openLogFolder 分享)
 */
public class LogcatHelper {
    private static LogcatHelper instance;
    private final Context context;
    private Process process;

    private LogcatHelper(Context context) {
        // Keeps the application context so the singleton does not hold on to the activity that
        // first asked for it.
        this.context = context.getApplicationContext();
    }

    public static LogcatHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LogcatHelper(context);
        }
        return instance;
    }

    /**
     * Does nothing while a capture is already running. If launching fails, the error is logged and
     * process stays null, so a later call tries again.
     */
    public void start() {
        if (process != null) {
            return;
        }
        File file = new File(Constant.getBaseFileLogLowSats(context), "log-" + System.currentTimeMillis() + ".txt");
        try {
            process = new ProcessBuilder("logcat", "-v", "time").redirectErrorStream(true).redirectOutput(file).start();
        } catch (IOException e) {
            LogUtils.e("LogcatHelper", "logcat not started: " + e.getMessage());
        }
    }

    public void stop() {
        if (process != null) {
            // Killing the process ends the capture; clearing the field lets the next start begin a
            // fresh file.
            process.destroy();
            process = null;
        }
    }
}
