/*
 * Keeps a static map from page id to open MNWebViewActivity so pages can be finished by id.
 * addActivity trims the key to end at its first "html", e.g. "a/index.html?x=1" becomes
 * "a/index.html". removeActivitiesByIds matches ids exactly against those trimmed keys, finishes
 * each match and drops its entry.
 */
package com.garrivo.jsmodel;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <h1>activity管理类</h1>
 */
public class MNActivityCollector {
    public static Map<String, MNWebViewActivity> activitys = new HashMap<String, MNWebViewActivity>();

    public static void addActivity(String key, MNWebViewActivity activity) {
        int posFlag = key.indexOf("html");
        key = key.substring(0, posFlag + "html".length());
        activitys.put(key, activity);
    }

    public static void removeActivity(String key) {
        activitys.remove(key);
    }

    public static void removeActivitiesByIds(List<String> ids) {

        if (ids != null) {
            for (int i = 0; i < ids.size(); i++) {
                String strKey = ids.get(i);
                if (activitys.containsKey(strKey)) {
                    MNWebViewActivity activity = activitys.get(strKey);
                    activity.finish();
                }
                if (!TextUtils.isEmpty(strKey)) {
                    removeActivity(strKey);
                }
            }
        }

    }
}
