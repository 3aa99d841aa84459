/*
 * Tests the main screen's Car tab against a backend served by BackendStandIn from its data file.
 * Each of the three pages loads its own posts, and a refresh copes with an unreachable backend. A
 * refresh loads posts in pages of 30, and a published post comes back at the top of the newest
 * page. openCarTab runs before each test with user 1 signed in; posts, row and loaded read feeds,
 * while overlap and bounds compare laid-out views and are also used by other view tests.
 */
package com.priralin.fragment;

import static com.garrivo.jsmodel.PageBridge.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrivo.jsmodel.PageBridge;
import com.priralin.R;
import com.priralin.activity.MainActivity;
import com.priralin.activity.MainActivityTest;
import com.priralin.activity.PublishedActivity;
import com.priralin.adapter.viewholder.ImageViewHolder;
import com.priralin.adapter.viewholder.URLViewHolder;
import com.priralin.adapter.viewholder.VideoViewHolder;
import com.priralin.model.CircleItem;
import com.priralin.widgets.TitleBar;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class MainFriendCricleFragmentTest {

    BackendStandIn standIn;
    MainActivity main;
    MainFriendCricleFragment car;

    /** User 1 on the main screen's Car tab (with the Bluetooth service the screen binds and the permissions it asks for). */
    @Before
    public void openCarTab() throws Exception {
        // reset() is chained, so each test starts from the data file's posts.
        standIn = BackendStandIn.start(BackendStandIn.DATA_FILE).reset();
        PageBridge.signIn("1");
        main = MainActivityTest.open().get();
        // Idling after the click lets the tab switch run before friendFragment is read.
        main.findViewById(R.id.rel_car).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        car = main.friendFragment;
    }

    /** "id:type" of each post a feed holds, once it has loaded. */
    public static List<String> posts(List<CircleItem> items) {
        List<String> ids = new ArrayList<>();
        for (CircleItem item : items) {
            // E.g. "2:2" for post 2 of type 2.
            ids.add(item.getId() + ":" + item.getType());
        }
        return ids;
    }

    /** The row at a position, scrolled to and laid out. */
    public static RecyclerView.ViewHolder row(SuperRecyclerView list, int position) {
        // Scrolls, gives layout 100 ms, then looks up the holder; callers cast it to the holder
        // type they expect.
        list.getRecyclerView().scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.getRecyclerView().findViewHolderForAdapterPosition(position);
    }

    FriendCricleFragment loaded(int tab, int page) throws InterruptedException {
        car.getView().findViewById(tab).performClick();
        // Pages are indexed 0 recommended, 1 following, 2 newest, as the tests below use them.
        FriendCricleFragment fragment = car.fragments.get(page);
        // Loaded means the adapter exists, holds at least one item and no refresh is running.
        await(() -> fragment.circleAdapter != null && fragment.circleAdapter.getItemCount() > 0 && !fragment.isRefreshing);
        return fragment;
    }

    /** Whether two laid-out views of one tree cover one another. */
    public static boolean overlap(View one, View other) {
        // Rect.intersects is strict, so views that only share an edge do not count as covering
        // each other.
        return Rect.intersects(bounds(one), bounds(other));
    }

    static Rect bounds(View view) {
        // Starts from the view's own size at 0,0 and offsets it into the root's coordinates; the
        // view must be laid out and its root a ViewGroup.
        Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
        ((ViewGroup) view.getRootView()).offsetDescendantRectToMyCoords(view, rect);
        return rect;
    }

    @Test
    public void carTabPagesShowTheirPostsAndRefresh() throws Exception {
        FriendCricleFragment recommended = loaded(R.id.friend_recommend, 0);
        assertFalse(recommended.isHiddenFlag);
        // Newest first: post 2 of type 2, then post 1 of type 1.
        assertEquals(List.of("2:2", "1:1"), posts(recommended.circleAdapter.getDatas()));
        ImageViewHolder photos = (ImageViewHolder) row(recommended.recyclerView, 0);
        assertEquals(2, photos.multiImageView.getChildAt(0) instanceof android.view.ViewGroup
                ? ((android.view.ViewGroup) photos.multiImageView.getChildAt(0)).getChildCount() : 0);
        // a seeded photo loads from the stand-in at the base-URL setting (not just its placeholder colour)
        ImageView photo = (ImageView) ((ViewGroup) photos.multiImageView.getChildAt(0)).getChildAt(0);
        await(() -> photo.getDrawable() instanceof BitmapDrawable);
        URLViewHolder score = (URLViewHolder) row(recommended.recyclerView, 1);
        // The second row is a score post showing 4.12s.
        assertEquals("4.12s", score.urlTimeTv2.getText().toString());

        FriendCricleFragment following = loaded(R.id.friend_feed, 1);
        // Switching to the following page sets the hidden flag on the recommended one.
        assertTrue(recommended.isHiddenFlag);
        assertEquals(List.of("3:3", "1:1"), posts(following.circleAdapter.getDatas()));
        assertTrue(row(following.recyclerView, 0) instanceof VideoViewHolder);

        FriendCricleFragment newest = loaded(R.id.friend_new, 2);
        assertEquals(List.of("5:2", "4:2", "3:3", "2:2", "1:1"), posts(newest.circleAdapter.getDatas()));

        // a refresh while the backend is out of reach stops its spinner, so a later one can run
        BackendStandIn.stop();
        newest.viewReflash();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        await(() -> !newest.isRefreshing);
        assertFalse(newest.recyclerView.getSwipeToRefresh().isRefreshing());
        // Restarted without reset, so the seeded posts remain.
        standIn = BackendStandIn.start(BackendStandIn.DATA_FILE);

        // others post 26 more; pulling the list down shows the newest page of 30, scrolling to its end loads the rest
        for (int id = 10; id < 36; id++) {
            standIn.list("posts").add(BackendStandIn.Json.parse("{\"id\":" + id + ",\"userId\":\"3\",\"type\":\"2\",\"content\":\"Post " + id
                    + "\",\"createTime\":\"2026-12-01 10:00:00\",\"photos\":[]}"));
        }
        newest.refreshListener.onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        await(() -> newest.circleAdapter.getItemCount() == 30);
        assertEquals("35", newest.circleAdapter.getDatas().get(0).getId());
        newest.recyclerView.getRecyclerView().scrollToPosition(29);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        await(() -> newest.circleAdapter.getItemCount() == 31);
        assertEquals("1", newest.circleAdapter.getDatas().get(30).getId());
    }

    @Test
    public void publishedPostTopsTheNewPage() throws Exception {
        car.getView().findViewById(R.id.friend_selectimg_send).performClick();
        Intent toPublish = shadowOf(main).getNextStartedActivity();
        // The intent the send button started is built into the publish screen by hand.
        PublishedActivity publish = Robolectric.buildActivity(PublishedActivity.class, toPublish).setup().get();

        // a photo from the picker
        File photo = new File(publish.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Add starts a picker; its result, carrying the photo's path under "pics", is delivered
        // straight back.
        publish.findViewById(R.id.publishAddIv).performClick();
        ArrayList<String> pics = new ArrayList<>(List.of(photo.getPath()));
        shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putStringArrayListExtra("pics", pics));
        ((EditText) publish.findViewById(R.id.publishContentEt)).setText("Fresh tyres");
        TitleBar titleBar = publish.findViewById(R.id.main_title_bar);
        // The title bar's last child publishes, and the screen finishes once the post is sent.
        titleBar.getChildAt(titleBar.getChildCount() - 1).performClick();
        await(publish::isFinishing);

        // The new post is the last in the posts list of standIn, and its photo URL lies under
        // /file/.
        Map<?, ?> stored = (Map<?, ?>) standIn.list("posts").get(standIn.list("posts").size() - 1);
        assertEquals("Fresh tyres", stored.get("content"));
        String url = (String) ((Map<?, ?>) ((List<?>) stored.get("photos")).get(0)).get("url");
        assertTrue(url, url.contains("/file/"));

        ShadowActivity shadowPublish = shadowOf(publish);
        // The publish result is handed to the main screen by hand; the newest page then reloads to
        // 6 posts (5 seeded + 1), page 2 is shown, and the new post comes first.
        shadowOf(main).receiveResult(toPublish, shadowPublish.getResultCode(), shadowPublish.getResultIntent());
        FriendCricleFragment newest = car.fragments.get(2);
        await(() -> newest.circleAdapter != null && newest.circleAdapter.getItemCount() == 6);
        assertEquals(2, car.viewPager.getCurrentItem());
        assertEquals("Fresh tyres", newest.circleAdapter.getDatas().get(0).getContent());
    }
}
