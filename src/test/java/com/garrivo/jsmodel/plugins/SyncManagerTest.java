/*
 * Checks SyncManager, the JavaScript interface pages use to reach native storage and device state.
 * The first test takes the instance registered on a login.html page and shows that K_USER_INFO
 * writes land in shared preferences and drive Constant's login state, that cache writes reach
 * their own store, and that strings are localized. The second builds SyncManager directly on the
 * application context and reads the ringer mode and locale.
 */
package com.garrivo.jsmodel.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;

import com.priralin.constants.Constant;
import com.priralin.utils.SharedPreferenceUtils;
import com.garrivo.jsmodel.MNWebViewActivity;
import com.garrivo.jsmodel.PageBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SyncManagerTest {

    @Test
    public void whatPagesStoreReachesNativeCode() {
        MNWebViewActivity page = PageBridge.openPage("{\"url\":\"login.html\"}");
        // Fetched from the web view by its JavaScript name, so this is the instance pages call.
        SyncManager sync = (SyncManager) shadowOf(page.fragment.webView).getJavascriptInterface("SyncManager");
        String user = "{\"userId\":\"42\",\"name\":\"Ann\"}";

        sync.syncSetLocalStorage("K_USER_INFO", user);
        assertEquals(user, sync.syncGetLocalStorage("K_USER_INFO"));
        // The page key K_USER_INFO and Constant.K_USER_INFO address the same stored entry.
        assertEquals(user, SharedPreferenceUtils.get(page, Constant.K_USER_INFO, ""));
        // The user id is read out of the stored JSON.
        assertEquals("42", Constant.getUserId());
        assertTrue(Constant.isLogin());
        // Removing the entry is enough to sign the user out.
        sync.syncRemoveLocalStorage("K_USER_INFO");
        assertFalse(Constant.isLogin());

        sync.syncSetLocalStorageCache("K_TEST_MODEL", "[]");
        // Cache writes go to a separate store, read back with getCache.
        assertEquals("[]", SharedPreferenceUtils.getCache(page, Constant.K_TEST_MODEL, ""));
        // Under the default locale the key sure is localized as OK.
        assertEquals("OK", sync.localizeWithKey("sure"));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void pagesAskTheDeviceState() {
        SyncManager sync = new SyncManager(RuntimeEnvironment.getApplication());
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // Device states come back to the page as ints, 1 for true and 0 for false.
        assertEquals(1, sync.isMuted());
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        assertEquals(0, sync.isMuted());
        assertEquals(1, sync.isChinese());
    }
}
