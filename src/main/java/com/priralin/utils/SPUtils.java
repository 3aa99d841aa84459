/*
 * Wraps two private preference files, each reached through its own lazily created instance. Every
 * read and write looks the file up again through the application context. Writes use apply, so
 * later reads see them at once while the disk write happens in the background.
 */
package com.priralin.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.priralin.CheYaApplication;

/**
 * 原生设置(单位、版本号); getBluetoothInstance 为蓝牙设备设置的单独文件
 */
public class SPUtils {
    /**
     * Each instance is created on first request and kept for the process; it carries only a file
     * name.
     */
    private static SPUtils instance, bluetoothInstance;
    private final String fileName;

    private SPUtils(String fileName) {
        this.fileName = fileName;
    }

    private SharedPreferences sp() {
        return CheYaApplication.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance() {
        if (instance == null) {
            instance = new SPUtils("sp_utils");
        }
        return instance;
    }

    public static SPUtils getBluetoothInstance() {
        if (bluetoothInstance == null) {
            bluetoothInstance = new SPUtils("sp_bluetooth");
        }
        return bluetoothInstance;
    }

    public void put(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public void put(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public void put(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sp().getBoolean(key, defaultValue);
    }

    public int getInt(String key) {
        // Returns -1 when the key was never stored, which lets callers tell a missing value from a
        // stored 0.
        return getInt(key, -1);
    }

    public int getInt(String key, int defaultValue) {
        return sp().getInt(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return sp().getString(key, defaultValue);
    }
}
