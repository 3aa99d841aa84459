/*
 * Shows a paged list of forum posts for one user in a pull-to-refresh RecyclerView and serves as
 * the view for CirclePresenter. onCreateView reads the arguments, builds the adapter and
 * presenter, fills the list from a locally stored response when one is found, then asks for page
 * 1; results come back through update2loadData or loadDataFailed. The fields page and hasMore
 * carry paging state between onRefresh, onLoadMore and those callbacks. selectedCircleId remembers
 * the post last opened, so it can be dropped when a detail screen or a shared-preferences flag
 * reports it deleted. Scrolling pauses Glide loads and, once at rest, starts a fully visible
 * video, while lifecycle methods pass pause, resume and back presses to the video manager and the
 * adapter.
 */
package com.priralin.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.priralin.R;
import com.priralin.activity.DynamicDetailAcvitity;
import com.priralin.adapter.CircleAdapter;
import com.priralin.constants.Constant;
import com.priralin.listener.OnRefreshListener;
import com.priralin.model.CircleItem;
import com.priralin.model.CommentConfig;
import com.priralin.model.CommentItem;
import com.priralin.model.FavortItem;
import com.priralin.model.User;
import com.priralin.mvp.contract.CircleContract;
import com.priralin.mvp.presenter.CirclePresenter;
import com.priralin.utils.DatasUtil;
import com.priralin.utils.DialogViewUtil;
import com.priralin.utils.LogUtils;
import com.priralin.utils.Mybase;
import com.priralin.utils.SceneUtils;
import com.priralin.utils.SharedPreferenceUtils;
import com.priralin.utils.StrUtils;
import com.priralin.utils.SystemUtils;
import com.priralin.widgets.SampleCoverVideo;
import com.garrivo.widgets.pullableview.PullToRefreshLayout;
import com.garrivo.widgets.pullableview.PullableRecycleView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment registers itself with CirclePresenter as its view and with the pull-to-refresh
 * layout as its listener, so both load results and pull gestures arrive here.
 */
public class ForumFragment extends BaseFragment implements CircleContract.View, PullToRefreshLayout.OnRefreshListener {

    /**
     * Holds the id of the post last opened from this list; goDetail sets it, and it is used to
     * remove that post when a deletion is reported back.
     */
    public String selectedCircleId;

    /**
     * This optional callback is set by refreshData and stays set afterwards; it is notified after
     * each type 1 load and after each failed load.
     */
    public OnRefreshListener refreshListener;

    /**
     * Read from the fragment arguments; it is sent with every load and is part of the local cache
     * key.
     */
    public String otherUserId;

    /**
     * Defaults to false when the argument is absent; when true, the adapter is switched into its
     * sponsored mode before any data is shown.
     */
    public boolean isSponsored;

    public PullableRecycleView recyclerView;
    public PullToRefreshLayout refreshLayout;
    public TextView emptyView;

    public CircleAdapter adapter;
    public CirclePresenter presenter;

    /**
     * Reset to 1 on refresh, raised by onLoadMore and lowered again by loadDataFailed.
     */
    public int page;
    public int forumId;

    /**
     * True only when the last batch filled a whole page (20 items when Constant.isChinese() holds,
     * otherwise 30); onLoadMore requests another page only in that case.
     */
    public boolean hasMore;

    /**
     * The scroll listener writes these; visibleCount limits how many child views autoPlayVideo
     * scans.
     */
    public int firstVisible = 0;
    public int visibleCount = 0;
    public int totalCount = 0;

    /**
     * Child indexes here count the views currently laid out, not adapter positions. The first
     * child whose player is shown at its full height gets started if it has not begun or had
     * failed, and the scan ends there; if no child qualifies, every video is released.
     */
    public void autoPlayVideo(RecyclerView view) {

        for (int i = 0; i < visibleCount; i++) {
            if (view != null && view.getChildAt(i) != null) {
                if (view.getChildAt(i).findViewById(R.id.video_player) == null) {
                    continue;
                }
                SampleCoverVideo gsyVideoPlayer = view.getChildAt(i).findViewById(R.id.video_player);
                Rect rect = new Rect();
                gsyVideoPlayer.getLocalVisibleRect(rect);

                int videoheight = gsyVideoPlayer.getHeight();
                // For example, a 300-pixel player fully on screen gives a rect from 0 to 300 and
                // qualifies, while one scrolled 40 pixels off the top gives a top of 40 and is
                // skipped.
                if (rect.top == 0 && rect.bottom == videoheight) {
                    // 0: normal (not started), 7: error
                    if (gsyVideoPlayer.getCurrentState() == GSYBaseVideoPlayer.CURRENT_STATE_NORMAL || gsyVideoPlayer.getCurrentState() == GSYBaseVideoPlayer.CURRENT_STATE_ERROR) {
                        gsyVideoPlayer.getStartButton().performClick();
                    }
                    // Returning here keeps the release below from stopping the chosen video, and
                    // later players are not looked at, even when the chosen one is already
                    // playing.
                    return;
                }
            }
        }
        // This runs only when no scanned child has a fully visible player, so no video keeps
        // playing while partly scrolled out of view.
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void showLoading(String message) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError(String message) {

    }

    @Override
    public void update2loadData(int loadType, List<CircleItem> datas) {
        // Type 1 replaces the list after a refresh, type 2 appends a page, and type 3 replaces the
        // list quietly. Type 3 leaves the spinner and the listener untouched.
        if (loadType == 1) {
            // Hides the shared dialog and calls setState(false) on the list before the new data
            // replaces whatever the cache or earlier pages had put there.
            DialogViewUtil.hide();
            recyclerView.setState(false);
            adapter.setDatas(datas);
            // The empty view follows the size after replacement, so an empty first page shows it.
            if (adapter.getDatas().size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            }else{
                emptyView.setVisibility(View.GONE);
            }

            if (refreshListener != null) {
                refreshListener.OnRefresh();
            }
        } else if (loadType == 2) {
            refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            // Appends to the list the adapter already holds, keeping the earlier pages in place.
            adapter.getDatas().addAll(datas);
        } else if (loadType == 3) {
            adapter.setDatas(datas);
        }
        adapter.notifyDataSetChanged();
        int pageSize = Constant.isChinese()?20:30;
        // hasMore is decided from this batch alone. With a page size of 20, a batch of 20 sets it
        // and a batch of 19 clears it, so a total of exactly 40 posts leads to a third request
        // that returns nothing.
        if (datas.size() == pageSize) {
            hasMore = true;
        } else {
            hasMore = false;
        }
    }

    @Override
    public void loadDataFailed() {
        DialogViewUtil.hide();
        // A failed page is asked for again on the next load more.
        refreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
        // Page 1 is never lowered. After a failed page 3, page drops back to 2, so the next load
        // more asks for 3 again.
        if (page > 1) {
            page--;
        }
        // The listener hears about failures too, so a caller of refreshData is notified whether
        // the load worked or not.
        if (refreshListener != null) {
            refreshListener.OnRefresh();
        }
    }

    @Override
    public void update2AddFavorite(int circlePosition, FavortItem addItem) {
    }

    @Override
    public void update2DeleteFavort(int circlePosition, String favortId) {
    }

    @Override
    public void update2AddComment(int circlePosition, CommentItem addItem) {
    }

    @Override
    public void update2DeleteComment(int circlePosition, String commentId) {
    }

    /**
     * Removes only the first item whose id equals circleId and stops there; circleId must not be
     * null, since equals is called on it. If nothing matches, the list and the empty view are left
     * unchanged.
     */
    @Override
    public void update2DeleteCircle(String circleId) {
        List<CircleItem> datas = adapter.getDatas();
        for (int i = 0; i < datas.size(); i++) {
            if (circleId.equals(datas.get(i).getId())) {
                datas.remove(i);
                if(adapter.getDatas().size() == 0){
                    emptyView.setVisibility(View.VISIBLE);
                }else{
                    emptyView.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig) {

    }

    /**
     * Acts only when the adapter exists and reports auto-landscape in use; the back press is then
     * passed on to the adapter.
     */
    public final void exitAutoLand() {
        if (adapter != null && adapter.getListNeedAutoLand()) {
            adapter.onBackPressed();
        }
    }

    /**
     * Fills an empty adapter from the response stored for this forum and user, so posts appear
     * before the network reply; it returns at once if the adapter already holds items.
     */
    public void setCreData() {

        if (adapter.getDatas() != null && adapter.getDatas().size()>0){
            return;
        }
        String key = Constant.K_FORUMID + forumId + "_" + otherUserId;
        // The second argument is three days in milliseconds: 3*24*60*60*1000 = 259200000.
        String respStrBeforeDecrypt = Mybase.getDataFromLocal(key, 3 * 24 * 60 * 60 * 1000L);

        if (!TextUtils.isEmpty(respStrBeforeDecrypt)) {
            // A null or empty result leaves the list and hasMore as they were.
            List<CircleItem> data = DatasUtil.createCircleDatas2(respStrBeforeDecrypt, key);
            if (data != null && data.size() > 0) {
                recyclerView.setState(false);
                adapter.setDatas(data);
                adapter.notifyDataSetChanged();
                // Uses the same page-size rule as update2loadData, so a full cached page lets load
                // more continue.
                int pageSize = Constant.isChinese()?20:30;
                if(data.size() == pageSize){
                    hasMore = true;
                }else{
                    hasMore = false;
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.ij("requestCode:" + requestCode + ",resultCode:" + resultCode);
        // Request 2 comes from the detail screen. RESULT_BACK with isChange 1 reloads the first
        // page through the quiet type 3. RESULT_DELETE removes the post that was opened.
        if (requestCode == 2) {
            if (resultCode == DynamicDetailAcvitity.RESULT_BACK) {
                if (null != data && data.getExtras() != null && !data.getExtras().isEmpty()) {
                    int isChange = data.getIntExtra("isChange", 0);
                    if (isChange == 1) {
                        LogUtils.i("isChange:" + isChange + ",pager:" + page);
                        page = 1;
                        // Type 3 replaces the list without hiding the dialog or notifying
                        // refreshListener; page is reset so the next load more asks for page 2.
                        presenter.loadData(forumId, 3, 1, otherUserId);
                    }
                }
            } else if (resultCode == DynamicDetailAcvitity.RESULT_DELETE) {
                // goDetail set selectedCircleId before the detail screen was opened.
                if(!TextUtils.isEmpty(selectedCircleId)){
                    update2DeleteCircle(selectedCircleId);
                }
            }
        } else if(requestCode == 200){
            if(resultCode == 100){
                page = 1;
                presenter.loadData(forumId, 1, 1, otherUserId);
            }else if(resultCode == 101){
                page = 1;
                presenter.loadData(forumId, 1, 1, otherUserId);
            }
        }
    }

    public void onBackPressed() {
        // Leaves auto-landscape first, then lets the video manager leave full screen, but only
        // while an activity is attached.
        exitAutoLand();
        if (getActivity() != null) {
            GSYVideoManager.backFromWindowFull(getActivity());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Skipped while paused, so a rotation that happens while another screen is in front does
        // not reach the adapter.
        if (adapter != null && adapter.getListNeedAutoLand() && !paused) {
            adapter.onConfigurationChanged(getActivity(), newConfig);
        }
    }

    /**
     * Set in onPause and cleared in onResume.
     */
    public boolean paused;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from the container are not applied to the
        // root view.
        View view = inflater.inflate(R.layout.fragment_forum, null);
        // The fragment must be created with an arguments Bundle, since getArguments is used
        // without a null check; a missing otherUserId just stays null.
        Bundle args = getArguments();
        otherUserId = args.getString("otherUserId");
        if(args.containsKey("isSponsored")){
            isSponsored = args.getBoolean("isSponsored");
        }else{
            isSponsored = false;
        }
        LogUtils.i("otherId:" + otherUserId);
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.forum_swipeContainer);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (PullableRecycleView) view.findViewById(R.id.recyclerview_home);
        emptyView = view.findViewById(R.id.forumEmpty);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        presenter = new CirclePresenter(this);
        adapter = new CircleAdapter(getContext(), true);
        if (isSponsored) {
            adapter.isSponsored();
        }
        adapter.setCirclePresenter(presenter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        page = 1;
        forumId = 2;
        // The stored data is shown while page 1 loads; the type 1 result then replaces it.
        setCreData();
        presenter.loadData(forumId, 1, page, otherUserId);

        // setOnScrollListener replaces any listener set earlier rather than adding another.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // 空闲状态
                        if (!SystemUtils.isDestroy(getActivity())) {
                            Glide.with(ForumFragment.this.getContext()).resumeRequests();
                            // Images paused during dragging and settling resume once the list
                            // stops, and only then is a video chosen.
                            autoPlayVideo(recyclerView);
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // 滚动状态
                        Glide.with(ForumFragment.this.getContext()).pauseRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        // 触摸后松开手状态
                        Glide.with(ForumFragment.this.getContext()).pauseRequests();
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LogUtils.i("dx:" + dx + ",dy:" + dy);
                firstVisible = layoutManager.findFirstVisibleItemPosition();
                // Recomputed on every scroll step as the last visible position minus the first;
                // positions 3 to 6 give 3.
                visibleCount = layoutManager.findLastVisibleItemPosition() - firstVisible;
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        // The null checks cover a fragment destroyed before onCreateView created the presenter and
        // the adapter.
        if (presenter != null) {
            presenter.recycle();
        }
        super.onDestroy();
        GSYVideoManager.releaseAllVideos();
        if (adapter != null) {
            adapter.onDestroy();
        }
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Raising page before the type 2 request lets loadDataFailed lower it again. When there is
        // no more data, the gesture ends at once as a success and page stays the same.
        if (hasMore) {
            ++page;
            if (presenter != null) {
                presenter.loadData(forumId, 2, page, otherUserId);
            }
        } else {
            refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        GSYVideoManager.onPause();
        // While paused is true, onConfigurationChanged does not reach the adapter;
        // adapter.onDestroy runs on every pause as well as in onDestroy.
        paused = true;
        if (adapter != null) {
            adapter.onDestroy();
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Always restarts from page 1 with a type 1 load, which replaces the whole list.
        page = 1;
        if (presenter != null) {
            presenter.loadData(forumId, 1, page, otherUserId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.ij("onResume");
        GSYVideoManager.onResume();
        paused = false;


        // The flag is stored as a string that defaults to "0"; Integer.parseInt throws
        // NumberFormatException if the stored text is not a whole number.
        int changeType = Integer.parseInt(SharedPreferenceUtils.get(getActivity(), Constant.K_RANKLISTDETAIL_CHANGE, "0"));
        if(changeType!=0){
            // The flag goes back to 0 before any action, so each change is handled once. A value
            // of 2 removes the post last opened, and any other non-zero value reloads page 1.
            SharedPreferenceUtils.set(getActivity(), Constant.K_RANKLISTDETAIL_CHANGE, "0");
            if(changeType == 2){
                if(!TextUtils.isEmpty(selectedCircleId)){
                    update2DeleteCircle(selectedCircleId);
                }
            }else{
                onRefresh(refreshLayout);
            }

        }
    }

    /**
     * The listener stays stored after this call, so later type 1 loads and failures notify it too.
     */
    public void refreshData(OnRefreshListener listener) {
        refreshListener = listener;
        page = 1;

        if (presenter != null) {
            presenter.loadData(forumId, 1, page, otherUserId);
        }
    }

    /**
     * Sets the given name on the user of each item that has one, and the head URL only when it is
     * non-empty; notifyDataSetChanged runs once per updated item.
     */
    public void update2CircleData(String name, String headUrl) {
        if (adapter == null) {
            return;
        }
        List<CircleItem> datas = adapter.getDatas();
        if (datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                CircleItem item = datas.get(i);
                User user = item.getUser();
                if (user != null) {
                    user.setName(name);
                    if (!TextUtils.isEmpty(headUrl)) {
                        user.setHeadUrl(headUrl);
                    }
                    item.setUser(user);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Type 1 opens the page at Constant.URL_RANK_LISTDETAIL with the id as a query parameter,
     * using request code 200. Type 4 does nothing. Every other type opens the detail screen with
     * request code 2, and type 5 also asks it to show the keyboard.
     */
    @Override
    public void goDetail(int type, String id, CircleItem circleItem) {
        if (type == 1) {
            if(circleItem!=null){
                selectedCircleId = circleItem.getId();
            }
            try {
                // The array carries one entry, type 1 with param "more", for SceneUtils; a
                // JSONException is only printed, and nothing opens.
                JSONArray array = new JSONArray();
                JSONObject obj = new JSONObject();
                obj.put("type", 1);
                obj.put("param", "more");
                array.put(obj);
                SceneUtils.goPageForResult(200, getActivity(), Constant.URL_RANK_LISTDETAIL + "?id=" + id, StrUtils.getLocalText(R.string.scoreResult), array, 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if(type !=4){
            // This branch records the id argument, while type 1 records the id taken from
            // circleItem.
            selectedCircleId = id;
            Intent intent = new Intent(getContext(), DynamicDetailAcvitity.class);
            intent.putExtra("circleId", id);
            if (circleItem != null) {
                // circleItem is added only when present, so the detail screen always gets at least
                // circleId.
                intent.putExtra("circleItem", circleItem);
            }
            if (type == 5) {
                intent.putExtra("isKeyboard", true);
            }
            startActivityForResult(intent, 2);

        }
    }
}
