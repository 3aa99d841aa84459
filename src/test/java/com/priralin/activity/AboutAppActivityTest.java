/*
 * Checks the about screen's social links. With the new-link mark stored as "3", both badges show.
 * Each tap starts an ACTION_VIEW intent for its link, hides that link's badge and changes the
 * stored mark. A later visit reads the final mark and shows no badges. The third link is checked
 * only for the URL it opens.
 */
package com.priralin.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.priralin.constants.Constant;
import com.priralin.utils.SharedPreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutAppActivityTest {

    @Test
    public void socialLinksOpenAndClearTheirNewMarks() {
        // Stored before the activity is built, since the badges are asserted right after setup.
        SharedPreferenceUtils.set(RuntimeEnvironment.getApplication(), Constant.K_FACEBOOK_INSTAGRAM_NEW, "3");
        AboutAppActivity about = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
        assertEquals(View.VISIBLE, about.messageExFace.getVisibility());
        assertEquals(View.VISIBLE, about.messageExIns.getVisibility());

        // performClick runs the listener synchronously, so the started intent and the badge change
        // can be checked at once.
        about.facebookBody.performClick();
        Intent facebook = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertEquals("https://www.facebook.com/examplebrand", facebook.getDataString());
        assertEquals(View.INVISIBLE, about.messageExFace.getVisibility());
        // The mark is "1" after the first link and "0" after the second; the fresh visit below
        // reads "0" and shows neither badge.
        assertEquals("1", SharedPreferenceUtils.get(about, Constant.K_FACEBOOK_INSTAGRAM_NEW, ""));

        about.insBody.performClick();
        assertEquals("https://www.instagram.com/example_brand", shadowOf(about).getNextStartedActivity().getDataString());
        assertEquals("0", SharedPreferenceUtils.get(about, Constant.K_FACEBOOK_INSTAGRAM_NEW, ""));

        // seen both: a new visit shows no marks
        AboutAppActivity again = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
        assertEquals(View.INVISIBLE, again.messageExFace.getVisibility());
        assertEquals(View.INVISIBLE, again.messageExIns.getVisibility());
        again.goDragyBody.performClick();
        assertEquals("http://www.vendor.example", shadowOf(again).getNextStartedActivity().getDataString());
    }
}
