package com.lidroid.xutils.db.table;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/** Replacement for xUtils 2 (not served here): one row of a raw query, by column name. */
public class DbModel {
    private final Map<String, String> dataMap = new HashMap<>();

    public void add(String columnName, String value) {
        dataMap.put(columnName, value);
    }

    public String getString(String columnName) {
        return dataMap.get(columnName);
    }

    public int getInt(String columnName) {
        return Integer.parseInt(dataMap.get(columnName));
    }

    public double getDouble(String columnName) {
        return Double.parseDouble(dataMap.get(columnName));
    }

    public boolean isEmpty(String columnName) {
        return TextUtils.isEmpty(dataMap.get(columnName));
    }
}
