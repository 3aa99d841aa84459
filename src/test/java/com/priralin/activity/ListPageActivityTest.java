/*
 * Tests ListPageActivity in the two modes its extras choose. With otherUserId and isFollow, it
 * lists whom a user follows (0) or who follows them (1), 20 users per page. With title and id, it
 * lists brands and answers the pick through the callback set on CheYaApplication. open builds a
 * page and advances the looper 500 ms, names turns users into "id:name" strings, and done taps the
 * title bar's last child.
 */
package com.priralin.activity;

import static com.garrivo.jsmodel.PageBridge.await;
import static com.priralin.fragment.MainFriendCricleFragmentTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.garrivo.jsmodel.PageBridge;
import com.priralin.CheYaApplication;
import com.priralin.adapter.viewholder.ModViewHolder;
import com.priralin.adapter.viewholder.PeopleViewHolder;
import com.priralin.model.User;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class ListPageActivityTest {

    static ListPageActivity open(Intent intent) {
        ListPageActivity page = Robolectric.buildActivity(ListPageActivity.class, intent).setup().get();
        // The 500 ms advance lets delayed first loads run before the tests await the adapter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return page;
    }

    static List<String> names(List<User> users) {
        List<String> names = new ArrayList<>();
        for (User user : users) {
            // For example, user 3 named Kai becomes "3:Kai".
            names.add(user.getId() + ":" + user.getUserName());
        }
        return names;
    }

    @Test
    public void followListsPageFollowFromARowAndOpenThePerson() throws Exception {
        BackendStandIn standIn = BackendStandIn.start(BackendStandIn.DATA_FILE).reset();
        PageBridge.signIn("1");
        // The base intent for user 2's lists; each use copies it with new Intent(followers) before
        // adding isFollow, so the two pages don't share extras.
        Intent followers = new Intent(RuntimeEnvironment.getApplication(), ListPageActivity.class).putExtra("otherUserId", "2");

        // whom Ann follows: rows are the followed users
        ListPageActivity following = open(new Intent(followers).putExtra("isFollow", 0));
        await(() -> following.adapter.getItemCount() == 1);
        assertEquals(List.of("3:Kai"), names(following.adapter.getUserInfos()));
        ((PeopleViewHolder) row(following.recyclerView, 0)).infoLayout.performClick();
        assertEquals("3", shadowOf(following).getNextStartedActivity().getStringExtra("userId"));

        // Ann's followers: 2 and 21 more, 20 a page
        for (int id = 100; id < 121; id++) {
            standIn.list("follows").add(BackendStandIn.Json.parse("{\"userId\":\"" + id + "\",\"followUser\":\"2\"}"));
        }
        // one of them names themself after garages, and has none
        standIn.list("users").add(BackendStandIn.Json.parse("{\"userId\":\"100\",\"userName\":\"garage fan\",\"name\":\"garage fan\",\"icon\":\"\"}"));
        ListPageActivity fans = open(new Intent(followers).putExtra("isFollow", 1));
        await(() -> fans.adapter.getItemCount() == 20);
        assertEquals(List.of("1:Driver", "3:Kai"), names(fans.adapter.getUserInfos().subList(0, 2)));
        // Scrolling to the last row of the first page starts the next page's load; the 600 ms
        // advance lets it run.
        fans.recyclerView.getRecyclerView().scrollToPosition(19);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        await(() -> fans.adapter.getItemCount() == 23);

        // user 1 follows Kai from his row
        fans.recyclerView.getRecyclerView().scrollToPosition(0);
        PeopleViewHolder kai = (PeopleViewHolder) row(fans.recyclerView, 1);
        assertEquals("Follow", kai.followTv.getText().toString());
        kai.followTv.performClick();
        await(() -> kai.followTv.getText().toString().equals("Followed"));
        // Exactly one follow record from user 1 to user 3, so the click sent one follow.
        assertEquals(1, BackendStandIn.where(BackendStandIn.where(standIn.list("follows"), "userId", "1"), "followUser", "3").size());
        // onBack sets isChange to 1 because a follow changed during the visit.
        fans.onBack();
        assertEquals(1, shadowOf(fans).getResultIntent().getIntExtra("isChange", 0));
    }

    @Test
    public void brandListAnswersThePickedOrTypedBrand() throws Exception {
        BackendStandIn.start(BackendStandIn.DATA_FILE).reset();
        List<String> answers = new ArrayList<>();
        // as the bridge's openVC opens it for a page
        CheYaApplication.setCallback(answers::add);
        // title and id, with no otherUserId, open the brand list; the three rows awaited below
        // come from BackendStandIn's data.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListPageActivity.class).putExtra("title", "Exhaust").putExtra("id", "1");
        ListPageActivity brands = open(intent);
        await(() -> brands.adapter.getItemCount() == 3);
        // A pull-to-refresh must end with the same three rows, not a second set appended to them.
        brands.refreshListener.onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        await(() -> !brands.recyclerView.getSwipeToRefresh().isRefreshing());
        assertEquals(3, brands.adapter.getItemCount());

        ((ModViewHolder) row(brands.recyclerView, 1)).modeLL.performClick();
        done(brands);
        assertEquals("{\"isCustom\":false,\"id\":\"12\",\"brandName\":\"Remus\"}", answers.get(0));

        // Opened again with the same intent; answers keeps the first reply at index 0, so the
        // second lands at index 1.
        ListPageActivity custom = open(intent);
        await(() -> custom.adapter.getItemCount() == 3);
        // Row 2 takes a typed name, which is answered as isCustom true with no id.
        ModViewHolder other = (ModViewHolder) row(custom.recyclerView, 2);
        other.modeLL.performClick();
        other.nameEdit.setText("Milltek");
        done(custom);
        assertEquals(new JSONObject("{\"isCustom\":true,\"brandName\":\"Milltek\"}").toString(), answers.get(1));
    }

    static void done(ListPageActivity page) {
        ((TextView) page.titleBar.getChildAt(page.titleBar.getChildCount() - 1)).performClick();
    }
}
