package com.priralin.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.priralin.CheYaApplication;

/**
 * 接口数据的本地缓存, 带保存时间
 */
public class Mybase {
    private static final String FILE_NAME = "Mybase";

    private static SharedPreferences prefs() {
        return CheYaApplication.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void writeDataToLocal(String key, String data) {
        prefs().edit().putString(key, data).putLong(key + "_time", System.currentTimeMillis()).apply();
    }

    //缓存的数据; 没有或超过 maxAge 毫秒时为 ""
    public static String getDataFromLocal(String key, long maxAge) {
        long time = prefs().getLong(key + "_time", 0);
        if (System.currentTimeMillis() - time > maxAge) {
            return "";
        }
        return prefs().getString(key, "");
    }
}
