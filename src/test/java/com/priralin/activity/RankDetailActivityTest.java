/*
 * Robolectric tests of RankDetailActivity, opened with a param JSON and fed by BackendStandIn.
 * They cover switching the test type, month tabs and paging, the decade filter and model search,
 * and saving a search as a custom list. A saved list must reach the backend and a meter connected
 * through MyBluetoothMangerTest. The tests also open the lists' feeds in DynamicListActivity,
 * including a sponsored header. Every reload goes through one pattern: the adapter gets a fresh
 * list, an action runs, and the test waits until the adapter holds a different list of the
 * expected size.
 */
package com.priralin.activity;

import static com.garrivo.jsmodel.PageBridge.await;
import static com.priralin.fragment.MainFriendCricleFragmentTest.overlap;
import static com.priralin.fragment.MainFriendCricleFragmentTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.garrivo.bluetooth.MyBluetoothMangerTest;
import com.garrivo.jsmodel.PageBridge;
import com.priralin.R;
import com.priralin.adapter.viewholder.RankDetailHeaderHolder;
import com.priralin.adapter.viewholder.TagFroumViewHolder;
import com.priralin.model.RankDetailItem;
import com.priralin.widgets.wheelview.WheelView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class RankDetailActivityTest {
    /** Kai's score post (his M3 run), beside Ann's seeded one. */
    static final String KAIS_SCORE_POST = "{\"id\":6,\"userId\":\"3\",\"type\":\"1\",\"content\":\"M3 run\","
            + "\"createTime\":\"2026-11-25 10:00:00\",\"pubTimestamp\":0,\"scoreIds\":[4],\"recommend\":0,\"appVersion\":3}";

    /** Opens a leaderboard with the param JSON the bridge passes, and waits for its first rows. */
    static RankDetailActivity open(String param) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankDetailActivity.class).putExtra("param", param);
        RankDetailActivity rank = Robolectric.buildActivity(RankDetailActivity.class, intent).setup().get();
        // open waits for at least one row, so it suits only lists that start with rows.
        await(() -> rank.rankAdapter.getDatas() != null && rank.rankAdapter.getDatas().size() > 0);
        return rank;
    }

    /** "name time" of each row, after the current request has answered. */
    static List<String> rows(RankDetailActivity rank) {
        List<String> rows = new ArrayList<>();
        for (RankDetailItem item : rank.rankAdapter.getDatas()) {
            // The result is a number joined by string concatenation, so 4.5 prints as "4.5", not
            // "4.50".
            rows.add(item.getName() + " " + item.getResults());
        }
        return rows;
    }

    /** Runs what reloads the list and waits for the new rows. */
    static void reloaded(RankDetailActivity rank, Runnable action, int size) throws InterruptedException {
        List<RankDetailItem> before = new ArrayList<>();
        // The wait compares list identity, so this fresh empty list lets it tell a new answer from
        // the old data, even when the expected size is 0.
        rank.rankAdapter.setDatas(before);
        action.run();
        await(() -> rank.rankAdapter.getDatas() != before && rank.rankAdapter.getDatas().size() == size);
    }

    @Test
    public void hotListShowsThisMonthAndSwitchesTestsMonthsAndPages() throws Exception {
        BackendStandIn standIn = BackendStandIn.start(BackendStandIn.DATA_FILE).reset();
        PageBridge.signIn("1");
        // type 1 with id "1" is the hot list titled "ALL CARS".
        RankDetailActivity rank = open("{\"id\":\"1\",\"type\":1,\"navType\":10,\"address\":\"\"}");
        assertEquals("ALL CARS", rank.titleText.getText().toString());
        assertEquals(List.of("Ann 4.12", "Driver 4.87"), rows(rank));
        // The bar for the signed-in user shows rank "2" and the time with an "s" suffix.
        assertEquals(View.VISIBLE, rank.myRankLayout.getVisibility());
        assertEquals("2", rank.myRankText.getText().toString());
        assertEquals("4.87s", rank.myScoreTimeText.getText().toString());

        // 100-200 km/h: nobody this month, Ann last month
        reloaded(rank, () -> rank.findViewById(R.id.tv2).performClick(), 0);
        assertEquals(View.VISIBLE, rank.emptyText.getVisibility());
        reloaded(rank, () -> rank.monthTabs.getTabAt(1).select(), 1);
        assertEquals(List.of("Ann 9.65"), rows(rank));
        // last month has no later single month; the month before it has nobody, and the next one is last month again
        assertEquals(View.INVISIBLE, rank.nextMonthLayout.getVisibility());
        // One step back shifts the month tabs, so tab 1 must then carry the label of the
        // second-to-last entry in monthRanges.
        reloaded(rank, () -> rank.findViewById(R.id.rankDetailPreMonth).performClick(), 0);
        assertEquals(rank.monthRanges.get(rank.monthRanges.size() - 2).label, rank.monthTabs.getTabAt(1).getText().toString());
        reloaded(rank, () -> rank.findViewById(R.id.rankDetailNextMonth).performClick(), 1);

        // this month opened again (up to now), 0-100 km/h: the same seeded scores
        reloaded(rank, () -> rank.findViewById(R.id.tv1).performClick(), 1);
        reloaded(rank, () -> rank.monthTabs.getTabAt(0).select(), 2);
        assertEquals(List.of("Ann 4.12", "Driver 4.87"), rows(rank));

        // 0-100 km/h of all time; 100 more drivers make a second page
        reloaded(rank, () -> rank.monthTabs.getTabAt(2).select(), 3);
        assertEquals(List.of("Ann 4.12", "Kai 4.5", "Driver 4.87"), rows(rank));
        // Each added score's time is 5 + id/1000, e.g. id 200 gives 5.2 and id 299 gives 5.299.
        // All are slower than the 3 existing rows, so they sort after them: a first page of 100
        // rows, then 3 more.
        for (int id = 200; id < 300; id++) {
            standIn.list("scores").add(BackendStandIn.Json.parse("{\"id\":" + id + ",\"userId\":\"" + id + "\",\"type\":0,\"results\":" + (5 + id / 1000.0) + "}"));
        }
        reloaded(rank, () -> rank.findViewById(R.id.tv1).performClick(), 100);
        // Bringing row 99, the last of the first page, into view triggers the next page; its last
        // row must be the slowest time, 5.299.
        row(rank.rankRecyclerView, 99);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        await(() -> rank.rankAdapter.getDatas().size() == 103);
        assertEquals(5.299, rank.rankAdapter.getDatas().get(102).getResults(), 0.0001);
    }

    @Test
    public void modelsAreOfferedForABrandWhoseNameHoldsAnAmpersand() throws Exception {
        BackendStandIn standIn = BackendStandIn.start(BackendStandIn.DATA_FILE).reset();
        // A garage whose brand name holds an ampersand, with one model.
        standIn.list("garages").add(BackendStandIn.Json.parse("{\"id\":9,\"userId\":\"3\",\"brandName\":\"Rolls & Royce\",\"models\":\"Ghost\"}"));
        PageBridge.signIn("1");
        RankDetailActivity rank = open("{\"id\":\"23\",\"type\":1,\"navType\":10,\"address\":\"\"}");
        // Setting brand_name directly limits the model search to that brand; the one tip expected
        // shows the name still matches the stored brand.
        rank.requestParams.put("brand_name", "Rolls & Royce");
        rank.findViewById(R.id.searchContent).performClick();
        ((EditText) rank.findViewById(R.id.search_et_input)).setText("Gh");
        await(() -> rank.searchTipsList.getCount() == 1);
        assertEquals("Ghost", rank.searchTipsList.getItemAtPosition(0).toString());
    }

    @Test
    public void searchAndDecadeFilterTheListWhichBecomesACustomListOnTheMeter() throws Exception {
        BackendStandIn standIn = BackendStandIn.start(BackendStandIn.DATA_FILE).reset();
        MyBluetoothMangerTest bluetooth = new MyBluetoothMangerTest();
        // Resetting the singletons before connecting keeps a connection from another test out of
        // this one.
        bluetooth.resetSingletons();
        bluetooth.connect(3, true);
        PageBridge.signIn("1");
        RankDetailActivity rank = open("{\"id\":\"23\",\"type\":1,\"navType\":10,\"address\":\"\"}");
        assertEquals(List.of("Ann 4.12", "Kai 4.5", "Driver 4.87"), rows(rank));

        // years 2019 to 2022
        rank.findViewById(R.id.searchMore).performClick();
        // searchMore opens the year dialog, and getLatestDialog returns it.
        Dialog years = ShadowDialog.getLatestDialog();
        WheelView start = years.findViewById(R.id.timePickerStart), end = years.findViewById(R.id.timePickerEnd);
        start.setCurrentIndex(indexOf(start, "2019"));
        end.setCurrentIndex(indexOf(end, "2022"));
        // Confirming the year range 2019 to 2022 leaves 2 of the 3 rows.
        reloaded(rank, () -> years.findViewById(R.id.timePickerSure).performClick(), 2);
        assertEquals(List.of("Ann 4.12", "Driver 4.87"), rows(rank));

        // the search offers the stand-in's models and filters by the one picked
        rank.findViewById(R.id.searchContent).performClick();
        ((EditText) rank.findViewById(R.id.search_et_input)).setText("911");
        ListView tips = rank.searchTipsList;
        await(() -> tips.getCount() == 1);
        assertEquals("911 Carrera", tips.getItemAtPosition(0).toString());
        // Picking the tip filters the list by that model, leaving one row.
        reloaded(rank, () -> tips.performItemClick(tips.getChildAt(0), 0, 0), 1);
        assertEquals(List.of("Ann 4.12"), rows(rank));

        // that search becomes a custom list, stored and handed to the meter
        assertEquals(View.VISIBLE, rank.addRankLayout.getVisibility());
        rank.addRankLayout.performClick();
        // Saving stores one customLists row and hides the button, so both conditions are awaited
        // together.
        await(() -> !standIn.list("customLists").isEmpty() && rank.addRankLayout.getVisibility() == View.INVISIBLE);
        Map<?, ?> custom = (Map<?, ?>) standIn.list("customLists").get(0);
        assertEquals("1", custom.get("userId"));
        // config_data is stored as a JSON string, so it is parsed again to reach selDesc.models.
        assertEquals("911 Carrera", new JSONObject((String) custom.get("config_data")).getJSONObject("selDesc").getString("models"));
        // The meter's frames are compared in hex, so the id fragment is encoded with hex before
        // searching them.
        await(() -> bluetooth.meter.framesReceived.stream().anyMatch(frame -> frame.contains(hex("\"customId\":\"" + custom.get("id") + "\""))));

        // the hot list "ALL CARS" keeps both score posts, Ann's and Kai's, in its count and its feed
        standIn.list("posts").add(BackendStandIn.Json.parse(KAIS_SCORE_POST));
        // The hot list must count both score posts; feedNum is 0 until its request answers, hence
        // the wait.
        RankDetailActivity hot = open("{\"id\":\"1\",\"type\":1,\"navType\":10,\"address\":\"\"}");
        await(() -> hot.feedNum != 0);
        assertEquals(2, hot.feedNum);
        hot.feedLayout.performClick();
        // Robolectric records the started intent but does not launch it, so the feed activity is
        // built from that intent.
        DynamicListActivity feed = Robolectric.buildActivity(DynamicListActivity.class, shadowOf(hot).getNextStartedActivity()).setup().get();
        await(() -> !feed.adapter.getMyLiveList().isEmpty());
        // The feed groups posts into lists, so the sizes are summed to count posts.
        assertEquals(2, feed.adapter.getMyLiveList().stream().mapToInt(List::size).sum());
    }

    /**
     * Returns the first index whose item equals the entry; the loop has no bound, so callers pass
     * entries the wheel holds.
     */
    static int indexOf(WheelView wheel, String entry) {
        for (int i = 0; ; i++) {
            if (entry.equals(wheel.getItem(i))) {
                return i;
            }
        }
    }

    /**
     * Each byte of the text in the platform's default charset becomes two uppercase hex digits,
     * e.g. a double quote becomes "22".
     */
    static String hex(String text) {
        StringBuilder hex = new StringBuilder();
        for (byte b : text.getBytes()) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    @Test
    public void sponsoredHeaderAndTheListsFeed() throws Exception {
        BackendStandIn standIn = BackendStandIn.start(BackendStandIn.DATA_FILE).reset();
        PageBridge.signIn("1");
        // the sponsored hot list: a header with the sponsor's unseen post
        RankDetailActivity hot = open("{\"id\":\"2\",\"type\":1,\"navType\":10,\"address\":\"\"}");
        // The sponsored hot list has id "2"; its header data arrives with its own request, hence
        // the wait.
        await(() -> hot.sponsoredInfo != null && hot.sponsoredInfo.getCount() == 1);
        RankDetailHeaderHolder header = (RankDetailHeaderHolder) row(hot.rankRecyclerView, 0);
        // headerPoint visible marks the sponsor's post as unseen; opening it must start the
        // sponsor's page and record a read in sponsorReads.
        assertEquals(View.VISIBLE, header.headerPoint.getVisibility());
        header.headerBody.performClick();
        assertEquals("11177", shadowOf(hot).getNextStartedActivity().getStringExtra("userId"));
        await(() -> !standIn.list("sponsorReads").isEmpty());

        // Germany's list has three new posts; its feed lists them by date and marks them seen
        RankDetailActivity germany = open("{\"id\":\"4\",\"type\":2,\"navType\":10,\"address\":\"Germany\",\"addressId\":\"4\"}");
        assertEquals(List.of("Ann 4.12", "Kai 4.5"), rows(germany));
        await(() -> germany.pointImage.getVisibility() == View.VISIBLE);
        assertEquals(3, germany.feedNum);
        germany.feedLayout.performClick();
        Intent toFeed = shadowOf(germany).getNextStartedActivity();
        DynamicListActivity feed = Robolectric.buildActivity(DynamicListActivity.class, toFeed).setup().get();
        await(() -> feed.adapter.getItemCount() == 6);
        List<String> days = new ArrayList<>();
        for (List<?> day : feed.adapter.getMyLiveList()) {
            // Each day group is reported as its first post's createTime plus the group size,
            // newest day first.
            days.add(((com.priralin.model.CircleItem) day.get(0)).getCreateTime() + "x" + day.size());
        }
        assertEquals(List.of("2026-11-22x1", "2026-11-21x1", "2026-11-20x1"), days);

        RankDetailActivity again = open("{\"id\":\"4\",\"type\":2,\"navType\":10,\"address\":\"Germany\",\"addressId\":\"4\"}");
        // Idling lets the second page finish its loads; with the posts now seen, feedNum must be 0
        // and the point hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        await(() -> again.avatarImage.getVisibility() == View.VISIBLE);
        assertEquals(0, again.feedNum);
        assertTrue(again.pointImage.getVisibility() != View.VISIBLE);

        // a score post whose score is gone opens nothing; a like that cannot reach the backend frees its button
        standIn.list("posts").add(BackendStandIn.Json.parse("{\"id\":7,\"userId\":\"2\",\"type\":\"1\",\"content\":\"Old run\","
                + "\"createTime\":\"2026-11-23 10:00:00\",\"pubTimestamp\":0,\"scoreIds\":[],\"recommend\":0,\"appVersion\":3}"));
        DynamicListActivity withOld = Robolectric.buildActivity(DynamicListActivity.class, toFeed).setup().get();
        // The added post raises the feed from 6 items to 8.
        await(() -> withOld.adapter.getItemCount() == 8);
        TagFroumViewHolder old = (TagFroumViewHolder) row(withOld.recyclerView, 1);
        old.tagBody.performClick();
        assertNull(shadowOf(withOld).getNextStartedActivity());
        // The like is sent with the backend stopped; the button must be enabled again after the
        // failure.
        BackendStandIn.stop();
        old.praiseBtn.performClick();
        await(old.praiseBtn::isEnabled);
    }

    @Test
    public void twoCustomListsAnswerTheirOwnPosts() throws Exception {
        BackendStandIn standIn = BackendStandIn.start(BackendStandIn.DATA_FILE).reset();
        PageBridge.signIn("1");
        // Kai's score post beside Ann's; user 1's lists of the Porsches and of the BMWs
        standIn.list("posts").add(BackendStandIn.Json.parse(KAIS_SCORE_POST));
        // Each array holds the custom list id, its name, the brand in its filter, the expected
        // post id and the expected car text.
        for (String[] custom : new String[][]{{"7", "Porsches", "Porsche", "1", "2021 911 Carrera"}, {"8", "BMWs", "BMW", "6", "2018 M3 Competition"}}) {
            standIn.list("customLists").add(BackendStandIn.Json.parse("{\"id\":\"" + custom[0] + "\",\"userId\":\"1\",\"type\":0,\"name\":\""
                    + custom[1] + "\",\"config_data\":\"{\\\"selDesc\\\":{\\\"brand_name\\\":\\\"" + custom[2] + "\\\"}}\"}"));
            RankDetailActivity rank = open("{\"id\":\"" + custom[0] + "\",\"type\":1,\"navType\":10,\"address\":\"" + custom[1] + "\"}");
            await(() -> rank.feedNum != 0);
            // Each list's brand filter matches exactly one of the two score posts.
            assertEquals(1, rank.feedNum);
            rank.feedLayout.performClick();
            DynamicListActivity feed = Robolectric.buildActivity(DynamicListActivity.class, shadowOf(rank).getNextStartedActivity()).setup().get();
            await(() -> feed.adapter.getMyLiveList().size() == 1);
            assertEquals(custom[3], ((com.priralin.model.CircleItem) feed.adapter.getMyLiveList().get(0).get(0)).getId());
            // the score's tile names the driver's car, with its brand's icon
            TagFroumViewHolder tile = (TagFroumViewHolder) row(feed.recyclerView, 1);
            assertEquals(custom[4], tile.garageInfoTv.getText().toString());
            await(() -> tile.brandImg.getDrawable() != null);
            // the car's logo and text stand clear of the result box
            assertFalse(overlap(tile.scoreBody, tile.resultBody));
        }
    }
}
