/*
 * Tests the favourites list against BackendStandIn with user 1 signed in, resetting the backend in
 * each test so neither sees the other's changes. The first test shows the rows come from a cache
 * when the activity is created, and are replaced by the backend's state once it resumes. The
 * second adds favourites and reuses FriendCricleActivityTest's video check on this list.
 */
package com.priralin.activity;

import static com.garrivo.jsmodel.PageBridge.await;
import static com.priralin.fragment.MainFriendCricleFragmentTest.posts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garrivo.jsmodel.PageBridge;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class FavoriteListActivityTest {

    @Test
    public void showsTheUsersFavouritesCachedFirst() throws Exception {
        BackendStandIn standIn = BackendStandIn.start(BackendStandIn.DATA_FILE).reset();
        PageBridge.signIn("1");
        FavoriteListActivity first = Robolectric.buildActivity(FavoriteListActivity.class).setup().get();
        // Advances the main looper clock 100 ms so work posted with a short delay can run; await
        // then polls until the row count matches.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        await(() -> first.adapter.getItemCount() == 1);
        assertEquals(List.of("2:2"), posts(first.adapter.getDatas()));

        // the favourite is dropped elsewhere: the list shows its cached copy, then the stand-in's state
        standIn.list("favorites").clear();
        // Only create() runs here, so the rows asserted next are what the earlier visit left
        // cached, not a fresh reply.
        ActivityController<FavoriteListActivity> again = Robolectric.buildActivity(FavoriteListActivity.class).create();
        assertEquals(List.of("2:2"), posts(again.get().adapter.getDatas()));
        again.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // After resume the list reloads and, with the favourites list emptied, ends with no rows.
        await(() -> again.get().adapter.getItemCount() == 0);
    }

    @Test
    public void aFavouriteVideoPlaysWhileItsRowShows() throws Exception {
        BackendStandIn standIn = BackendStandIn.start(BackendStandIn.DATA_FILE).reset();
        PageBridge.signIn("1");
        // Adding posts 1, 3, 4 and 5 to the one favourite user 1 already has (post 2) gives the
        // five rows awaited below.
        for (String post : new String[]{"1", "3", "4", "5"}) {
            standIn.list("favorites").add(BackendStandIn.Json.parse("{\"userId\":\"1\",\"forumId\":\"" + post + "\"}"));
        }
        FavoriteListActivity favourites = Robolectric.buildActivity(FavoriteListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        await(() -> favourites.adapter.getItemCount() == 5);
        // The video row is found by its "3:3" entry, since its index follows the order the list
        // itself chose.
        FriendCricleActivityTest.videoPlaysWhileItsRowShows(favourites.recyclerView, posts(favourites.adapter.getDatas()).indexOf("3:3"));
    }
}
