/*
 * Robolectric tests of PersonalPageActivity that run it against BackendStandIn data, signed in as
 * user 1 and viewing user 2's page. Each test first resets the backend data, so the seeded rows
 * plus the rows a test adds fix every expected count. PageBridge.await waits for the asynchronous
 * loads to settle. The first test checks the counters, the follow toggle and the three tabs,
 * including a pull to refresh. The second test checks that ForumFragment keeps paging correctly
 * after a failed page and after its first page is reloaded.
 */
package com.priralin.activity;

import static com.garrivo.jsmodel.PageBridge.await;
import static com.priralin.fragment.MainFriendCricleFragmentTest.posts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.garrivo.jsmodel.PageBridge;
import com.priralin.R;
import com.priralin.fragment.ForumFragment;
import com.priralin.model.ScoreInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class PersonalPageActivityTest {

    /**
     * The intent carries empty userName and userIcon extras, so the name the page shows must come
     * from the backend; setup() drives the activity through create, start and resume before it is
     * returned.
     */
    static PersonalPageActivity open(String userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalPageActivity.class)
                .putExtra("userId", userId).putExtra("userName", "").putExtra("userIcon", "");
        return Robolectric.buildActivity(PersonalPageActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheUserCountsFollowsAndTabs() throws Exception {
        BackendStandIn standIn = BackendStandIn.start(BackendStandIn.DATA_FILE).reset();
        // Follow state is judged from user 1's side, which is why the button starts as "Followed".
        PageBridge.signIn("1");
        PersonalPageActivity person = open("2");
        // Ann has posted twice, follows one user and is followed by two (user 1 among them)
        await(() -> person.userNameView.getText().toString().equals("Ann"));
        assertEquals("2", person.forumNumView.getText().toString());
        assertEquals("1", person.peopleNumView.getText().toString());
        assertEquals("2", person.followNumView.getText().toString());
        assertEquals("Followed", person.followBtn.getText().toString());

        // Clicking while followed unfollows: followers drop from 2 to 1 and one follows row for
        // user 2 remains. Awaiting isEnabled waits for the request to answer before any of this is
        // checked.
        person.followBtn.performClick();
        await(() -> person.followBtn.isEnabled());
        assertEquals("1", person.followNumView.getText().toString());
        assertEquals("Follow", person.followBtn.getText().toString());
        assertTrue(BackendStandIn.where(standIn.list("follows"), "followUser", "2").size() == 1);
        person.followBtn.performClick();
        // The await checks both the re-enabled button and the second follows row, so the follower
        // count read next reflects the follow again.
        await(() -> person.followBtn.isEnabled() && BackendStandIn.where(standIn.list("follows"), "followUser", "2").size() == 2);
        assertEquals("2", person.followNumView.getText().toString());
        assertEquals(ContextCompat.getColor(person, R.color.black_transparent_50), person.followBtn.getCurrentTextColor());

        // Posts and Leaderboard tabs
        await(() -> person.forumFragment.adapter.getItemCount() == 2 && person.rankFragment.adapter.getItemCount() == 2);
        assertEquals(List.of("3:3", "1:1"), posts(person.forumFragment.adapter.getDatas()));
        List<String> scores = new ArrayList<>();
        for (ScoreInfo score : person.rankFragment.scoreInfos) {
            // Each score is flattened to "type=time#rank model", so one list comparison checks
            // every field of both rows.
            scores.add(score.getScoreType() + "=" + score.getScoreTime() + "#" + score.getRank() + " " + score.getMode());
        }
        assertEquals(List.of("0=4.12#1 2021 Porsche 911 Carrera", "1=9.65#1 2021 Porsche 911 Carrera"), scores);

        // Garage tab, then a pull refreshes that tab
        person.tabLayout.getTabAt(2).select();
        // Idling the main looper lets the tab switch create the garage fragment; its adapter is
        // null until then, hence the null check in the wait.
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> person.garageFragment.adapter != null && person.garageFragment.adapter.getItemCount() == 1);
        assertEquals("Porsche", person.garageFragment.carInfos.get(0).getBrandName());
        // The row is added straight to the backend list, so only a reload can show it; onRefresh
        // must reload the garage tab, taking it from 1 to 2 cars while the leaderboard stays at 2.
        standIn.list("garages").add(BackendStandIn.Json.parse("{\"id\":3,\"userId\":\"2\",\"brandName\":\"Audi\",\"models\":\"RS3\",\"icon\":\"garageIcon.png\"}"));
        person.onRefresh(person.refreshLayout);
        await(() -> person.garageFragment.adapter.getItemCount() == 2);
        assertEquals(2, person.rankFragment.adapter.getItemCount());
    }

    /** Ann posts 30 more times: 32 posts, a page of 30 and one of 2. */
    static void annPosts30More(BackendStandIn standIn) {
        // Ids 10 to 39 make 30 posts for user 2, which with the 2 seeded ones gives 32.
        for (int id = 10; id < 40; id++) {
            standIn.list("posts").add(BackendStandIn.Json.parse("{\"id\":" + id + ",\"userId\":\"2\",\"type\":\"2\",\"content\":\"Post " + id
                    + "\",\"createTime\":\"2026-12-01 10:00:00\",\"photos\":[]}"));
        }
    }

    @Test
    public void postsPageOnAfterAFailedPageAndAfterTheFirstPageIsReloaded() throws Exception {
        annPosts30More(BackendStandIn.start(BackendStandIn.DATA_FILE).reset());
        PageBridge.signIn("1");
        ForumFragment posts = open("2").forumFragment;
        await(() -> posts.adapter.getItemCount() == 30);

        // the second page fails while the backend is out of reach; asked again, it comes
        BackendStandIn.stop();
        posts.onLoadMore(posts.refreshLayout);
        await(() -> posts.page == 1);
        // The extra posts are added again to the restarted backend before asking again.
        annPosts30More(BackendStandIn.start(BackendStandIn.DATA_FILE));
        posts.onLoadMore(posts.refreshLayout);
        await(() -> posts.adapter.getItemCount() == 32);

        // a post's detail reports a change: the first page comes again, and paging goes on from it
        posts.onActivityResult(2, 2, new Intent().putExtra("isChange", 1));
        await(() -> posts.adapter.getItemCount() == 30);
        posts.onLoadMore(posts.refreshLayout);
        await(() -> posts.adapter.getItemCount() == 32);
    }
}
