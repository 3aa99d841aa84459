/*
 * Sends analytics events through MobclickAgent with the application context, and names fragments
 * by their class.
 */
package com.priralin.utils;

import androidx.fragment.app.Fragment;

import com.priralin.CheYaApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * 友盟统计
 */
public class UMsdkUtils {

    public static void onEvent(String eventId, String label) {
        MobclickAgent.onEvent(CheYaApplication.getContext(), eventId, label);
    }

    public static String getCurrentFragmentName(Fragment fragment) {
        // Returns only the simple class name, without the package.
        return fragment.getClass().getSimpleName();
    }
}
