/*
 * Holds the application context stored by init and answers device questions from it: display size,
 * language, TW country and navigation bar presence. init must run first; the display getters read
 * the context unchecked.
 */
package com.priralin.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;

import java.lang.reflect.Method;
import java.util.Objects;

public final class Utils {
    @SuppressLint("StaticFieldLeak")
    private static Context context;
    @SuppressLint("StaticFieldLeak")
    private static Boolean isTW;

    private Utils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static boolean checkDeviceHasNavigationBar(Context context) {

        Resources rs = context.getResources();
        // A missing resource gives id 0, leaving the default of false.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavigationBar = false;
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // A system property overrides the resource: "1" forces false, "0" forces true, any
            // other value keeps it.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "com.dragytrack");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
            // Reflection failures are only logged, so the resource answer is returned.
            e.printStackTrace();
        }
        return hasNavigationBar;
    }
    public static Context getContext() {
        Objects.requireNonNull(context, "should be initialized in application");
        return context;
    }

    public static int getDisplayHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getDisplayWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void init(@NonNull final Context context) {
        // The application context is kept, not the caller's, so an activity is not held in this
        // static field.
        Utils.context = context.getApplicationContext();
        // Must follow the line above, as isrTW reads the context through getContext.
        isTW = isrTW();
    }

    public static boolean isChinese() {
        String language = getContext().getResources().getConfiguration().locale.getLanguage();
        if (language.endsWith("zh")) return true;
        return false;
    }

    /**
     * 判斷是否為台灣(TW)
     */
    public static boolean isrTW() {
        // The result is cached after the first call, so a later locale change is not seen.
        if (isTW == null) {
            String countryCode = getContext().getResources().getConfiguration().locale.getCountry();
            LogUtils.ij("isrTW countryZipCode:" + countryCode);
            if (countryCode.endsWith("TW")) {
                isTW = true;
            } else isTW = false;
        }
        return isTW;
    }
}
