/*
 * Checks what launching LoadingActivity sets up: the application class, the screen size, the
 * loading page URL with an isNetWork flag from connectivity, a push registration id, the distance
 * and temperature units, and the .nomedia files in the video and picture folders. The unit test
 * shows that units are chosen from the locale's country only while K_UNIT_DEFAULT is false.
 */
package com.priralin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.priralin.CheYaApplication;
import com.priralin.constants.Constant;
import com.priralin.utils.SPUtils;
import com.priralin.utils.SharedPreferenceUtils;
import com.garrivo.jsmodel.DefaultHandler;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    @Test
    @Config(qualifiers = "en-rUS")
    public void appStartsOnTheLoadingPage() {
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();

        assertTrue(RuntimeEnvironment.getApplication() instanceof CheYaApplication);
        assertTrue(Constant.width > 0 && Constant.height > 0);
        // A network is active by default, so the page is told isNetWork=1.
        assertEquals("file:///android_asset/car/loading.html?isNetWork=1", shadowOf(activity.webFragment.webView).getLastLoadedUrl());
        assertFalse(SharedPreferenceUtils.getStringSP(activity, DefaultHandler.PREFS_NAME, DefaultHandler.JPUSH_REGISTRATIONID, "").isEmpty());
        // For the US both unit values are 0, which isMile and isF then report as true.
        assertEquals(0, SPUtils.getInstance().getInt(Constant.K_UNIT_DISTANCE));
        assertEquals(0, SPUtils.getInstance().getInt(Constant.K_UNIT_TEMPERATURE));
        assertTrue(Constant.isMile() && Constant.isF());
        assertTrue(new File(Constant.getBaseFileVideo(activity), ".nomedia").exists());
        assertTrue(new File(Constant.getBaseFilePic(activity), ".nomedia").exists());
    }

    @Test
    public void offlineLaunchTellsThePage() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the page URL carries isNetWork=0 instead.
        shadowOf(manager).setActiveNetworkInfo(null);
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        assertEquals("file:///android_asset/car/loading.html?isNetWork=0", shadowOf(activity.webFragment.webView).getLastLoadedUrl());
    }

    @Test
    public void unitsAreSetOnceFromTheCountry() {
        // {country, distance unit, temperature unit}; MM and GU end their lists
        String[][] cases = {{"en-rGU", "0", "0"}, {"my-rMM", "0", "1"}, {"de-rDE", "1", "1"}};
        for (String[] country : cases) {
            // Clearing K_UNIT_DEFAULT lets this launch choose units again, and setQualifiers
            // changes the country before the activity is built.
            SPUtils.getInstance().put(Constant.K_UNIT_DEFAULT, false);
            RuntimeEnvironment.setQualifiers(country[0]);
            Robolectric.buildActivity(LoadingActivity.class).setup();
            // The country qualifier is the assertion message, so a failure names its case.
            assertEquals(country[0], Integer.parseInt(country[1]), SPUtils.getInstance().getInt(Constant.K_UNIT_DISTANCE));
            assertEquals(country[0], Integer.parseInt(country[2]), SPUtils.getInstance().getInt(Constant.K_UNIT_TEMPERATURE));
        }
        // K_UNIT_DEFAULT is not cleared this time, so the US launch keeps the last case's units
        // (de-rDE: 1 and 1) instead of the US values 0 and 0.
        RuntimeEnvironment.setQualifiers("en-rUS");
        Robolectric.buildActivity(LoadingActivity.class).setup();
        assertEquals(1, SPUtils.getInstance().getInt(Constant.K_UNIT_DISTANCE));
        assertEquals(1, SPUtils.getInstance().getInt(Constant.K_UNIT_TEMPERATURE));
    }
}
