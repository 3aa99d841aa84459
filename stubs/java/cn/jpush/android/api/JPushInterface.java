package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the JPush Android SDK (push service), which is not served here: init gives this
 * install a registration id, kept in the stand-in's own preferences.
 */
public class JPushInterface {
    private static final String PREFS = "jpush_stand_in";
    //the stand-in keeps no debug log
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!prefs.contains("registrationId")) {
            prefs.edit().putString("registrationId", UUID.randomUUID().toString().replace("-", "").substring(0, 18)).apply();
        }
    }

    public static String getRegistrationID(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("registrationId", "");
    }
}
