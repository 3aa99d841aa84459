/*
 * Turns on dark status-bar icons through the decor view's light-status-bar flag on every ROM, then
 * reports which ROM RomUtils detects.
 */
package cn.peldatix.ycstatusbarlib.utils;

import android.app.Activity;
import android.view.View;

/**
 * 状态栏深色图标(浅色状态栏背景用)
 */
public class StatusBarUtils {

    //返回 ROM 类型: 1 MIUI, 2 Flyme, 3 其他
    public static int StatusBarLightMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        if (RomUtils.isMiui()) {
            return 1;
        }
        return RomUtils.isFlyme() ? 2 : 3;
    }
}
