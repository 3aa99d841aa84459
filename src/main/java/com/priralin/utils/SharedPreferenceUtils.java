/*
 * Static helpers over several preference files. get, set and getCache put
 * DefaultHandler.LOCAL_STORAGE_KEY_PREFIX in front of the given name and use the files named by
 * DefaultHandler. getConfig and the int helpers use raw keys in FILE_NAME. The generic String and
 * boolean helpers take the file name from the caller.
 */
package com.priralin.utils;

import android.content.Context;

import com.garrivo.jsmodel.DefaultHandler;

/**
 * get/set 读写页面通过 SyncManager 使用的同一存储(PREFS_NAME + 前缀), getCache 读页面缓存存储,
 * 所以只有页面写入的值(用户信息、session等)原生代码也能读到。
 */
public class SharedPreferenceUtils {
    //原生自用的配置
    public static final String FILE_NAME = "share_data";

    public static String get(Context context, String key, String defaultValue) {
        // A key "token" is read as LOCAL_STORAGE_KEY_PREFIX + "token" from PREFS_NAME; the default
        // comes back when that entry is absent.
        return getStringSP(context, DefaultHandler.PREFS_NAME, DefaultHandler.LOCAL_STORAGE_KEY_PREFIX + key, defaultValue);
    }

    public static void set(Context context, String key, String value) {
        setStringSP(context, DefaultHandler.PREFS_NAME, DefaultHandler.LOCAL_STORAGE_KEY_PREFIX + key, value);
    }

    public static String getCache(Context context, String key, String defaultValue) {
        // Uses the same prefixed key as get, but reads it from the page cache file
        // PREFS_PAGE_CACHE_NAME.
        return getStringSP(context, DefaultHandler.PREFS_PAGE_CACHE_NAME, DefaultHandler.LOCAL_STORAGE_KEY_PREFIX + key, defaultValue);
    }

    public static String getConfig(Context context, String key, String defaultValue) {
        return getStringSP(context, FILE_NAME, key, defaultValue);
    }

    public static int getIntSP(Context context, String key, int defaultValue) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static void setIntSP(Context context, String key, int value) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static String getStringSP(Context context, String fileName, String key, String defaultValue) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void setStringSP(Context context, String fileName, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // this sees the value.
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void setBooleanSP(Context context, String fileName, String key, boolean value) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
