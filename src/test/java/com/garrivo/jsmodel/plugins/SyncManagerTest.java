package com.garrivo.jsmodel.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.priralin.constants.Constant;
import com.priralin.utils.SharedPreferenceUtils;
import com.garrivo.jsmodel.MNWebViewActivity;
import com.garrivo.jsmodel.PageBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SyncManagerTest {

    @Test
    public void whatPagesStoreReachesNativeCode() {
        MNWebViewActivity page = PageBridge.openPage("{\"url\":\"login.html\"}");
        SyncManager sync = (SyncManager) shadowOf(page.fragment.webView).getJavascriptInterface("SyncManager");
        String user = "{\"userId\":\"42\",\"name\":\"Ann\"}";

        sync.syncSetLocalStorage("K_USER_INFO", user);
        assertEquals(user, sync.syncGetLocalStorage("K_USER_INFO"));
        assertEquals(user, SharedPreferenceUtils.get(page, Constant.K_USER_INFO, ""));
        assertEquals("42", Constant.getUserId());
        assertTrue(Constant.isLogin());
        sync.syncRemoveLocalStorage("K_USER_INFO");
        assertFalse(Constant.isLogin());

        sync.syncSetLocalStorageCache("K_TEST_MODEL", "[]");
        assertEquals("[]", SharedPreferenceUtils.getCache(page, Constant.K_TEST_MODEL, ""));
        assertEquals("OK", sync.localizeWithKey("sure"));
    }
}
