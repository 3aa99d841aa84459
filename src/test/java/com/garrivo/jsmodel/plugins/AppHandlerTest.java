/*
 * Robolectric tests for the "AppHandler" bridge handler, each on its own mine.html page. They
 * cover opening native screens by VCId and checking the started intent's class and extras, and
 * permission handling for video capture. They also cover returning picker results to the page,
 * page-chrome calls, the encrypted database export, and version, saved-file and launch-image
 * calls. The open helper wraps a VCId and param string into an openViewController message. The
 * answered helper delivers a result to the last activity started for a result and waits until a
 * new script reaches the page.
 */
package com.garrivo.jsmodel.plugins;

import static com.garrivo.jsmodel.PageBridge.answer;
import static com.garrivo.jsmodel.PageBridge.call;
import static com.garrivo.jsmodel.PageBridge.callAndWait;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.garrivo.jsmodel.BridgeWebView;
import com.garrivo.jsmodel.MNWebViewActivity;
import com.garrivo.jsmodel.PageBridge;
import com.priralin.CheYaApplication;
import com.priralin.R;
import com.priralin.activity.AboutAppActivity;
import com.priralin.activity.BrandPickerActivity;
import com.priralin.activity.CityPickerActivity;
import com.priralin.activity.DynamicDetailAcvitity;
import com.priralin.activity.DynamicListActivity;
import com.priralin.activity.EditPickerActivity;
import com.priralin.activity.FavoriteListActivity;
import com.priralin.activity.FriendCricleActivity;
import com.priralin.activity.ListPageActivity;
import com.priralin.activity.PersonalPageActivity;
import com.priralin.activity.RankDetailActivity;
import com.priralin.activity.TranscribeActivity;
import com.priralin.activity.VideoCaptureActivity;
import com.priralin.activity.VideoSelectActivity;
import com.priralin.constants.Constant;
import com.priralin.db.VideoDetailsDb;
import com.priralin.utils.AESUtils;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class AppHandlerTest {

    /**
     * A plain page config with only a url, so the default navigation settings apply.
     */
    static MNWebViewActivity page() {
        return PageBridge.openPage("{\"url\":\"mine.html\"}");
    }

    /**
     * param is always sent as a string, even when it holds JSON. The result is whatever reached
     * the page, or null if nothing did.
     */
    static JSONObject open(BridgeWebView webView, String vcId, String param) throws Exception {
        return call(webView, "AppHandler", new JSONObject().put("method", "openViewController")
                .put("data", new JSONObject().put("VCId", vcId).put("param", param)).toString());
    }

    @Test
    public void openViewControllerOpensEachScreenWithWhatItReads() throws Exception {
        // Stores user 1's profile, session and push userId in preferences before the page opens.
        PageBridge.signIn("1");
        MNWebViewActivity page = page();
        BridgeWebView webView = page.fragment.webView;
        // {VCId, param, screen, extra it reads, its value}
        String[][] screens = {
                {"friendCricleController", "", FriendCricleActivity.class.getName(), null, null},
                {"DynamicDetailAcvitity", "3", DynamicDetailAcvitity.class.getName(), "circleId", "3"},
                {"PersonalAactivity", "{\"userId\":\"2\",\"userName\":\"Ann\",\"userIcon\":\"\"}", PersonalPageActivity.class.getName(), "userName", "Ann"},
                {"VideoSelectActivity", "", VideoSelectActivity.class.getName(), null, null},
                {"FavoriteListActivity", "", FavoriteListActivity.class.getName(), null, null},
                {"DynamicListActivity", "{\"type\":1}", DynamicListActivity.class.getName(), "param", "{\"type\":1}"},
                {"CityPickerActivity", "1", CityPickerActivity.class.getName(), null, null},
                {"BrandPickerActivity", "1", BrandPickerActivity.class.getName(), "param", "1"},
                {"RankDetailActivity", "{\"id\":\"1\",\"type\":1}", RankDetailActivity.class.getName(), "param", "{\"id\":\"1\",\"type\":1}"},
                {"TranscribeActivity", "/videos/run.mp4", TranscribeActivity.class.getName(), VideoCaptureActivity.EXTRA_OUTPUT_FILENAME, "/videos/run.mp4"},
                {"AboutAppActivity", "", AboutAppActivity.class.getName(), null, null}};
        // Each row's VCId is the assertion message, so a failure names the screen.
        // getNextStartedActivity consumes the intent, so each row sees only its own.
        for (String[] screen : screens) {
            open(webView, screen[0], screen[1]);
            Intent started = shadowOf(page).getNextStartedActivity();
            assertEquals(screen[0], screen[2], started.getComponent().getClassName());
            // A null extra column means only the screen class is checked for that row.
            if (screen[3] != null) {
                assertEquals(screen[0], screen[4], started.getStringExtra(screen[3]));
            }
        }
        // The same CityPickerActivity call also passes param "1" as the int extra requestType.
        open(webView, "CityPickerActivity", "1");
        assertEquals(1, shadowOf(page).getNextStartedActivity().getIntExtra("requestType", 0));

        // recording needs the camera and the microphone: without them the page offers the app's settings
        open(webView, "VideoCaptureAcvitity", "");
        // Without camera and microphone permission nothing is started; a dialog with the
        // requirePermission text appears on the page instead.
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals(page.getString(R.string.requirePermission), ((TextView) page.findViewById(R.id.tv_msg)).getText().toString());
        // Its OK button opens the system app-details settings screen.
        page.findViewById(R.id.tv_ok).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(page).getNextStartedActivity().getAction());
        // With both permissions granted, the same call starts VideoCaptureActivity at position 1.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        open(webView, "VideoCaptureAcvitity", "");
        Intent capture = shadowOf(page).getNextStartedActivity();
        assertEquals(VideoCaptureActivity.class.getName(), capture.getComponent().getClassName());
        assertEquals(1, capture.getIntExtra("com.valnofen.extraposition", 0));

        // a screen that answers 9998 opens the capture again, at the position it names
        page.fragment.onActivityResult(300, 9998, new Intent().putExtra("position", 2));
        // The position extra 2 in the result becomes the capture screen's position extra.
        Intent again = shadowOf(page).getNextStartedActivity();
        assertEquals(VideoCaptureActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(2, again.getIntExtra("com.valnofen.extraposition", 0));
    }

    /** The screen the page opened for a result answers it; the page gets what the handler reads back. */
    static JSONObject answered(MNWebViewActivity page, Intent result) throws Exception {
        // The recorded request is needed so receiveResult can match the result to it.
        Intent request = shadowOf(page).getNextStartedActivityForResult().intent;
        // The last script is saved first, so the wait below looks only for a new one.
        String before = shadowOf(page.fragment.webView).getLastEvaluatedJavascript();
        shadowOf(page).receiveResult(request, Activity.RESULT_OK, result);
        // The answer may reach the page after the result is handled, so this waits rather than
        // idling once.
        return PageBridge.awaitToPage(page.fragment.webView, before);
    }

    @Test
    public void pickersAnswerThePageAndOpenVcHandsItsCallbackToTheBrandList() throws Exception {
        MNWebViewActivity page = page();
        BridgeWebView webView = page.fragment.webView;
        open(webView, "CityPickerActivity", "0");
        // The picker's addressId and address extras reach the page as {"id","name"}, here
        // {"id":"6","name":"Berlin"}.
        JSONObject city = answered(page, new Intent().putExtra("addressId", "6").putExtra("address", "Berlin"));
        assertEquals("{\"id\":\"6\",\"name\":\"Berlin\"}", city.getString("responseData"));

        open(webView, "BrandPickerActivity", "0");
        // The brand picker reads the same extras; address becomes name.
        assertEquals("KW", new JSONObject(answered(page, new Intent().putExtra("addressId", "21").putExtra("address", "KW")).getString("responseData")).getString("name"));

        open(webView, "EditPickerActivity", "[]");
        // EditPickerActivity's data extra is passed on as a string field, which is why its quotes
        // come back escaped.
        assertEquals("{\"data\":\"[{\\\"id\\\":\\\"8\\\"}]\"}", answered(page, new Intent().putExtra("data", "[{\"id\":\"8\"}]")).getString("responseData"));

        // openVC reads its fields from the key "prarm"; modified_name becomes the title of the
        // ListPageActivity it starts.
        call(webView, "AppHandler", "{\"method\":\"openVC\",\"data\":{\"prarm\":{\"modified_name\":\"Exhaust\",\"id\":\"1\"}}}");
        Intent brands = shadowOf(page).getNextStartedActivity();
        assertEquals(ListPageActivity.class.getName(), brands.getComponent().getClassName());
        assertEquals("Exhaust", brands.getStringExtra("title"));
        String before = shadowOf(webView).getLastEvaluatedJavascript();
        // openVC leaves a callback on CheYaApplication; calling it with a brand's JSON forwards
        // that JSON to the page.
        CheYaApplication.getCallback().onCallBack("{\"isCustom\":false,\"id\":\"12\",\"brandName\":\"Remus\"}");
        assertEquals("Remus", new JSONObject(PageBridge.awaitToPage(webView, before).getString("responseData")).getString("brandName"));
    }

    @Test
    public void pageControlCalls() throws Exception {
        // The page opens with the bar visible, a center title and a right button, so the title and
        // right areas exist for the calls below.
        MNWebViewActivity page = PageBridge.openPage("{\"url\":\"mine.html\",\"isHideNavBar\":0,\"centerParam\":[{\"type\":0,\"param\":\"Me\"}],"
                + "\"rightParam\":[{\"type\":0,\"param\":\"Edit\"}]}");
        BridgeWebView webView = page.fragment.webView;
        // setViewControllerTitle replaces the text of the first center menu view.
        call(webView, "AppHandler", "{\"method\":\"setViewControllerTitle\",\"data\":{\"title\":\"Garage\"}}");
        assertEquals("Garage", ((TextView) page.fragment.centermenus.get(0)).getText().toString());
        // isHiddenRightNar with true makes the right area INVISIBLE, not GONE.
        call(webView, "AppHandler", "{\"method\":\"isHiddenRightNar\",\"data\":{\"isHidden\":true}}");
        assertEquals(android.view.View.INVISIBLE, page.fragment.rl_title_right.getVisibility());
        // isVideoModel sets the isVideoMedle flag on the MyBluetoothManger singleton.
        call(webView, "AppHandler", "{\"method\":\"isVideoModel\",\"data\":{\"isVideoModel\":true}}");
        assertTrue(com.garrivo.bluetooth.MyBluetoothManger.getInstance().isVideoMedle);
        // dialTelephone starts ACTION_CALL directly with a tel: URI, not a dial screen.
        call(webView, "AppHandler", "{\"method\":\"dialTelephone\",\"data\":{\"phoneNumber\":\"5551234\"}}");
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:5551234", dial.getDataString());
        // The reply's data reports isOpen false, as this test expects.
        JSONObject logs = new JSONObject(call(webView, "AppHandler", "{\"method\":\"openLogFolder\",\"data\":{}}").getString("responseData"));
        assertEquals(false, logs.getJSONObject("data").getBoolean("isOpen"));

        // cbSetResult sets resultCode as the activity result, puts detail as the "detail" extra,
        // and finishes the page.
        call(webView, "AppHandler", "{\"method\":\"cbSetResult\",\"data\":{\"resultCode\":2,\"detail\":\"{\\\"id\\\":5}\"}}");
        assertTrue(page.isFinishing());
        assertEquals(2, shadowOf(page).getResultCode());
        assertEquals("{\"id\":5}", shadowOf(page).getResultIntent().getStringExtra("detail"));
    }

    @Test
    public void exportDataWritesTheEncryptedBackupOfTheDatabase() throws Exception {
        PageBridge.signIn("1");
        // A saved video row puts data into the database before it is exported.
        VideoDetailsDb row = new VideoDetailsDb();
        row.setVideoPath("/videos/run.mp4");
        new DBHandler().saveVideoData(row);
        MNWebViewActivity page = page();

        // The export finishes after the call returns, so the test waits for the reply;
        // responseData holds the backup's zipPath.
        String zipPath = callAndWait(page.fragment.webView, "AppHandler", "{\"method\":\"exportData\",\"data\":{\"zipLength\":0}}").getString("responseData");
        File backup = new File(new JSONObject(zipPath).getString("zipPath"));
        assertTrue(backup.getName().endsWith(".dragy"));
        File zip = new File(backup.getParent(), "backup.zip");
        // Decrypting the .dragy file gives a zip placed beside it.
        AESUtils.decryptFile(backup.getPath(), zip.getPath());
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry = in.getNextEntry();
            // The single entry, named xUtils, is the database file: its first 15 bytes are the
            // SQLite header text.
            assertEquals("xUtils", entry.getName());
            assertEquals("SQLite format 3", new String(in.readNBytes(15)));
        }
        // only the encrypted copy stays
        assertEquals(0, backup.getParentFile().listFiles((dir, name) -> name.startsWith("db-")).length);

        // where the encrypted copy cannot be written (its name, by the second, taken by a folder), the page hears of the failure
        assertTrue(backup.delete());
        // The backup is named after the time to the second (yyyyMMddHHmmss). Folders named for the
        // next five seconds keep the write failing even if the export starts a few seconds later.
        for (int second = 0; second < 5; second++) {
            String name = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH).format(new Date(System.currentTimeMillis() + second * 1000L));
            assertTrue(new File(Constant.getBaseCache(page), name + ".dragy/taken").mkdirs());
        }
        // The failure reaches the page as a reply with an err field.
        JSONObject failed = new JSONObject(callAndWait(page.fragment.webView, "AppHandler", "{\"method\":\"exportData\",\"data\":{\"zipLength\":0}}").getString("responseData"));
        assertTrue(failed.toString(), failed.has("err"));
    }

    @Test
    public void versionSavedFilesAndTheLaunchImage() throws Exception {
        // BackendStandIn is started on DATA_FILE and reset before the page opens; getLaunchImage
        // below requests its config/launch path.
        BackendStandIn.start(BackendStandIn.DATA_FILE).reset();
        MNWebViewActivity page = page();
        BridgeWebView webView = page.fragment.webView;
        // getVersion answers both the version name and the numeric version code.
        JSONObject version = new JSONObject(call(webView, "AppHandler", "{\"method\":\"getVersion\",\"data\":{}}").getString("responseData"));
        assertEquals("2.6.4", version.getJSONObject("data").getString("version"));
        assertEquals(264, version.getJSONObject("data").getInt("versionCode"));

        // saveFile stores the data string under fileName, and getFile reads it back unchanged.
        call(webView, "AppHandler", "{\"method\":\"saveFile\",\"data\":{\"fileName\":\"garage\",\"data\":\"[{\\\"id\\\":2}]\"}}");
        JSONObject saved = new JSONObject(call(webView, "AppHandler", "{\"method\":\"getFile\",\"data\":{\"fileName\":\"garage\"}}").getString("responseData"));
        assertEquals("[{\"id\":2}]", saved.getJSONObject("data").getString("data"));
        // A fileName that was never saved gives an empty string, not an error.
        JSONObject missing = new JSONObject(call(webView, "AppHandler", "{\"method\":\"getFile\",\"data\":{\"fileName\":\"other\"}}").getString("responseData"));
        assertEquals("", missing.getJSONObject("data").getString("data"));

        JSONObject launch = answer(callAndWait(webView, "AppHandler", "{\"method\":\"getLaunchImage\",\"data\":{\"url\":\"" + Constant.BASE_URL + "config/launch\"}}"));
        String image = launch.getJSONObject("data").getString("iconUrl");
        assertEquals("http://www.vendor.example/launch", launch.getJSONObject("data").getString("webUrl"));
        byte[] cached = Files.readAllBytes(new File(image.substring("file://".length())).toPath());
        // Bytes 1 to 3 of a PNG file's signature spell "PNG", so this shows the cached file is the
        // image itself.
        assertEquals("PNG", new String(cached, 1, 3));
    }
}
