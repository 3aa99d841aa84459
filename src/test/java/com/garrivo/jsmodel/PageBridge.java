package com.garrivo.jsmodel;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.priralin.constants.Constant;
import com.priralin.utils.SharedPreferenceUtils;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper: opens web pages and plays their side of the bridge. */
public class PageBridge {

    /** Opens MNWebViewActivity on the given page config, as openWebViewController does. */
    public static MNWebViewActivity openPage(String data) {
        // Done before every page opens, because a page may share its files through FileProvider.
        forgetFileProviderRoots();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MNWebViewActivity.class);
        intent.putExtra("data", data);
        return Robolectric.buildActivity(MNWebViewActivity.class, intent).setup().get();
    }

    /**
     * FileProvider keeps the roots it first resolved in a static cache, while each test gets new
     * app directories: forget them so this test's files can be shared.
     */
    static void forgetFileProviderRoots() {
        try {
            // sCache is a private static field of FileProvider. If it is renamed, every test that
            // opens a page fails here with an AssertionError.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs the user in as the sign-in page does: K_USER_INFO and the session for the pages, the push binding's userId. */
    public static void signIn(String userId) {
        Context app = RuntimeEnvironment.getApplication();
        // userId is put into the JSON unescaped, so it must not contain quotes.
        SharedPreferenceUtils.set(app, Constant.K_USER_INFO, "{\"userId\":\"" + userId + "\",\"name\":\"User " + userId + "\"}");
        SharedPreferenceUtils.set(app, Constant.K_PHP_SESSION, "sid-" + userId + "-1");
        SharedPreferenceUtils.setStringSP(app, DefaultHandler.PREFS_NAME, "userId", userId);
    }

    /** The page calls native code; returns what reached the page afterwards (null if nothing). */
    public static JSONObject call(BridgeWebView webView, String handlerName, String message) throws Exception {
        String before = shadowOf(webView).getLastEvaluatedJavascript();
        // Every call passes "cb" as its callback id. Replies come back with it as responseId.
        webView.callNative(handlerName, message, "cb");
        // Handlers answer on the main looper, which Robolectric runs only when it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        // A reply is only noticed when the last script changes. A handler that sends nothing, or
        // sends the same script again, yields null.
        return script == null || script.equals(before) ? null : toPage(script);
    }

    /** The page calls native code that answers later (network, threads); returns what reached the page. */
    public static JSONObject callAndWait(BridgeWebView webView, String handlerName, String message) throws Exception {
        String before = shadowOf(webView).getLastEvaluatedJavascript();
        webView.callNative(handlerName, message, "cb");
        return awaitToPage(webView, before);
    }

    /** Waits until something other than {@code before} reaches the page, and returns it. */
    public static JSONObject awaitToPage(BridgeWebView webView, String before) throws Exception {
        await(() -> shadowOf(webView).getLastEvaluatedJavascript() != null && !shadowOf(webView).getLastEvaluatedJavascript().equals(before));
        return toPage(shadowOf(webView).getLastEvaluatedJavascript());
    }

    /** Runs the main looper until the condition holds (30 s at most). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // A wall-clock deadline, because the work being waited for runs on real threads outside
        // the looper.
        long end = System.currentTimeMillis() + 30000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // A short sleep lets background threads progress between idles.
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out");
    }

    /** The message object a _handleMessageFromNative(...) script hands the page. */
    public static JSONObject toPage(String script) throws Exception {
        // Takes everything between the first '(' and the last ')', so parentheses inside the
        // argument survive. For example, f("{\"a\":1}") gives the quoted literal "{\"a\":1}".
        String literal = script.substring(script.indexOf('(') + 1, script.lastIndexOf(')'));
        // The argument is a JSON string literal, not an object, so it is read as a string and then
        // parsed again.
        return new JSONObject((String) new JSONTokener(literal).nextValue());
    }

    /** The answer data of a reply envelope {"error":..,"data":..}. */
    public static JSONObject answer(JSONObject toPage) throws Exception {
        // responseData is itself a JSON string and is parsed a second time.
        return new JSONObject(toPage.getString("responseData"));
    }
}
