/*
 * JSON and sample helpers. They pull the feed array out of a list response with Gson and record
 * the newest id, turn stored user JSON into a User that is never null, and find where an
 * acceleration starts in a time-to-speed series.
 */
package com.priralin.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.priralin.CheYaApplication;
import com.priralin.model.CircleItem;
import com.priralin.model.User;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DatasUtil {
    //低于此速度(公里/小时)算停着
    public static final double STANDING = 0.8;


    //取字符串字段, 没有时为 ""
    public static String getString(JSONObject json, String key) {
        // A missing key gives ""; a JSON null value comes back as the text "null".
        return json.optString(key, "");
    }

    /**
     * 动态列表 {"data":{"data":[...]}}; key 不为空时把最新一条的id记在 key 下(请求新动态条数时用)
     *
     * @return 解析失败为 null
     */
    public static List<CircleItem> createCircleDatas2(String json, String key) {
        try {
            // A missing level throws JSONException, which returns null below.
            String array = new JSONObject(json).getJSONObject("data").getJSONArray("data").toString();
            List<CircleItem> datas = new Gson().fromJson(array, new TypeToken<List<CircleItem>>() {
            }.getType());
            // An empty page leaves the stored id untouched.
            if (key != null && !datas.isEmpty()) {
                // The first element's id is the one stored.
                SharedPreferenceUtils.set(CheYaApplication.getContext(), key, datas.get(0).getId());
            }
            return datas;
        } catch (JSONException | JsonParseException e) {
            LogUtils.e("DatasUtil", "createCircleDatas2: " + e.getMessage());
            return null;
        }
    }

    public static User getJsonUser(String json) {
        // Gson returns null for blank or "null" input, so both paths end in an empty User.
        User user = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, User.class);
        return user == null ? new User() : user;
    }

    /**
     * 一次加速的起点: time 之前最后一个还停着(速度低于 STANDING 公里/小时)的时刻; 一直在动时为第一个时刻
     *
     * @param speedMap 时刻(秒) -> 速度
     */
    public static double getStartTime(Map<Float, Double> speedMap, double time) {
        // -1 means no sample at or before time, including an empty map.
        double start = -1;
        for (Map.Entry<Float, Double> sample : speedMap.entrySet()) {
            // Assumes keys ascend, as in a TreeMap; the first later key ends the scan.
            if (sample.getKey() > time) {
                break;
            }
            // The first sample seeds start; later ones replace it only when below STANDING.
            // Example: {0:0, 1:0.5, 2:3, 3:10} with time 3 gives 1.0, the last still moment.
            if (start < 0 || sample.getValue() < STANDING) {
                start = sample.getKey();
            }
        }
        return start;
    }
}
