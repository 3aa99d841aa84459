/*
 * Caches strings in a private preferences file together with the time they were saved and how long
 * they stay valid. It returns "" for anything missing or expired.
 */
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

    //data 存在 key 下, keepTime 毫秒后失效
    public static void writeDataToLocal(String data, String key, long keepTime) {
        // Besides the value, stores the save time under key+"_time" and the lifetime under
        // key+"_keep".
        prefs().edit().putString(key, data).putLong(key + "_time", System.currentTimeMillis()).putLong(key + "_keep", keepTime).apply();
    }

    //缓存的数据; 没有、超过 maxAge 毫秒或已失效时为 ""
    public static String getDataFromLocal(String key, long maxAge) {
        long age = System.currentTimeMillis() - prefs().getLong(key + "_time", 0);
        // Rejects data older than either limit. A never-written key has time 0, so its age is huge
        // and "" comes back. For example, keep 60000, maxAge 10000 and a read after 30000 ms gives
        // "".
        if (age > maxAge || age > prefs().getLong(key + "_keep", 0)) {
            return "";
        }
        return prefs().getString(key, "");
    }
}
