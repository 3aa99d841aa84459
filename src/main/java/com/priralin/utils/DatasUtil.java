package com.priralin.utils;

import org.json.JSONObject;

public class DatasUtil {

    //取字符串字段, 没有时为 ""
    public static String getString(JSONObject json, String key) {
        return json.optString(key, "");
    }
}
