/*
 * Exercises the feed screen against BackendStandIn with user 1 signed in. Before each test,
 * openFeed resets the backend and waits for the five seeded posts. Tests act on rows through
 * row(), then check both the adapter's data and the backend's lists, with stored filtering user
 * 1's records. newPost adds a sixth post and refreshes, and videoPlaysWhileItsRowShows is shared
 * with FavoriteListActivityTest. Detail screens are built from the intents the feed starts, and
 * their results are passed back with receiveResult to check how the feed reacts.
 */
package com.priralin.activity;

import static com.garrivo.jsmodel.PageBridge.await;
import static com.priralin.fragment.MainFriendCricleFragmentTest.posts;
import static com.priralin.fragment.MainFriendCricleFragmentTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garrivo.jsmodel.MNWebViewActivity;
import com.garrivo.jsmodel.PageBridge;
import com.priralin.R;
import com.priralin.constants.Constant;
import com.priralin.adapter.viewholder.CircleViewHolder;
import com.priralin.adapter.viewholder.VideoViewHolder;
import com.priralin.model.CommentConfig;
import com.priralin.model.User;
import com.priralin.widgets.TitleBar;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class FriendCricleActivityTest {
    /**
     * Reset before each test by openFeed, so changes made by one test never reach the next.
     */
    BackendStandIn standIn;
    FriendCricleActivity feed;

    /** User 1's feed of new posts: 5 (the sponsor's), 4 (theirs, photos), 3 (user 2, video), 2 (user 3, photos), 1 (user 2, score). */
    @Before
    public void openFeed() throws Exception {
        standIn = BackendStandIn.start(BackendStandIn.DATA_FILE).reset();
        PageBridge.signIn("1");
        feed = Robolectric.buildActivity(FriendCricleActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        await(() -> feed.adapter.getItemCount() == 5);
        // Fixes the positions the tests rely on: position 1 is post 4, position 2 is post 3
        // (video), position 3 is post 2, and position 4 is post 1.
        assertEquals(List.of("5:2", "4:2", "3:3", "2:2", "1:1"), posts(feed.adapter.getDatas()));
    }

    /** A video started in a list keeps playing while its row shows, and stops once the row is scrolled away. */
    static void videoPlaysWhileItsRowShows(SuperRecyclerView list, int position) {
        ((VideoViewHolder) row(list, position)).videoView.player.getStartButton().performClick();
        // Starting playback records the row's adapter position in the shared GSYVideoManager.
        assertEquals(position, GSYVideoManager.instance().getPlayPosition());
        // A one-pixel scroll leaves the row on screen, so playback must continue.
        list.getRecyclerView().scrollBy(0, 1);
        assertEquals(position, GSYVideoManager.instance().getPlayPosition());
        // Scrolling far past the end moves the row off screen; the manager must then report -1.
        list.getRecyclerView().scrollBy(0, 100_000);
        assertEquals(-1, GSYVideoManager.instance().getPlayPosition());
    }

    @Test
    public void aVideoPlaysWhileItsRowShows() {
        // Position 2 holds post 3, the video post.
        videoPlaysWhileItsRowShows(feed.recyclerView, 2);
    }

    /** Adds a post by user 3 and pulls the feed down until it shows. */
    void newPost(String fields) throws Exception {
        // The fields string is appended after a comma inside the object, so it must be one or more
        // complete JSON members. Id 6 keeps it apart from posts 1 to 5.
        standIn.list("posts").add(BackendStandIn.Json.parse("{\"id\":6,\"userId\":\"3\",\"createTime\":\"2026-12-02 10:00:00\",\"pubTimestamp\":0," + fields + "}"));
        // Refreshes directly, as a pull-down would; the 100 ms advance lets its delayed work run
        // before the sixth row is awaited.
        feed.refreshData();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        await(() -> feed.adapter.getItemCount() == 6);
    }

    @Test
    public void aScoreOpensItsResultPageInTheFeedsOwnTask() {
        // Position 4 is post 1, the score post. Its result page must be started for a result and
        // without FLAG_ACTIVITY_NEW_TASK, so it stays in the feed's task.
        feed.goDetail(1, "2", feed.adapter.getDatas().get(4));
        Intent result = shadowOf(feed).getNextStartedActivityForResult().intent;
        assertEquals(MNWebViewActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(0, result.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void aPostOfAKindTheAppDoesNotKnowTakesAnEmptyRow() throws Exception {
        // Type "4" has no row kind of its own; the feed must still create a row for it at position
        // 0.
        newPost("\"type\":\"4\",\"content\":\"Poll\"");
        assertEquals(List.of("6:4", "5:2", "4:2", "3:3", "2:2", "1:1"), posts(feed.adapter.getDatas()));
        assertNotNull(row(feed.recyclerView, 0));
    }

    @Test
    public void theVideoShownFullScreenHearsTheScreenThoughAnotherRowWasBoundAfterIt() throws Exception {
        // Adding a second video post first moves post 3's video to position 3.
        newPost("\"type\":\"3\",\"content\":\"Second run\",\"videoUrl\":\"" + Constant.BASE_URL + "file/launch.mp4\",\"videoSize\":\"128x72\"");
        ((VideoViewHolder) row(feed.recyclerView, 3)).videoView.player.getFullscreenButton().performClick();
        // Rebinding row 0, the new video, after post 3 went full screen must leave
        // getListNeedAutoLand true.
        feed.adapter.notifyItemChanged(0);
        row(feed.recyclerView, 0);
        assertTrue(feed.adapter.getListNeedAutoLand());
    }

    /**
     * True when user 1 has at least one record in the named list whose key field equals value;
     * where filters one field per call.
     */
    boolean stored(String list, String key, String value) {
        return !BackendStandIn.where(BackendStandIn.where(standIn.list(list), "userId", "1"), key, value).isEmpty();
    }

    @Test
    public void likeFavouriteAndFollowReachTheStandInAndTheRows() throws Exception {
        CircleViewHolder video = (CircleViewHolder) row(feed.recyclerView, 2);
        video.praiseBtn.performClick();
        // Waits for both the stored like and the button being enabled again, so the count is read
        // after the reply was handled.
        await(() -> stored("prises", "forumId", "3") && video.praiseBtn.isEnabled());
        assertEquals("1", video.praiseNumTv.getText().toString());
        // tapping a liked post again sends nothing and keeps the count
        video.praiseBtn.performClick();
        // The fixed 200 ms advance gives a second request time to arrive if one were sent; the
        // list must still hold one like for post 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, BackendStandIn.where(standIn.list("prises"), "forumId", "3").size());
        assertEquals("1", video.praiseNumTv.getText().toString());

        video.favoriteBtn.performClick();
        await(() -> stored("favorites", "forumId", "3"));
        assertTrue(video.favoriteBtn.isSelected());
        // cancelled, it stays cancelled when the row is bound again
        video.favoriteBtn.performClick();
        // Waits for the cancel to reach the backend and for the button to be enabled again before
        // rebinding.
        await(() -> !stored("favorites", "forumId", "3") && video.favoriteBtn.isEnabled());
        // The rebound row must show the cancelled state, not the earlier selected one.
        feed.adapter.notifyItemChanged(2);
        assertFalse(((CircleViewHolder) row(feed.recyclerView, 2)).favoriteBtn.isSelected());

        // user 1 follows user 2: unfollowing from one post flips both of user 2's posts
        assertEquals("Followed", video.followBtn.getText().toString());
        assertEquals(ContextCompat.getColor(feed, R.color.black_transparent_50), video.followBtn.getCurrentTextColor());
        video.followBtn.performClick();
        await(() -> !stored("follows", "followUser", "2"));
        assertEquals("Follow", video.followBtn.getText().toString());
        // Positions 2 and 4 hold posts 3 and 1, both by user 2, so one unfollow must clear
        // isFollow on both.
        assertEquals(0, feed.adapter.getDatas().get(2).getIsFollow());
        assertEquals(0, feed.adapter.getDatas().get(4).getIsFollow());
    }

    @Test
    public void ownPostOpensItsDetailWhereDeletingRemovesIt() throws Exception {
        CircleViewHolder own = (CircleViewHolder) row(feed.recyclerView, 1);
        // A post by user 1 opens DynamicDetailAcvitity, which is then built from that same intent
        // so it loads the same post.
        own.circleItemLL.performClick();
        Intent toDetail = shadowOf(feed).getNextStartedActivity();
        assertEquals(DynamicDetailAcvitity.class.getName(), toDetail.getComponent().getClassName());
        DynamicDetailAcvitity detail = Robolectric.buildActivity(DynamicDetailAcvitity.class, toDetail).setup().get();
        await(() -> detail.circleItem != null);
        assertEquals("Washed and ready", detail.contentTv.getText().toString());
        TitleBar titleBar = detail.findViewById(R.id.main_title_bar);
        ((TextView) titleBar.getChildAt(2)).performClick();
        // The detail finishes after the delete, and post 4 must then be gone from the backend.
        await(detail::isFinishing);
        assertTrue(BackendStandIn.where(standIn.list("posts"), "id", "4").isEmpty());

        // Hands the detail's result back to the feed, which drops the deleted row, leaving posts
        // 5, 3, 2 and 1.
        shadowOf(feed).receiveResult(toDetail, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals(List.of("5:2", "3:3", "2:2", "1:1"), posts(feed.adapter.getDatas()));
    }

    @Test
    public void commentButtonOpensTheDetailOfOthersPostWhereACommentShows() throws Exception {
        ((CircleViewHolder) row(feed.recyclerView, 3)).commentBtn.performClick();
        Intent toDetail = shadowOf(feed).getNextStartedActivity();
        assertEquals(DynamicDetailAcvitity.class.getName(), toDetail.getComponent().getClassName());
        assertEquals("2", toDetail.getStringExtra("circleId"));
        DynamicDetailAcvitity detail = Robolectric.buildActivity(DynamicDetailAcvitity.class, toDetail).setup().get();
        await(() -> detail.circleItem != null);
        TitleBar titleBar = detail.findViewById(R.id.main_title_bar);
        assertEquals(2, titleBar.getChildCount());
        detail.commentEt.setText("Nice");
        detail.findViewById(R.id.detailSendTv).performClick();
        await(() -> detail.commentsLayout.getChildCount() == 1);
        // The comment row shows the signed-in user's name ("Driver" for user 1) before the text.
        assertEquals("Driver: Nice", ((TextView) detail.commentsLayout.getChildAt(0)).getText().toString());
        // Going back reports result code 2 with isChange 1, because a comment was added.
        detail.onBackPressed();
        assertEquals(2, shadowOf(detail).getResultCode());
        assertEquals(1, shadowOf(detail).getResultIntent().getIntExtra("isChange", 0));
        assertFalse(BackendStandIn.where(standIn.list("posts"), "id", "2").isEmpty());
        // a result without extras changes nothing
        shadowOf(feed).receiveResult(toDetail, 2, new Intent());
        assertEquals(5, feed.adapter.getItemCount());
    }

    @Test
    public void aCommentSentFromTheEditorIsAnsweredAfterTheEditorCloses() throws Exception {
        // A reply to post 3 at position 2, addressed to user 1.
        CommentConfig config = new CommentConfig();
        config.circlePosition = 2;
        config.id = "3";
        config.replyUser = new User("1", "Driver", "");
        feed.updateEditTextBodyVisible(View.VISIBLE, config);
        feed.commentEditText.setText("Nice run");
        feed.sendView.performClick();
        // The editor is hidden right after the send and before the reply arrives; the toast must
        // still appear and the comment must be stored.
        feed.updateEditTextBodyVisible(View.GONE, null);
        await(() -> "Commented.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(stored("comments", "forumId", "3"));
    }
}
