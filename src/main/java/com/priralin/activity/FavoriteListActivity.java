/*
 * Shows a paged feed of circle posts with inline video for request type 3 and serves as the view
 * side of CircleContract. onCreate builds the list, fills it from a local cache entry, then
 * triggers a refresh that asks the presenter for page 1. update2loadData takes the same load types
 * the activity passes to presenter.loadData: 1 to refresh, 2 to append and 3 to replace. Scrolling
 * pauses Glide and releases a video that leaves the screen, and going idle starts the first fully
 * visible player. circleId, remembered when a detail page opens, lets a delete signal from
 * onActivityResult or onResume remove that post locally.
 */
package com.priralin.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.peldatix.ycstatusbarlib.bar.StateAppBar;
import cn.peldatix.ycstatusbarlib.utils.StatusBarUtils;

import com.bumptech.glide.Glide;
import com.priralin.R;
import com.priralin.adapter.CircleAdapter;
import com.priralin.constants.Constant;
import com.priralin.model.CircleItem;
import com.priralin.model.CommentConfig;
import com.priralin.model.CommentItem;
import com.priralin.model.FavortItem;
import com.priralin.mvp.contract.CircleContract;
import com.priralin.mvp.presenter.CirclePresenter;
import com.priralin.utils.Bimp;
import com.priralin.utils.DatasUtil;
import com.priralin.utils.DensityUtil;
import com.priralin.utils.LogUtils;
import com.priralin.utils.Mybase;
import com.priralin.utils.SceneUtils;
import com.priralin.utils.ScrollCalculatorHelper;
import com.priralin.utils.SharedPreferenceUtils;
import com.priralin.utils.StrUtils;
import com.priralin.utils.SystemUtils;
import com.priralin.utils.ToastUtils;
import com.priralin.widgets.SampleCoverVideo;
import com.priralin.widgets.TitleBar;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteListActivity extends BaseActivity implements CircleContract.View {
    public static final int PHOTO_MANY = 1002;

    /**
     * Request code for the profile and post detail screens; onActivityResult handles no other
     * code.
     */
    public static final int GOPAGE_ISCHANGE = 2;
    public static final String TAG = "FavoriteListActivity";

    public CircleAdapter adapter;
    public SwipeRefreshLayout.OnRefreshListener refreshListener;
    public SuperRecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public CirclePresenter presenter;
    public CommentConfig commentConfig;
    public Context context;

    /**
     * One-based page number, reset to 1 by a refresh and incremented just before each load-more
     * request.
     */
    public int pageIndex = 1;
    /**
     * Set to 3 in onCreate; it picks the feed in every loadData call and forms part of cacheKey
     * and the shared toast type.
     */
    public int requestType;
    /**
     * Id of the post last opened from goDetail, used when a delete signal comes back; it stays
     * null until a post is opened.
     */
    public String circleId;

    /**
     * Ids seen in the cache or in the last counted refresh, which showToast uses to find where
     * already-known posts begin.
     */
    public List<String> localCircleIds;
    /**
     * 第一个可见item的位置
     */
    public int firstVisible = 0;
    /**
     * 可视的item数量
     */
    public int visibleCount = 0;
    /**
     * 自动播放帮助类
     */
    public ScrollCalculatorHelper scrollCalculator;

    public String cacheKey;
    public boolean isPaused;
    public int totalCount = 0;

    public TitleBar titleBar;
    /**
     * Scans the first visibleCount child views (child indices, not adapter positions) for a video
     * player that is fully on screen, meaning its local visible rect starts at 0 and ends at its
     * full height. For example, a 400px player with rect 0..400 qualifies, while one clipped to
     * 50..400 does not. The first player that qualifies is started only if it is idle or in error,
     * and the scan stops there either way. If no player qualifies, every video is released.
     */
    public void autoPlayVideo(RecyclerView view) {
        for (int i = 0; i < visibleCount; i++) {
            if (view == null || view.getChildAt(i) == null) {
                continue;
            }
            if (view.getChildAt(i).findViewById(R.id.video_player) == null) {
                continue;
            }
            SampleCoverVideo gsyVideoPlayer = (SampleCoverVideo) view.getChildAt(i).findViewById(R.id.video_player);
            //小窗口播放，这里可以控制显示多大区域开始播放
            Rect rect = new Rect();
            gsyVideoPlayer.getLocalVisibleRect(rect);
            int videoheight = gsyVideoPlayer.getHeight();
            if (rect.top == 0 && rect.bottom == videoheight) {
                if (gsyVideoPlayer.getCurrentState() == GSYBaseVideoPlayer.CURRENT_STATE_NORMAL
                        || gsyVideoPlayer.getCurrentState() == GSYBaseVideoPlayer.CURRENT_STATE_ERROR) {
                    gsyVideoPlayer.getStartButton().performClick();
                }
                // Returning here leaves an already playing qualifying player running instead of
                // releasing it below.
                return;
            }
        }
        GSYVideoManager.releaseAllVideos();

    }

    /**
     * presenter and context must be set before this runs, because the adapter receives the
     * presenter and the dp conversion needs the context.
     */
    @SuppressLint({"ClickableViewAccessibility", "InlinedApi"})
    public void initView() {
        initTitleBar();
        recyclerView = (SuperRecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a 100 ms delay, a refresh always goes back to page 1 with load type 1, so
                // the result replaces the list.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageIndex = 1;
                        presenter.loadData(requestType, 1, pageIndex, null);
                    }
                }, 100);
            }
        };
        recyclerView.setRefreshListener(refreshListener);
        // The band is centred on Constant.height / 2 and spans 180dp each way. For example, a
        // height of 1920 with 180dp equal to 540px gives 420..1500.
        scrollCalculator = new ScrollCalculatorHelper(R.id.video_player, Constant.height / 2 - DensityUtil.dip2px(context, 180), Constant.height / 2 + DensityUtil.dip2px(context, 180));
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Glide.with rejects a destroyed activity, so image loading and autoplay are
                    // skipped once the screen is gone.
                    if (!SystemUtils.isDestroy((Activity) context)) {
                        Glide.with(context).resumeRequests();
                        autoPlayVideo(recyclerView);
                    }
                } else {

                    // Any dragging or settling state pauses image loads until the list comes to
                    // rest.
                    Glide.with(context).pauseRequests();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {


                // The playing row is released once it is out of the visible rows.
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

                // A negative play position is taken as nothing playing, so only an active row is
                // checked against the visible range.
                if (GSYVideoManager.instance().getPlayPosition() >= 0) {
                    //当前播放的位置
                    int position = GSYVideoManager.instance().getPlayPosition();
                    if (position < firstVisiblePosition || position > lastVisiblePosition) {
                        GSYVideoManager.releaseAllVideos();
                        // The rows are rebound so that the released row's player redraws in its
                        // stopped state.
                        adapter.notifyDataSetChanged();
                    }
                }
                firstVisible = layoutManager.findFirstVisibleItemPosition();
                // For visible positions 3..7 this gives 4, so autoPlayVideo checks child views
                // 0..3.
                visibleCount = layoutManager.findLastVisibleItemPosition() - firstVisible;
            }
        });

        adapter = new CircleAdapter(this, false);
        adapter.setCirclePresenter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtils.i("RESULT_OK data:" + RESULT_OK + ",requestCode:" + requestCode + ",resultCode:" + resultCode);
        // RESULT_DELETE from a detail screen removes the last opened item locally. Otherwise an
        // "isChange" of 1 reloads the current page with load type 3, which swaps the data without
        // touching the load-more state.
        if (requestCode == GOPAGE_ISCHANGE) {
            if (resultCode == DynamicDetailAcvitity.RESULT_DELETE) {
                LogUtils.ij("circleId:" + circleId);
                // circleId is empty if no post was opened, and in that case nothing is removed.
                if (!TextUtils.isEmpty(circleId))
                    update2DeleteCircle(circleId);
            } else {
                // Results without extras are ignored, so a plain back press from a detail screen
                // changes nothing.
                if (data == null || data.getExtras() == null || data.getExtras().isEmpty()) {
                    return;
                }
                int isChange = data.getIntExtra("isChange", 0);
                if (isChange == 1) {
                    LogUtils.i("isChange:" + isChange + ",pager:" + pageIndex);
                    presenter.loadData(requestType, 3, pageIndex, null);
                }
            }

        }
    }

    /**
     * Rotation switches a video to full screen only when the adapter asks for automatic landscape
     * and the screen is not paused.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //如果旋转了就全屏
        if (adapter != null && adapter.getListNeedAutoLand() && !isPaused) {
            adapter.onConfigurationChanged(this, newConfig);
        }
    }

    @Override
    public void onBackPressed() {
        exitFullScreenVideo();
        // backFromWindowFull returns true when it has consumed the press by leaving full-window
        // playback, so the activity stays open.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    public void exitFullScreenVideo() {
        if (adapter != null && adapter.getListNeedAutoLand()) {
            adapter.onBackPressed();
        }
    }

    /**
     * The order matters here. The presenter and context are needed inside initView, cached rows
     * appear before the network refresh, and startRefresh needs the listener that initView
     * creates.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_favorite_list);
        StateAppBar.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white));
        StatusBarUtils.StatusBarLightMode(this);
        presenter = new CirclePresenter(this);
        requestType = 3;
        context = this;
        initView();
        loadLocalData();
        startRefresh();
    }

    @Override
    public void onDestroy() {
        // The presenter is recycled before the activity is torn down, and all videos and adapter
        // players are released after it.
        if (presenter != null) presenter.recycle();
        super.onDestroy();
        GSYVideoManager.releaseAllVideos();
        if (adapter != null) {
            adapter.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused, no video keeps playing, and the shared ToastUtils.toastType is -1;
        // onResume sets it back to requestType.
        GSYVideoManager.releaseAllVideos();
        ToastUtils.toastType = -1;
        isPaused = true;
        if (adapter != null) {
            adapter.onDestroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ToastUtils.toastType = requestType;
        isPaused = false;
        // The shared flag is reset to "0" before it is acted on, so each signal is handled once. A
        // value of 2 deletes the remembered post, and any other non-zero value reloads the whole
        // feed.
        String changeFlag = SharedPreferenceUtils.get(context, Constant.K_RANKLISTDETAIL_CHANGE, "0");
        int change = Integer.parseInt(changeFlag);
        if (change != 0) {
            SharedPreferenceUtils.set(context, Constant.K_RANKLISTDETAIL_CHANGE, "0");
            if (change == 2) {
                if (!TextUtils.isEmpty(circleId)) {
                    update2DeleteCircle(circleId);
                }
            } else {
                startRefresh();
            }
        }
    }


    public void initTitleBar() {

        titleBar = (TitleBar) findViewById(R.id.main_title_bar);
        titleBar.setTitle(R.string.favorite);
        titleBar.setTitleColor(getResources().getColor(R.color.black));
        titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        titleBar.setLeftImageResource(R.drawable.back_black);
        titleBar.setLeftVisible(true);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void goDetail(int type, String id, CircleItem circleItem) {
        LogUtils.i("id:" + id);
        // type selects the target. 1 opens the rank detail page, 4 opens the author's profile, and
        // any other value opens the post detail, with 5 also raising the keyboard. circleId is
        // remembered so a later delete result can remove that item.
        if (type == 1) {
            // circleId changes only when an item is supplied, so a delete result may refer to a
            // post opened earlier.
            if (circleItem != null)
                circleId = circleItem.getId();
            try {
                JSONArray arrays = new JSONArray();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", 1);
                jsonObject.put("param", "more");
                arrays.put(jsonObject);
                String param = Constant.URL_RANK_LISTDETAIL + "?id=" + id;
                SceneUtils.goPageForResult(200, this, param, StrUtils.getLocalText(R.string.scoreResult), arrays, 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if (type == 4) {
                LogUtils.i("userid:" + id);

                Intent intent = new Intent(this, PersonalPageActivity.class);
                intent.putExtra("userId", id);
                // Type 4 needs a non-null circleItem with a user, because the name and icon are
                // read from it; the name shown depends on Constant.isChinese.
                intent.putExtra("userName", Constant.isChinese() ? circleItem.getUser().getChineseName() : circleItem.getUser().getUserName());
                intent.putExtra("userIcon", Bimp.scaleImage(circleItem.getUser().getHeadUrl(), 200));
                startActivityForResult(intent, GOPAGE_ISCHANGE);
            } else {
                // This post is remembered so that a RESULT_DELETE or a shared-flag value of 2 can
                // remove it from the list.
                circleId = id;

                Intent intent = new Intent(this, DynamicDetailAcvitity.class);
                intent.putExtra("circleId", id);

                if (type == 5) {
                    intent.putExtra("isKeyboard", true);
                }
                startActivityForResult(intent, GOPAGE_ISCHANGE);
            }
        }
    }

    /**
     * Removes only the first row whose id matches and then stops; if no row matches, the list is
     * left unchanged. Callers pass a non-empty id, which equals needs.
     */
    @Override
    public void update2DeleteCircle(String circleId) {
        List<CircleItem> datas = adapter.getDatas();
        for (int j = 0; j < datas.size(); j++) {
            if (!circleId.equals(datas.get(j).getId())) {
                continue;
            }
            datas.remove(j);
            adapter.notifyDataSetChanged();
            break;
        }
    }

    @Override
    public void update2AddFavorite(int circlePosition, FavortItem addItem) {
        // A null result is ignored. circlePosition indexes the adapter data directly, so it must
        // still point at the same row.
        if (addItem != null) {
            CircleItem item = adapter.getDatas().get(circlePosition);
            item.getFavorters().add(addItem);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void update2DeleteFavort(int circlePosition, String favortId) {
        // Deletes only the first favorite whose id matches favortId; if none matches, nothing
        // changes.
        CircleItem item = adapter.getDatas().get(circlePosition);
        List<FavortItem> favortItems = item.getFavorters();
        for (int j = 0; j < favortItems.size(); j++) {
            if (!favortId.equals(favortItems.get(j).getId())) {
                continue;
            }
            favortItems.remove(j);
            adapter.notifyDataSetChanged();
            break;
        }
    }

    @Override
    public void update2AddComment(int circlePosition, CommentItem addItem) {
        LogUtils.i("update2AddComment");
        if (addItem != null) {
            CircleItem item = adapter.getDatas().get(circlePosition);
            // The count and the comment list are updated together, so the row shows the new total
            // along with the new comment.
            item.setCommentNum(item.getCommentNum() + 1);
            item.getComments().add(addItem);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void update2DeleteComment(int circlePosition, String commentId) {
        // Deletes only the first comment with a matching id; if none matches, nothing changes.
        CircleItem item = adapter.getDatas().get(circlePosition);
        List<CommentItem> comments = item.getComments();
        for (int j = 0; j < comments.size(); j++) {
            if (!commentId.equals(comments.get(j).getId())) {
                continue;
            }
            comments.remove(j);
            adapter.notifyDataSetChanged();
            break;
        }
    }

    /**
     * Type 1 stops the spinner and replaces the rows, showing a toast when a positive K_UPDATE_NUM
     * is stored. Type 2 appends a page. Type 3 replaces the rows and returns before the notify and
     * load-more steps below.
     */
    @Override
    public void update2loadData(int loadType, List<CircleItem> datas) {
        if (loadType == 1) {
            recyclerView.setRefreshing(false);
            adapter.setDatas(datas);
            int updateNum = SharedPreferenceUtils.getIntSP(context, Constant.K_UPDATE_NUM, -1);
            if (updateNum > 0) {
                // The counter is cleared first, so a second refresh shows no toast unless a new
                // positive count is stored. showToast compares against the old localCircleIds
                // before they are rebuilt from this page.
                SharedPreferenceUtils.setIntSP(context, Constant.K_UPDATE_NUM, 0);
                showToast(updateNum, datas);
                localCircleIds = new ArrayList<>();
                for (CircleItem circleItem : datas) {
                    localCircleIds.add(circleItem.getId());
                }
            }
        } else if (loadType == 2) {
            adapter.getDatas().addAll(datas);
        } else if (loadType == 3) {
            adapter.setDatas(datas);
            return;
        }
        adapter.notifyDataSetChanged();
        int pageSize = 20;
        if (!Constant.isChinese()) {
            pageSize = 30;
        }
        // A full page suggests more rows exist. For example, on the non-Chinese page size, 30 rows
        // keep load-more on while 12 rows remove it and hide its progress view.
        if (datas.size() == pageSize) {
            recyclerView.setupMoreListener(new OnMoreListener() {
                @Override
                public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The page number is raised before the request is sent, so the
                            // appended rows come from the next page.
                            pageIndex += 1;

                            presenter.loadData(requestType, 2, pageIndex, null);
                        }
                    }, 100);
                }
            }, 1);
        } else {
            recyclerView.removeMoreListener();
            recyclerView.hideMoreProgress();
        }
    }

    public void loadLocalData() {
        // With requestType 3, the key is Constant.K_FORUMID followed by "3", and showToast also
        // stores under this key.
        cacheKey = Constant.K_FORUMID + requestType;
        String responseJson = Mybase.getDataFromLocal(cacheKey, 259200000L);
        if (!TextUtils.isEmpty(responseJson)) {
            List<CircleItem> datas = DatasUtil.createCircleDatas2(responseJson, cacheKey);
            if (datas != null && datas.size() > 0) {
                localCircleIds = new ArrayList<>();
                for (CircleItem circleItem : datas) {
                    localCircleIds.add(circleItem.getId());
                }
                // Clearing the counter first means that showing cached rows through load type 1
                // never shows a toast.
                SharedPreferenceUtils.setIntSP(context, Constant.K_UPDATE_NUM, 0);
                update2loadData(1, datas);
            }
        }
    }


    /**
     * When more than 30 updates are reported and earlier ids are known, the index of the first
     * already-known row is taken as the number of new posts. For example, if rows 0..4 are new and
     * row 5 was seen before, the toast shows 5, and row 5's id is saved under cacheKey. If no row
     * is known, the toast shows 30. Otherwise it shows count as given.
     */
    public void showToast(int count, List<CircleItem> datas) {
        if (count > 30 && localCircleIds != null && localCircleIds.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                CircleItem circleItem = datas.get(i);
                LogUtils.ij("item.getId():" + circleItem.getId());
                if (localCircleIds.contains(circleItem.getId())) {
                    LogUtils.ij("item.getId() iiii====:" + i);
                    SharedPreferenceUtils.set(context, cacheKey, circleItem.getId());
                    ToastUtils.makeToast(context, i, requestType);
                    return;
                }
            }
            ToastUtils.makeToast(context, 30, requestType);
        } else {
            ToastUtils.makeToast(context, count, requestType);
        }
    }

    /**
     * Posting to the swipe layout runs this after layout. It shows the spinner and calls the same
     * listener as a manual pull, so page 1 loads after the 100 ms delay.
     */
    public void startRefresh() {
        recyclerView.getSwipeToRefresh().post(new Runnable() {
            @Override
            public void run() {
                recyclerView.setRefreshing(true);
                refreshListener.onRefresh();
            }
        });
    }

    @Override
    public void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig) {
        // Only the config is kept; the visibility argument is not used by this screen.
        this.commentConfig = commentConfig;
    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public void showLoading(String requestId) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void loadDataFailed() {

    }

}
