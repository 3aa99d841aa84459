/*
 * Shows a paged feed of circle items for one request type and acts as the view side of a
 * presenter: calls to the presenter's loadData come back through update2loadData and the other
 * update2 callbacks, which edit the adapter's list in place and redraw it. When the fragment
 * becomes visible, setCreData fills an empty list from a local JSON cache and then calls
 * viewReflash, which fires the swipe-refresh listener to reload page 1. Scrolling near the end
 * asks for the next page for as long as full pages keep arriving. After scrolling stops, the first
 * fully visible video player is started, and all videos are released when the fragment hides,
 * pauses or is destroyed. Results from detail and profile screens, and a shared-preference flag
 * read on resume, either remove the last opened item or trigger a reload.
 */
package com.priralin.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.priralin.R;
import com.priralin.activity.DynamicDetailAcvitity;
import com.priralin.activity.MainActivity;
import com.priralin.activity.PersonalPageActivity;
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
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendCricleFragment extends ViewPagerFragment implements CircleContract.View {
    public static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Request code for the detail and profile screens started from goDetail; onActivityResult acts
     * only on results that carry this code.
     */
    public static final int GOPAGE_ISCHANGE = 2;
    public Context hostContext;

    /**
     * Result code from a detail screen that asks for lastCircleId to be removed from the list.
     */
    public static final int TYPE_DETELE = 100;
    public static final int TYPE_UPDATE = 101;

    /**
     * Static, so the one listener set through setCallBackListener is shared by every instance;
     * update2loadData calls it only on a fresh load when requestType is 5.
     */
    public static ICallBackListener listener;
    public static final int PHOTO_MANY = 1002;

    public interface ICallBackListener{
        void hintMessage();
    }

    public ScrollCalculatorHelper scrollCalculator;
    public boolean isCreatedFlag,isHiddenFlag;

    /**
     * 1-based page of the last request: a refresh resets it to 1, load-more increases it before
     * requesting, and a reload with loadType 3 reuses it.
     */
    public int pageNumber = 1;
    public CirclePresenter circlePresenter;
    public CircleAdapter circleAdapter;
    public SuperRecyclerView recyclerView;
    public SwipeRefreshLayout.OnRefreshListener refreshListener;
    public LinearLayoutManager layoutManager;

    /**
     * 初始状态为0
     */
    public int firstVisiblePos = 0;
    /**
     * 当前可见的条目数
     */
    public int visibleItemCount = 0;

    public int requestType;
    /**
     * Id of the item last opened through goDetail; onActivityResult and onResume remove it from
     * the list when a deletion is signalled.
     */
    public String lastCircleId;
    /**
     * Ids shown before the newest fresh load, filled from the cache in setCreData or from the data
     * in update2loadData; showToast looks in new data for the first of these.
     */
    public List<String> loadedIds;
    /**
     * Shared-preference key built in setCreData from K_FORUMID plus requestType; it is used both
     * for the cached feed and for the id stored by showToast.
     */
    public String cacheKey;

    public int loadedCount = 0;
    /**
     * Lets viewReflash skip a second refresh until update2loadData or loadDataFailed reports back.
     */
    public boolean isRefreshing =false;

    @SuppressLint({"ClickableViewAccessibility", "InlinedApi"})
    private void initView(View rootView) {
        recyclerView = (SuperRecyclerView) rootView.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(hostContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload runs 100 ms later on the main thread, with loadType 1, which
                // update2loadData treats as a fresh first page.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNumber = 1;
                        circlePresenter.loadData(requestType, 1, pageNumber,null);
                    }
                }, 100);
            }
        };
        recyclerView.setRefreshListener(refreshListener);

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The band is centred on the screen and reaches 180 dp above and below. For example, if
        // 180 dp converts to 540 px on a screen 1920 px tall, the band runs from 420 to 1500.
        scrollCalculator = new ScrollCalculatorHelper(R.id.video_player, dm.heightPixels / 2 - DensityUtil.dip2px(hostContext, 180), dm.heightPixels / 2 + DensityUtil.dip2px(hostContext, 180));
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 在非destory状态下，开始播放
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        !SystemUtils.isDestroy((Activity) hostContext)) {
                    autoPlayVideo(recyclerView);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LogUtils.i("dx:" + dx + ",dy:" + dy);
                // These two values bound the loop in autoPlayVideo; visibleItemCount is last minus
                // first, so rows 3 to 6 give 3.
                firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
                visibleItemCount = layoutManager.findLastVisibleItemPosition() - firstVisiblePos;
            }
        });
        // circlePresenter must already exist here, and onCreateView creates it before calling
        // initView.
        circleAdapter = new CircleAdapter(hostContext, false);
        circleAdapter.setCirclePresenter(circlePresenter);
        recyclerView.setAdapter(circleAdapter);
    }

    /**
     * requestType travels in the arguments, and onCreateView reads it back from there.
     */
    public static FriendCricleFragment newInstance(int requestType) {
        FriendCricleFragment circleFragment = new FriendCricleFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("requestType", requestType);
        circleFragment.setArguments(bundle);
        return circleFragment;
    }

    public static void setCallBackListener(ICallBackListener listener){
        FriendCricleFragment.listener = listener;
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        LogUtils.e("isVisible：" + isVisible + ",requestType:" + requestType);
        // When shown, the toast type follows this tab and the list loads from the cache or the
        // network. When hidden, videos are released and the adapter is cleaned up.
        if (isVisible) {
            ToastUtils.toastType = requestType;
            isHiddenFlag =false;
            setCreData();
        } else {
            isHiddenFlag =true;
            GSYVideoManager.releaseAllVideos();
            if (circleAdapter != null) {
                circleAdapter.onDestroy();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void goDetail(int type, String id, CircleItem circleItem) {
        LogUtils.i("id:" + id);
        // Type 1 opens a rank detail page with a single "more" parameter under request code 200,
        // which onActivityResult does not handle. Type 4 opens a user's page. Any other type opens
        // the circle detail, and type 5 also asks that screen to show the keyboard.
        if (type == 1) {
            if (circleItem != null) {
                lastCircleId = circleItem.getId();
            }
            try {
                JSONArray array = new JSONArray();
                JSONObject object = new JSONObject();
                object.put("type", 1);
                object.put("param", "more");
                array.put(object);
                SceneUtils.goPageForResult(200, (Activity) hostContext, Constant.URL_RANK_LISTDETAIL + "?id=" + id,
                        StrUtils.getLocalText(R.string.scoreResult), array, 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (type == 4) {
            LogUtils.i("userid:" + id);
            Intent intent = new Intent(hostContext, PersonalPageActivity.class);
            intent.putExtra("userId", id);
            // For type 4, circleItem must be non-null because its user supplies the name and the
            // icon; the language setting chooses which name is sent.
            intent.putExtra("userName",
                    Constant.isChinese() ? circleItem.getUser().getChineseName() : circleItem.getUser().getUserName());
            intent.putExtra("userIcon", Bimp.scaleImage(circleItem.getUser().getHeadUrl(), 200));
            startActivityForResult(intent, GOPAGE_ISCHANGE);
        } else {
            lastCircleId = id;
            Intent intent = new Intent(hostContext, DynamicDetailAcvitity.class);
            if (circleItem != null) {
                intent.putExtra("circleItem", circleItem);
            }
            intent.putExtra("circleId", id);
            if (type == 5) {
                intent.putExtra("isKeyboard", true);
            }
            startActivityForResult(intent, GOPAGE_ISCHANGE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        LogUtils.i("onBack RESULT_OK data:" + Activity.RESULT_OK
                + ",requestCode:" + requestCode + ",resultCode:" + resultCode);
        if (requestCode == GOPAGE_ISCHANGE ) {
            // Deletion needs only lastCircleId. Any other result reloads the current page with
            // loadType 3, and only when the extras carry isChange equal to 1.
            if( resultCode== TYPE_DETELE){
                LogUtils.ij("circleId:"+lastCircleId);
                if (!TextUtils.isEmpty(lastCircleId)) {
                    update2DeleteCircle(lastCircleId);
                }
            }else  if (data != null && data.getExtras() != null && !data.getExtras().isEmpty()) {
                int isChange=data.getIntExtra("isChange",0);
                if(isChange==1){
                    LogUtils.i("isChange:" + isChange+",pager:"+pageNumber);
                    circlePresenter.loadData(requestType, 3, pageNumber,null);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.e("onPause：requestType：" + requestType);
        GSYVideoManager.releaseAllVideos();
        isHiddenFlag =true;
        if (circleAdapter != null) {
            circleAdapter.onDestroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isHiddenFlag =false;
        // The preference holds a number as a string, and "0" means nothing is pending. It is reset
        // to "0" so each change is handled once: value 2 removes lastCircleId, and any other
        // non-zero value refreshes.
        int changeType=Integer.parseInt(SharedPreferenceUtils.get(hostContext,Constant.K_RANKLISTDETAIL_CHANGE,"0"));
        LogUtils.ij("isReflsh:"+changeType);
        if(changeType!=0){
            SharedPreferenceUtils.set(getActivity(),Constant.K_RANKLISTDETAIL_CHANGE,"0");
            if(changeType==2){
                LogUtils.ij("circleId:"+lastCircleId);
                if (!TextUtils.isEmpty(lastCircleId)) {
                    update2DeleteCircle(lastCircleId);
                }
            }else
                viewReflash();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation is passed to the adapter only while the fragment is shown and the adapter asks
        // for auto landscape.
        if (circleAdapter != null && circleAdapter.getListNeedAutoLand() && !isHiddenFlag) {
            circleAdapter.onConfigurationChanged((Activity) hostContext, newConfig);
        }
    }

    @Override
    public void onDestroy() {
        if (circlePresenter != null) {
            circlePresenter.recycle();
        }
        super.onDestroy();
        GSYVideoManager.releaseAllVideos();
        if (circleAdapter != null) {
            circleAdapter.onDestroy();
        }
    }

    public void onBackPressed() {
        // The adapter leaves landscape mode before GSY leaves the full-screen player.
        this.releaseAdapterLandscape();
        GSYVideoManager.backFromWindowFull(hostContext);
    }

    public final void releaseAdapterLandscape() {
        if (circleAdapter != null && circleAdapter.getListNeedAutoLand()) {
            this.circleAdapter.onBackPressed();
        }
    }

    public void cacheVideo(List<CircleItem> list){
        for (CircleItem circleItem:list) {
            String type = circleItem.getType();
            if ( type.equals("3")){
            }
        }
    }

    /**
     * 更新条数超过30时，在新数据中查找第一个已加载过的条目，按其位置提示更新条数
     */
    public void showToast(int updateNum, List<CircleItem> datas) {
        // Example: updateNum 45 with earlier ids on record. If the first already-seen item is at
        // index 7, its id is saved under cacheKey and the toast reports 7. If no item was seen
        // before, it reports 30, and with no earlier ids it reports 45. At 30 or fewer it reports
        // updateNum directly.
        if (updateNum > 30) {
            if (loadedIds != null && loadedIds.size() > 0) {
                for (int i = 0; i < datas.size(); i++) {
                    CircleItem circleItem = datas.get(i);
                    LogUtils.ij("item.getId():" + circleItem.getId());
                    if (loadedIds.contains(circleItem.getId())) {
                        LogUtils.ij("item.getId() iiii====:" + i);
                        SharedPreferenceUtils.set(hostContext, cacheKey, circleItem.getId());
                        ToastUtils.makeToast(hostContext, i, requestType);
                        return;
                    }
                }
                ToastUtils.makeToast(hostContext, 30, requestType);
            } else {
                ToastUtils.makeToast(hostContext, updateNum, requestType);
            }
        } else {
            ToastUtils.makeToast(hostContext, updateNum, requestType);
        }
    }

    @Override
    public void update2loadData(int loadType, List<CircleItem> datas) {
        // The refresh guard is cleared first, whatever the loadType.
        isRefreshing=false;
        cacheVideo(datas);
        // Types 1 and 4 replace the list and scroll to the top, and type 2 appends a page. Type 3
        // replaces the list without scrolling and returns before the load-more setup, so the
        // load-more state stays as it was.
        if (loadType == 1 || loadType == 4) {
            recyclerView.setRefreshing(false);
            layoutManager.scrollToPosition(0);
            circleAdapter.setDatas(datas);
            if (loadType == 1) {
                if(listener!=null && requestType==5){
                    listener.hintMessage();
                }

                //如果当前获取未读消息数量大于0
                int circleNum=SharedPreferenceUtils.getIntSP(hostContext,Constant.K_UPDATE_NUM,-1);
                if (circleNum > 0){
                    SharedPreferenceUtils.setIntSP(hostContext,Constant.K_UPDATE_NUM,0);
                    showToast(circleNum,datas);
                    loadedIds = new ArrayList<>();
                    for (CircleItem circleItem:datas) {
                        loadedIds.add(circleItem.getId());
                    }
                }
            }
        } else if (loadType == 2) {
            circleAdapter.getDatas().addAll(datas);
        } else if (loadType == 3) {
            circleAdapter.setDatas(datas);
            circleAdapter.notifyDataSetChanged();
            return;
        }
        circleAdapter.notifyDataSetChanged();

        // A page of exactly 30 items (20 when Chinese) means more may follow, so load-more is
        // armed; a shorter page removes it. A last page that is exactly full still leads to one
        // more request, which then comes back short.
        int pageSize = 30;
        if (Constant.isChinese()) {
            pageSize = 20;
        }
        if (datas.size() == pageSize) {
            recyclerView.setupMoreListener(new OnMoreListener() {
                @Override
                public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // pageNumber advances when the request is sent, not when data arrives.
                            pageNumber = pageNumber + 1;
                            circlePresenter.loadData(requestType, 2, pageNumber,null);
                        }
                    }, 100);
                }
            }, 1);
        } else {
            recyclerView.removeMoreListener();
            recyclerView.hideMoreProgress();
        }
    }
    /**
     * 加载失败时，使进度条消失
     */
    @Override
    public void loadDataFailed() {
        // Both spinners stop and isRefreshing is cleared, so a later viewReflash loads again.
        recyclerView.hideMoreProgress();
        recyclerView.setRefreshing(false);
        isRefreshing = false;
    }

    @Override
    public void update2DeleteCircle(String circleId) {
        // Removes the first item whose id matches and stops there; an unknown id leaves the list
        // untouched.
        List<CircleItem> datas = circleAdapter.getDatas();
        for (int i = 0; i < datas.size(); i++) {
            LogUtils.ij("itemId:"+datas.get(i).getId());
            if (circleId.equals(datas.get(i).getId())) {
                datas.remove(i);
                circleAdapter.notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public void update2AddFavorite(int circlePosition, FavortItem addItem) {
        if (addItem != null) {
            // circlePosition must index the adapter's current list; a null addItem is ignored.
            circleAdapter.getDatas().get(circlePosition).getFavorters().add(addItem);
            circleAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void update2DeleteFavort(int circlePosition, String favortId) {
        List<FavortItem> items = circleAdapter.getDatas().get(circlePosition).getFavorters();
        for (int i = 0; i < items.size(); i++) {
            if (favortId.equals(items.get(i).getId())) {
                items.remove(i);
                circleAdapter.notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig) {

    }

    @Override
    public void update2AddComment(int circlePosition, CommentItem addItem) {
        LogUtils.i("update2AddComment");
        if (addItem != null) {
            circleAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void update2DeleteComment(int circlePosition, String commentId) {
        // Removes the first comment at that position whose id matches; an unknown id changes
        // nothing.
        List<CommentItem> items = circleAdapter.getDatas().get(circlePosition).getComments();
        for (int i = 0; i < items.size(); i++) {
            if (commentId.equals(items.get(i).getId())) {
                items.remove(i);
                circleAdapter.notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public Context getContext() {
        // This is the activity captured in onCreateView, so it is null before then.
        return hostContext;
    }

    @Override
    public void showLoading(String message) {

    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showError(String error) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.ij("onCreate:");
        isCreatedFlag = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.ij("onCreateView:");
        // rootView is kept across view recreations, so inflation, presenter creation and initView
        // run once per instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_friendcricle, container, false);
            hostContext = getActivity();
            requestType = getArguments().getInt("requestType");
            LogUtils.ij("onCreateView: requestType:" + requestType);
            circlePresenter = new CirclePresenter(this);
            initView(rootView);
        }
        return rootView;
    }

    /**
     * 列表为空时先显示本地缓存数据，然后刷新
     */
    public void setCreData(){
        // Returns early when the list already holds items, so revisiting the tab neither reads the
        // cache nor refreshes.
        if(circleAdapter.getDatas()!=null && circleAdapter.getDatas().size()>0){
            return;
        }
        cacheKey= Constant.K_FORUMID+requestType;
        String circleJsonCache = Mybase.getDataFromLocal(cacheKey,259200000L);
        if (!TextUtils.isEmpty(circleJsonCache)) {
            List<CircleItem> datas = DatasUtil.createCircleDatas2(circleJsonCache,cacheKey);
            if (datas != null && datas.size()>0) {
                // Cached ids become loadedIds, and the update count is zeroed so the cached
                // display shows no toast.
                loadedIds = new ArrayList<>();
                for (CircleItem circleItem:datas) {
                    loadedIds.add(circleItem.getId());
                }
                SharedPreferenceUtils.setIntSP(hostContext,Constant.K_UPDATE_NUM,0);
                update2loadData(1,datas);
            }
        }
        // Runs whether or not the cache gave data, so fresh data is always requested for an empty
        // list.
        viewReflash();
    }

    public void viewReflash(){
        // Stops overlapping refreshes. The flag is cleared in update2loadData and loadDataFailed.
        if(isRefreshing) return;
        isRefreshing=true;
        // Posting to the swipe view queues the spinner and the refresh on that view's UI thread.
        recyclerView.getSwipeToRefresh().post(new Runnable() {
            @Override
            public void run() {
                recyclerView.setRefreshing(true);
                refreshListener.onRefresh();
            }
        });
    }
    public void autoPlayVideo(RecyclerView view) {

        // Checks the RecyclerView's attached children 0 to visibleItemCount-1 and skips rows that
        // have no player.
        for (int i = 0; i < visibleItemCount; i++) {
            if (view == null || view.getChildAt(i)==null ||view.getChildAt(i).findViewById(R.id.video_player) == null) {
                continue;
            }
            SampleCoverVideo gsyVideoPlayer = view.getChildAt(i).findViewById(R.id.video_player);
            Rect currentRect = new Rect();
            gsyVideoPlayer.getLocalVisibleRect(currentRect);

            // 视屏控件的实际高度
            int videoHeight = gsyVideoPlayer.getHeight();

            // A player counts as fully visible when its visible rect spans from 0 to its full
            // height. The first such player is started if it is idle or in error, and the method
            // returns; if no player qualifies, every video is released.
            if (currentRect.top == 0 && currentRect.bottom == videoHeight) {
                if (gsyVideoPlayer.getCurrentState() == GSYBaseVideoPlayer.CURRENT_STATE_NORMAL || gsyVideoPlayer.getCurrentState() == GSYBaseVideoPlayer.CURRENT_STATE_ERROR) {
                    gsyVideoPlayer.getStartButton().performClick();
                }
                return;
            }
        }
        GSYVideoManager.releaseAllVideos();
    }

}
