/*
 * Checks SystemHandler on LoadingActivity's web view. The first test stores a signed-in user and a
 * session through SyncManager, asks the handler to bind push, then waits for the backend to record
 * the binding under the device's push registration id and for the user's meters to be saved to the
 * local database. The second opens the time picker, moves the year wheel, confirms the choice and
 * reads the time answered to the page.
 */
package com.garrivo.jsmodel.plugins;

import static com.garrivo.jsmodel.PageBridge.answer;
import static com.garrivo.jsmodel.PageBridge.await;
import static com.garrivo.jsmodel.PageBridge.call;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import com.priralin.R;
import com.priralin.activity.LoadingActivity;
import com.priralin.db.UserDeviceDb;
import com.priralin.utils.DBUtils;
import com.priralin.utils.SharedPreferenceUtils;
import com.priralin.widgets.wheelview.WheelView;
import com.garrivo.jsmodel.BridgeWebView;
import com.garrivo.jsmodel.DefaultHandler;
import com.garrivo.jsmodel.PageBridge;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class SystemHandlerTest {

    @Test
    public void signedInUserBindsPushAndGetsTheirMeters() throws Exception {
        BackendStandIn standIn = BackendStandIn.start(BackendStandIn.DATA_FILE);
        LoadingActivity app = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        BridgeWebView webView = app.webFragment.webView;
        SyncManager sync = new SyncManager(app);
        // User info and session are stored before bindJPush is called, so the handler finds a
        // signed-in user.
        sync.syncSetLocalStorage("K_USER_INFO", "{\"userId\":\"1\",\"name\":\"Driver\"}");
        sync.syncSetLocalStorage("K_PHP_SESSION", "sid-1-1714979289");
        // The device's push registration id, read from DefaultHandler's prefs; the backend binding
        // is looked up by it.
        String registrationId = SharedPreferenceUtils.getStringSP(app, DefaultHandler.PREFS_NAME, DefaultHandler.JPUSH_REGISTRATIONID, "");

        call(webView, "SystemHandler", "{\"method\":\"bindJPush\",\"data\":{\"userId\":\"1\",\"alias\":\"driver\",\"mobile\":\"\",\"isDelete\":\"0\"}}");
        // The binding is recorded in the background, so the test waits until the backend lists one
        // for this registration id.
        await(() -> !BackendStandIn.where(standIn.list("bindings"), "registrationId", registrationId).isEmpty());
        Map<?, ?> binding = (Map<?, ?>) BackendStandIn.where(standIn.list("bindings"), "registrationId", registrationId).get(0);
        assertEquals("1", binding.get("userId"));
        assertEquals("android", binding.get("platform"));
        // Binding also keeps the userId in DefaultHandler's prefs.
        assertEquals("1", SharedPreferenceUtils.getStringSP(app, DefaultHandler.PREFS_NAME, "userId", ""));

        // The meters arrive after binding; the backend data holds two for this user, the first
        // named Meter-7F21 with serviceId 1.
        await(() -> devices() != null && devices().size() == 2);
        assertEquals("Meter-7F21", devices().get(0).deviceName);
        assertEquals(1, devices().get(0).serviceId);
    }

    /**
     * Reads every saved UserDeviceDb row; a database error is rethrown as AssertionError, so
     * callers need not handle the checked exception.
     */
    static List<UserDeviceDb> devices() {
        try {
            return DBUtils.creatDb().findAll(UserDeviceDb.class);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void pickedTimeIsAnswered() throws Exception {
        LoadingActivity app = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        BridgeWebView webView = app.webFragment.webView;
        // The year range starts at 2020, and the picker first shows 2024-05-06 07:08.
        webView.callNative("SystemHandler", "{\"method\":\"selectTime\",\"data\":{\"startTime\":\"2020-01-01 00:00\",\"showTime\":\"2024-05-06 07:08\"}}", "cb");
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.year_pv)).setCurrentIndex(2);
        dialog.findViewById(R.id.tv_select).performClick();
        // Clicking select answers the page at once, so the reply is already the last evaluated
        // script.
        JSONObject reply = answer(PageBridge.toPage(org.robolectric.Shadows.shadowOf(webView).getLastEvaluatedJavascript()));
        assertEquals("2022-05-06 07:08", reply.getJSONObject("data").getString("time"));
    }
}
