/*
 * Lays out the Car tab's header at 320 x 480 px and checks that none of its four page choices
 * covers the post button.
 */
package com.priralin.fragment;

import static com.priralin.fragment.MainFriendCricleFragmentTest.overlap;
import static org.junit.Assert.assertFalse;

import android.view.LayoutInflater;
import android.view.View;

import com.priralin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The Car tab's header, its text measured as drawn (native graphics; no backend in this sandbox). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CarTabHeaderTest {

    @Test
    public void pageChoicesClearThePostButtonOnA320PxWideScreen() {
        View tab = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.fragment_main_friendcricle, null);
        // EXACTLY specs fix the root at 320 x 480 whatever the layout asks, and layout at the
        // origin puts every bounds rect in one frame.
        tab.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        tab.layout(0, 0, 320, 480);
        // overlap counts only shared area, so a choice that ends exactly where the button starts
        // still passes.
        for (int choice : new int[]{R.id.friend_recommend, R.id.friend_feed, R.id.friend_new, R.id.messageEx}) {
            assertFalse(overlap(tab.findViewById(choice), tab.findViewById(R.id.friend_selectimg_send)));
        }
    }
}
