/*
 * Gives page JavaScript synchronous calls through WebView's JavascriptInterface. These cover
 * key-value storage in shared preferences, language and mute checks, and lookup of string
 * resources by name. Stored keys get DefaultHandler.LOCAL_STORAGE_KEY_PREFIX, and two preference
 * files are used: PREFS_NAME for ordinary storage and PREFS_PAGE_CACHE_NAME for the page cache.
 */
package com.garrivo.jsmodel.plugins;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.priralin.constants.Constant;
import com.priralin.utils.LogUtils;
import com.priralin.utils.SharedPreferenceUtils;
import com.priralin.utils.SystemUtils;
import com.priralin.utils.Utils;
import com.garrivo.jsmodel.DefaultHandler;

public class SyncManager {
    public static final String INTERFACE_NAME_SYNC = "SyncManager";
    public static final String FILE_NAME = "SYNC_MANAGER_DATA";

    public Context context;

    public SyncManager(Context context) {
        this.context = context;
    }


    @JavascriptInterface
    public void syncSetLocalStorage(String key, String value) {
        LogUtils.i(INTERFACE_NAME_SYNC, "Set key: " + key + ", value: " + value + ", context: " + context);
        SharedPreferenceUtils.setStringSP(context, DefaultHandler.PREFS_NAME, DefaultHandler.LOCAL_STORAGE_KEY_PREFIX + key, value);

    }

    @JavascriptInterface
    public String syncGetLocalStorage(String key) {
        LogUtils.i(INTERFACE_NAME_SYNC, "Set key: " + key + ", context: " + context);
        // A missing key returns an empty string, so the page cannot tell an absent key from a
        // stored empty value.
        return SharedPreferenceUtils.getStringSP(context,DefaultHandler.PREFS_NAME, DefaultHandler.LOCAL_STORAGE_KEY_PREFIX + key, "");
    }

    @JavascriptInterface
    public void syncSetLocalStorageCache(String key, String value) {
        LogUtils.i(INTERFACE_NAME_SYNC, "Set key: " + key + ", value: " + value + ", context: " + context);
        SharedPreferenceUtils.setStringSP(context, DefaultHandler.PREFS_PAGE_CACHE_NAME, DefaultHandler.LOCAL_STORAGE_KEY_PREFIX + key, value);
    }

    @JavascriptInterface
    public String syncGetLocalStorageCache(String key) {
        LogUtils.i(INTERFACE_NAME_SYNC, "Set key: " + key + ", context: " + context);
        return SharedPreferenceUtils.getStringSP(context,DefaultHandler.PREFS_PAGE_CACHE_NAME, DefaultHandler.LOCAL_STORAGE_KEY_PREFIX + key, "");
    }

    @JavascriptInterface
    public void syncRemoveLocalStorage(String key) {
        // Removal writes an empty string instead of deleting the entry, which matches the getter's
        // empty default; it only affects PREFS_NAME, not the cache file.
        SharedPreferenceUtils.setStringSP(context, DefaultHandler.PREFS_NAME, DefaultHandler.LOCAL_STORAGE_KEY_PREFIX + key, "");

    }

    @JavascriptInterface
    public int isChinese() {

        // Booleans cross to JavaScript as 1 or 0, here and in isTW and isMuted.
        if (Constant.isChinese()) {
            return 1;
        } else {
            return 0;
        }
    }

    @JavascriptInterface
    public int isTW(){
        if(Utils.isrTW()){
            return 1;
        }else{
            return 0;
        }
    }

    @JavascriptInterface
    public String localizeWithKey(String key) {
        // getIdentifier returns 0 when no string resource has that name, and the key itself is
        // then returned, e.g. an unknown key "foo" comes back as "foo".
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        if (id == 0) {
            return key;
        }
        String value = context.getResources().getString(id);
        return value;
    }

    @JavascriptInterface
    public int isMuted() {

        if (SystemUtils.isMuted(context)){
            return 1;
        }else{
            return 0;
        }
    }
}
