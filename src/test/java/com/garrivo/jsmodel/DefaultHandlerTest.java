/*
 * Robolectric tests drive an MNWebViewActivity page through its JavaScript bridge and check what
 * the native side does and what it sends back. Each test plays the page with PageBridge.call,
 * which invokes callNative with callback id "cb" and idles the main looper. It then decodes the
 * last script the WebView evaluated with toPage, and answer unwraps the reply envelope from that.
 * The @Before step opens go.html with the navigation bar hidden. Several tests also read or reset
 * static registries (MNActivityCollector.activitys, MyBluetoothManger.instance,
 * WeatherManager.instance) that outlive any one page.
 */
package com.garrivo.jsmodel;

import static com.garrivo.jsmodel.PageBridge.answer;
import static com.garrivo.jsmodel.PageBridge.call;
import static com.garrivo.jsmodel.PageBridge.toPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garrivo.bluetooth.MyBluetoothManger;
import com.priralin.R;
import com.priralin.activity.WebDialogActivity;
import com.priralin.constants.Constant;
import com.priralin.mvp.WeatherManager;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DefaultHandlerTest {
    /**
     * A closeSelfViewController message with an empty data object, sent by the opened child page
     * below.
     */
    static final String CLOSE_SELF = "{\"method\":\"closeSelfViewController\",\"data\":{}}";
    /**
     * Set again before every test, so each test starts from a newly opened go.html page and its
     * WebView.
     */
    MNWebViewActivity page;
    BridgeWebView webView;

    @Before
    public void openPage() {
        // The config travels as the intent's "data" extra; isHideNavBar 1 opens the page with the
        // navigation bar hidden.
        page = PageBridge.openPage("{\"url\":\"go.html\",\"isHideNavBar\":1}");
        webView = page.fragment.webView;
    }

    @Test
    public void messagesToThePageWaitUntilItHasLoaded() throws Exception {
        // The loaded URL is Constant.HTML_BASIC with the config's url appended, here "go.html".
        assertEquals(Constant.HTML_BASIC + "go.html", shadowOf(webView).getLastLoadedUrl());
        // a page from a file reaches no other origin and no other file
        assertFalse(webView.getSettings().getAllowUniversalAccessFromFileURLs());
        assertFalse(webView.getSettings().getAllowFileAccessFromFileURLs());
        // No script has been evaluated yet, so messages for the page are held back until the page
        // has loaded.
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());
        // Reporting the page as finished through the WebViewClient releases the held messages; the
        // first one delivered is viewWillAppear.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        // The delivered message carries the real message as a JSON string in its "data" field, so
        // it is parsed a second time.
        JSONObject message = new JSONObject(toPage(shadowOf(webView).getLastEvaluatedJavascript()).getString("data"));
        assertEquals("viewWillAppear", message.getString("method"));
    }

    @Test
    public void helperCallsAreAnswered() throws Exception {
        // Error 0 in the reply means success; the test expects isNetWork to be 1 under
        // Robolectric.
        JSONObject reply = answer(call(webView, "", "{\"method\":\"isNetWork\",\"data\":{}}"));
        assertEquals(0, reply.getInt("error"));
        assertEquals(1, reply.getJSONObject("data").getInt("isNetWork"));

        // showToast shows its content text unchanged.
        call(webView, "", "{\"method\":\"showToast\",\"data\":{\"content\":\"Saved\"}}");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        // a resource name is shown as its text, anything else as given
        call(webView, "", "{\"method\":\"showCenterToast\",\"data\":{\"content\":\"sure\"}}");
        // "sure" matches a string resource and is shown as that resource's text, "OK", in
        // tvContent.
        assertEquals("OK", ((TextView) page.getWindow().getDecorView().findViewById(R.id.tvContent)).getText().toString());
    }

    @Test
    public void navBarCornerShowsTheAvatarsRedDot() throws Exception {
        // A rightParam entry of type 2 builds the corner view that holds the lay_point red dot;
        // isHideNavBar 0 keeps the bar visible.
        MNWebViewActivity mine = PageBridge.openPage("{\"url\":\"mine.html\",\"isHideNavBar\":0,\"rightParam\":[{\"type\":2,\"param\":\"\"}]}");
        View dot = mine.fragment.rl_title_right.findViewById(R.id.lay_point);
        // A count above zero makes the dot visible.
        call(mine.fragment.webView, "", "{\"method\":\"updateNavBarCorner\",\"data\":{\"num\":2}}");
        assertEquals(View.VISIBLE, dot.getVisibility());
        // A count of 0 hides the dot with GONE, not INVISIBLE.
        call(mine.fragment.webView, "", "{\"method\":\"updateNavBarCorner\",\"data\":{\"num\":0}}");
        assertEquals(View.GONE, dot.getVisibility());
    }

    @Test
    public void openedPageTransfersDataAndClosesItself() throws Exception {
        // openWebViewController starts a new MNWebViewActivity; a centerParam entry of type 0
        // becomes a text title.
        call(webView, "", "{\"method\":\"openWebViewController\",\"data\":{\"url\":\"rank.html\",\"pageId\":\"rank.html\","
                + "\"isHideNavBar\":0,\"centerParam\":[{\"type\":0,\"param\":\"Leaderboard\"}]}}");
        // Robolectric only records started activities, so the intent is taken here and the child
        // is built from it by hand.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MNWebViewActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<MNWebViewActivity> opened = Robolectric.buildActivity(MNWebViewActivity.class, started).setup();
        MNWebViewActivity child = opened.get();
        // The child loads its url under Constant.HTML_BASIC, and its first center view shows the
        // title text.
        assertEquals(Constant.HTML_BASIC + "rank.html", shadowOf(child.fragment.webView).getLastLoadedUrl());
        assertEquals("Leaderboard", ((TextView) child.fragment.rl_title_center.getChildAt(0)).getText().toString());

        // transferData from the child is delivered to the opener's WebView as the reply to the
        // callback "cb".
        call(child.fragment.webView, "", "{\"method\":\"transferData\",\"data\":{\"params\":{\"carId\":7}}}");
        // A second idle runs work queued during the first pass, so the opener's script has been
        // evaluated before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject toOpener = toPage(shadowOf(webView).getLastEvaluatedJavascript());
        assertEquals("cb", toOpener.getString("responseId"));
        assertEquals(7, answer(toOpener).getJSONObject("data").getJSONObject("params").getInt("carId"));

        // Closing finishes the child, but it stays registered under its pageId until it is
        // destroyed.
        call(child.fragment.webView, "", CLOSE_SELF);
        assertTrue(child.isFinishing());
        assertSame(child, MNActivityCollector.activitys.get("rank.html"));
        opened.destroy();
        // Destroying the activity is what removes it from MNActivityCollector.activitys.
        assertFalse(MNActivityCollector.activitys.containsKey("rank.html"));
    }

    @Test
    public void modalAnswersItsOpenerWhenClosed() throws Exception {
        // popupModal opens the url in a WebDialogActivity rather than in a new MNWebViewActivity.
        call(webView, "", "{\"method\":\"popupModal\",\"data\":{\"url\":\"mine_personal.html\"}}");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebDialogActivity.class.getName(), started.getComponent().getClassName());
        WebDialogActivity dialog = Robolectric.buildActivity(WebDialogActivity.class, started).setup().get();
        BridgeWebView dialogView = dialog.findViewById(R.id.webView);
        assertEquals(Constant.HTML_BASIC + "mine_personal.html", shadowOf(dialogView).getLastLoadedUrl());

        // closeModal finishes the dialog and passes its data to the opener page.
        call(dialogView, "", "{\"method\":\"closeModal\",\"data\":{\"picked\":\"red\"}}");
        assertTrue(dialog.isFinishing());
        JSONObject toOpener = toPage(shadowOf(webView).getLastEvaluatedJavascript());
        assertEquals("red", answer(toOpener).getJSONObject("data").getString("picked"));
    }

    @Test
    public void unknownMethodsAndMissingFieldsAreAnsweredWithAnError() throws Exception {
        // A data field that is not an object gives MNWEB_ERROR_PARAM; an unknown method gives
        // MNWEB_ERROR_METHOD_NOT_FOUND.
        assertEquals(BridgeHandler.MNWEB_ERROR_PARAM, answer(call(webView, "", "{\"method\":\"isNetWork\",\"data\":\"not an object\"}")).getInt("error"));
        assertEquals(BridgeHandler.MNWEB_ERROR_METHOD_NOT_FOUND, answer(call(webView, "", "{\"method\":\"noSuchMethod\",\"data\":{}}")).getInt("error"));
        // An openWebViewController message without a url is rejected with a parameter error, and
        // no activity is started.
        JSONObject fail = answer(call(webView, "", "{\"method\":\"openWebViewController\",\"data\":{\"pageId\":\"x\"}}"));
        assertEquals(BridgeHandler.MNWEB_ERROR_PARAM, fail.getInt("error"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void weatherGoesToAPageThatIsStillRegistered() throws Exception {
        // Both singletons are cleared so registrations left by earlier tests do not count;
        // getInstance then builds new ones.
        MyBluetoothManger.instance = null;
        WeatherManager.instance = null;
        MNWebViewActivity results = PageBridge.openPage("{\"url\":\"mine_testresult.html\"}");
        // Both pages register, then only the results page unregisters. The manager keeps just the
        // first page's fragment, and the weather manager points back to it.
        call(webView, "", "{\"method\":\"registerBluetooth\",\"data\":{}}");
        call(results.fragment.webView, "", "{\"method\":\"registerBluetooth\",\"data\":{}}");
        call(results.fragment.webView, "", "{\"method\":\"unregisterBluetooth\",\"data\":{}}");
        assertEquals(Collections.singletonList(page.fragment), MyBluetoothManger.getInstance().fragmentList);
        assertSame(page.fragment, WeatherManager.getInstances().mFragment);
    }
}
