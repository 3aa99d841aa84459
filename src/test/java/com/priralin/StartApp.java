/*
 * Runs the app end to end in one Robolectric test. It starts BackendStandIn, registers the
 * Bluetooth binder and builds the launcher activity. It then repeats up to ten rounds: replay each
 * BridgeWebView's scripted bridge calls, drain the main looper, report the screen, and build the
 * next app activity that was started. PAGE_SCRIPTS is the only shared state, looked up by
 * runPageScript under a page's bare file name. findAll is the recursive view search that both the
 * loop and report use.
 */
package com.priralin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrivo.jsmodel.BridgeWebView;
import com.priralin.activity.MainActivityTest;
import com.priralin.utils.Bimp;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.BackendStandIn;

/**
 * The start command (README): starts the backend stand-in, launches the launcher activity as
 * Android would, stands in for the pages' script engine by delivering the calls each shown page's
 * script makes through BridgeWebView.callNative, follows the screens they open, and for each screen shown writes a PNG
 * of its window to target/screens/ and prints its activity and visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /** page file -> the bridge calls its script makes once loaded: {handler name ("" = default), message}. */
    static final Map<String, String[][]> PAGE_SCRIPTS = new LinkedHashMap<>();

    static {
        // Keys are bare file names, because runPageScript strips the path and query first. The
        // calls run in array order: openViewController for indexViewController, then
        // closeSelfViewController on the default handler.
        PAGE_SCRIPTS.put("loading.html", new String[][]{
                {"AppHandler", "{\"method\":\"openViewController\",\"data\":{\"VCId\":\"indexViewController\"}}"},
                {"", "{\"method\":\"closeSelfViewController\",\"data\":{}}"}});
    }

    @Test
    public void start() throws Exception {
        // Started before any activity is built, so requests made while screens are set up already
        // reach it.
        BackendStandIn.start(BackendStandIn.DATA_FILE);
        Application app = RuntimeEnvironment.getApplication();
        // Registers the app's BluetoothLeService binder, because Robolectric hands bindService
        // none by itself.
        MainActivityTest.bindBluetoothService();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity shown = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // At most ten screens are followed, which bounds a chain of screens that keep starting one
        // another.
        for (int step = 0; step < 10; step++) {
            // The scripted calls reach every BridgeWebView anywhere in the window's view tree,
            // before the looper is drained.
            for (BridgeWebView webView : findAll(shown.getWindow().getDecorView(), BridgeWebView.class)) {
                runPageScript(webView);
            }
            // Runs the work posted by the bridge calls, so its effects show in the report and in
            // the started-activity queue.
            shadowOf(Looper.getMainLooper()).idle();
            report(shown);
            Intent next;
            do { // the app's own screens; the system's (such as the Bluetooth prompt) are not followed
                // getNextStartedActivity removes each intent it returns, so a skipped system
                // intent is not seen again.
                next = shadowOf(app).getNextStartedActivity();
            } while (next != null && next.getComponent() == null);
            // No app screen was started, so the run ends on the current screen, which has already
            // been reported.
            if (next == null) {
                break;
            }
            shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    /**
     * Imitates a page finishing its load: it calls the WebViewClient's onPageFinished with the
     * last loaded URL, then sends that page's scripted calls in order. A null URL maps to the key
     * "", which has no entry, so only onPageFinished runs.
     */
    static void runPageScript(BridgeWebView webView) {
        String url = shadowOf(webView).getLastLoadedUrl();
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        String page = url == null ? "" : url.substring(url.lastIndexOf('/') + 1).split("\\?")[0];
        String[][] calls = PAGE_SCRIPTS.get(page);
        if (calls != null) {
            for (String[] call : calls) {
                webView.callNative(call[0], call[1], "");
            }
        }
    }

    /**
     * The PNG is named after the activity's simple class name, so a screen shown twice overwrites
     * its earlier file.
     */
    static void report(Activity shown) throws Exception {
        View root = shown.getWindow().getDecorView();
        Bitmap bitmap = Bimp.viewToImage(root);
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, shown.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder report = new StringBuilder("\n==== shown: " + shown.getClass().getName() + "\n");
        for (BridgeWebView webView : findAll(root, BridgeWebView.class)) {
            report.append("page: ").append(shadowOf(webView).getLastLoadedUrl()).append('\n');
        }
        for (TextView text : findAll(root, TextView.class)) {
            // A text is listed only if it and its ancestors are shown, it is non-empty, and
            // getGlobalVisibleRect finds some part of it inside the window.
            if (text.isShown() && text.getText().length() > 0 && text.getGlobalVisibleRect(new Rect())) {
                report.append("text: ").append(text.getText()).append('\n');
            }
        }
        report.append("screenshot: ").append(png.getPath()).append('\n');
        System.out.println(report);
    }

    /**
     * Depth-first pre-order search: a match comes before the matches among its children, which are
     * visited in child index order. The view passed in is tested too, so a matching ViewGroup and
     * its matching descendants are all returned.
     */
    static <T extends View> List<T> findAll(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(findAll(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }
}
