package com.lxj.xpopup.util;

import android.content.Context;

/** Replacement for XPopup (not served here): screen helpers. */
public class XPopupUtils {
    public static int getAppWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
