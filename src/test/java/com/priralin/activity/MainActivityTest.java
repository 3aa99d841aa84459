/*
 * Tests the main tab screen against BackendStandIn, which is reset before each test. open grants
 * the Bluetooth permissions, then openNewInstall clears the Bluetooth and weather singletons and
 * binds BluetoothLeService before building MainActivity. page returns the url in the data extra of
 * the next app screen started, skipping intents without a component, and icon returns the drawable
 * resource an ImageView was set from. Tests switch tabs by clicking, act as pages through
 * PageBridge.call and send pushes through PushStandIn, then check fragments, icons, badges and
 * started screens.
 */
package com.priralin.activity;

import static com.garrivo.jsmodel.PageBridge.await;
import static com.garrivo.jsmodel.PageBridge.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.garrivo.bluetooth.BluetoothLeService;
import com.garrivo.bluetooth.MyBluetoothManger;
import com.garrivo.jsmodel.MNWebViewActivity;
import com.garrivo.jsmodel.PageBridge;
import com.priralin.R;
import com.priralin.constants.Constant;
import com.priralin.mvp.WeatherManager;
import com.priralin.utils.SPUtils;
import com.priralin.utils.StrUtils;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;
import standin.PushStandIn;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void standIn() throws Exception {
        BackendStandIn.start(BackendStandIn.DATA_FILE).reset();
    }

    /** The main screen as it starts, with the Bluetooth service it binds and the permissions it asks for. */
    public static ActivityController<MainActivity> open() {
        // Granted before setup, so the screen finds the permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MyBluetoothManger.permissions());
        return openNewInstall();
    }

    /** The main screen as a new install starts it: the Bluetooth permissions not yet granted. */
    public static ActivityController<MainActivity> openNewInstall() {
        // Cleared so the next MainActivity creates these managers anew instead of reusing ones
        // left by an earlier test.
        MyBluetoothManger.instance = null;
        WeatherManager.instance = null;
        bindBluetoothService();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Robolectric hands bindService no binder by itself: give it the app's own service, as Android would. */
    public static void bindBluetoothService() {
        Application app = RuntimeEnvironment.getApplication();
        // A real service is created and its onBind result is registered for the binding intent, so
        // the app's bindService connects to it.
        BluetoothLeService service = Robolectric.buildService(BluetoothLeService.class).create().get();
        Intent bind = new Intent(app, BluetoothLeService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, BluetoothLeService.class), service.onBind(bind));
    }

    static int icon(ImageView view) {
        // Gives the R.drawable id the view's drawable was created from, which the tab icon
        // assertions compare against.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static String page(MainActivity main) throws Exception {
        Intent next;
        do {
            next = shadowOf(main).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        // Null when no app screen was started; otherwise the url inside the JSON data extra, such
        // as Constant.URL_LOGIN.
        return next == null ? null : new JSONObject(next.getStringExtra("data")).getString("url");
    }

    @Test
    public void theLoadingPageOpensTheMainScreenOnItsGoTab() throws Exception {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Sends the same bridge message that StartApp replays for loading.html, which must start
        // MainActivity.
        call(loading.webFragment.webView, "AppHandler", "{\"method\":\"openViewController\",\"data\":{\"VCId\":\"indexViewController\"}}");
        assertEquals(MainActivity.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());

        MainActivity main = open().get();
        assertEquals("file:///android_asset/car/go.html", shadowOf(main.goFragment.webView).getLastLoadedUrl());
        assertTrue(main.goFragment.isVisible());
        assertEquals(R.drawable.icon_select_go, icon(main.goIcon));
        // it fetches the meter's AGPS data and records the version it runs
        await(() -> new File(StrUtils.getAGPSPath(main)).exists() && SPUtils.getInstance().getInt(Constant.K_CUR_VERSION) == 264);

        // back twice within 3 s leaves
        back(main);
        // The first back only shows the pressAgain toast and keeps the screen open.
        assertEquals(main.getString(R.string.pressAgain), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    static void back(MainActivity main) {
        // A full down and up pair is dispatched, as one key press produces.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void rankAndCarAskToLogInFirstAndTheChosenTabIsHighlighted() throws Exception {
        MainActivity main = open().get();
        main.findViewById(R.id.rel_rank).performClick();
        // While signed out, the rank and car tabs start the login page and leave the Go tab
        // selected, and no rank fragment is created.
        assertEquals(Constant.URL_LOGIN, page(main));
        main.findViewById(R.id.rel_car).performClick();
        assertEquals(Constant.URL_LOGIN, page(main));
        assertNull(main.rankFragment);
        assertTrue(main.goFragment.isVisible());
        assertEquals(R.drawable.icon_select_go, icon(main.goIcon));

        // After signing in, the same clicks switch tabs; idle lets each fragment change run before
        // its WebView and visibility are checked.
        PageBridge.signIn("1");
        main.findViewById(R.id.rel_rank).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("file:///android_asset/car/rank.html", shadowOf(main.rankFragment.webView).getLastLoadedUrl());
        assertTrue(main.rankFragment.isVisible() && !main.goFragment.isVisible());
        assertEquals(R.drawable.icon_unselect_go, icon(main.goIcon));
        assertEquals(R.drawable.icon_select_rank, icon(main.rankIcon));
        assertEquals(ContextCompat.getColor(main, R.color.table_text_color_active), main.rankText.getCurrentTextColor());

        main.findViewById(R.id.rel_car).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.friendFragment.isVisible() && !main.rankFragment.isVisible());
        assertEquals(R.drawable.icon_select_car, icon(main.carIcon));
        // The rank label returns to the inactive colour once another tab is chosen.
        assertEquals(ContextCompat.getColor(main, R.color.table_text_color), main.rankText.getCurrentTextColor());

        main.findViewById(R.id.rel_near).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("file:///android_asset/car/mine.html", shadowOf(main.mineFragment.webView).getLastLoadedUrl());
        assertEquals(R.drawable.icon_select_my, icon(main.nearIcon));
    }

    @Test
    public void newPostsAndUnreadMessagesShowTheBadges() throws Exception {
        // user 2: recommended posts not yet seen, and a comment, a like and two followers unread
        PageBridge.signIn("2");
        MainActivity main = open().get();
        await(() -> main.messageIcon.getVisibility() == View.VISIBLE && main.haveMessageIcon.getVisibility() == View.VISIBLE);

        // a page that has shown the messages clears the badge
        main.findViewById(R.id.rel_near).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // num 0 is the count a page sends once the messages were shown; haveMessageIcon must then
        // be INVISIBLE.
        call(main.mineFragment.webView, "", "{\"method\":\"updateTabBarCorner\",\"data\":{\"num\":0}}");
        assertEquals(View.INVISIBLE, main.haveMessageIcon.getVisibility());
    }

    @Test
    public void pushMessagesRaiseTheUnreadBadgeAndAnOpenedNotificationShowsTheMessages() throws Exception {
        PageBridge.signIn("1");
        ActivityController<MainActivity> controller = open();
        MainActivity main = controller.get();
        // User 1 starts with no unread messages, so the badge is hidden before the push.
        await(() -> main.haveMessageIcon.getVisibility() == View.INVISIBLE);

        // A custom push with count 1 must raise the badge once the looper has run.
        PushStandIn.customMessage(app, "{\"count\":1}", "{}");
        shadowOf(Looper.getMainLooper()).idle();
        // the Go tab keeps the screen lit only while the app is in front
        assertTrue(main.wakeLock.isHeld());
        controller.pause();
        assertFalse(main.wakeLock.isHeld());
        controller.stop().restart().start().resume();
        assertTrue(main.wakeLock.isHeld());
        // The badge raised by the push is still shown after the pause and resume.
        assertEquals(View.VISIBLE, main.haveMessageIcon.getVisibility());

        PushStandIn.notification(app, "Ann", "Ann commented on your post", "{\"type\":\"1\"}");
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Sends the notification's content intent as a tap would; with data type "1" it must open
        // the messages page.
        shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // Read from the application's queue, where the screen started by the notification's intent
        // lands.
        Intent messages = shadowOf(app).getNextStartedActivity();
        assertEquals(MNWebViewActivity.class.getName(), messages.getComponent().getClassName());
        assertEquals(Constant.URL_MINE_MYMESSAGE, new JSONObject(messages.getStringExtra("data")).getString("url"));
    }
}
