/*
 * Shows a pull-to-refresh, load-more feed of circle posts and acts as the view that
 * CirclePresenter reports back to through the update2 callbacks, each of which edits the adapter's
 * list in place and redraws it. Opening the comment editor stores a CommentConfig and shows the
 * soft keyboard. A global layout listener then measures the keyboard and scrolls the feed so the
 * chosen post sits just above the editor. Video playback through GSYVideoManager follows the
 * lifecycle and is released when the playing row scrolls out of view. Results from the publish,
 * detail and profile pages trigger a refresh, a reload or the removal of one post.
 */
package com.priralin.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.priralin.R;
import com.priralin.adapter.CircleAdapter;
import com.priralin.constants.Constant;
import com.priralin.model.CircleItem;
import com.priralin.model.CommentConfig;
import com.priralin.model.CommentItem;
import com.priralin.model.FavortItem;
import com.priralin.mvp.contract.CircleContract;
import com.priralin.mvp.presenter.CirclePresenter;
import com.priralin.mvp.presenter.HttpUtils;
import com.priralin.utils.CommonUtils;
import com.priralin.utils.LogUtils;
import com.priralin.utils.SceneUtils;
import com.priralin.utils.StatusBarUtils;
import com.priralin.utils.StrUtils;
import com.priralin.widgets.TitleBar;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendCricleActivity extends BaseActivity implements CircleContract.View {
    public static final int PHOTO_MANY = 1002;
    public static final String TAG = MainActivity.class.getSimpleName();
    public SuperRecyclerView recyclerView;
    public CircleAdapter adapter;
    public CirclePresenter presenter;
    public LinearLayoutManager layoutManager;
    public LinearLayout editTextBodyLayout;
    public EditText commentEditText;
    public TextView sendView;
    public int screenHeight;//屏幕高度，用于计算列表偏移
    public int editTextBodyHeight;//底部编辑框的高度，用于计算列表偏移
    public int keyboardHeight;//键盘的高度，用于计算列表偏移
    public int itemHeight;//点击item的高度，用于计算列表偏移
    public int replyOffset;//回复评论时候的偏移量
    public TitleBar titleBar;
    public RelativeLayout bodyLayout;
    public CommentConfig commentConfig;
    public Context context;
    public SwipeRefreshLayout.OnRefreshListener refreshListener;
    /**
     * One-based page number: reset to 1 on refresh, incremented before each load-more request, and
     * reused unchanged when a detail page reports a change.
     */
    public int pageIndex = 1;
    /**
     * Set only when a post page is opened, so a later delete result removes the post last opened
     * from here; opening a profile leaves it as it was.
     */
    public String circleId;//动态id
    /**
     * Blocks rotation-driven full screen while the activity is not in the foreground.
     */
    public boolean paused = false;//是否执行了页面暂停;
    /**
     * Request code shared by the detail and profile pages.
     */
    public static final int GOPAGE_ISCHANGE = 2;
    /**
     * Value of the "isRefresh" extra that makes a publish result reload the feed.
     */
    public static final int GOPAGE_ISREFRESH = 1;//发表内容成功返回刷新数据

    /**
     * 根据点击的item的位置，以及传递过来的评论的类型，计算出弹出键盘后列表需要偏移的距离
     */
    public final int computeListOffset(CommentConfig commentConfig) {
        if (commentConfig == null) {
            return 0;
        }
        // The offset is measured from the list top, which sits below the title bar. For example:
        // screen 1920, item 300, keyboard 800, editor 120 and title 150 give 550, so the item's
        // bottom lands at 150 + 550 + 300 = 1000, which is exactly 1920 - 800 - 120, the top of
        // the editor.
        int listOffset = screenHeight - itemHeight - keyboardHeight - editTextBodyHeight - titleBar.getHeight();

        // A reply sits lower inside the post than a new comment, so the list is shifted by the
        // extra reply offset.
        if (commentConfig.commentType == CommentConfig.Type.REPLY) {
            listOffset += replyOffset;
        }
        return listOffset;
    }


    /**
     * 初始化 TitleBar
     */
    public final void initTitleBar() {
        titleBar = findViewById(R.id.main_title_bar);
        titleBar.setTitle("朋友圈");
        titleBar.setTitleColor(getResources().getColor(R.color.black));
        titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        ImageView actionView = (ImageView) titleBar.addAction(new TitleBar.ImageAction(R.drawable.dongtai_fatie) {
            @Override
            public void performAction(View view) {
                Intent intent = new Intent(FriendCricleActivity.this, PublishedActivity.class);
                // Request code 1 is the publish branch in onActivityResult.
                startActivityForResult(intent,1);
            }
        });
        titleBar.setLeftImageResource(R.drawable.back_black);
        titleBar.setLeftVisible(true);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public final void initData() {
    }
    /**
     * 记录点击Item的高度
     */
    public final void recordItemHeight(CommentConfig commentConfig) {
        if(commentConfig == null){
            return ;
        }
        int firstPos = layoutManager.findFirstVisibleItemPosition();
        // getChildAt takes an index among attached child views, not an adapter position, so the
        // first visible position is subtracted. If the post is not laid out, the lookup yields
        // null and the previous itemHeight is kept.
        View itemView = layoutManager.getChildAt(commentConfig.circlePosition - firstPos);
        if (itemView != null) {
            itemHeight = itemView.getHeight();
        }
    }

    /**
     * 退出自动横屏
     */
    public final void exitAutoLand() {
        // Only lists that rotate videos automatically have landscape state to undo.
        if (adapter != null && adapter.getListNeedAutoLand()) {
            adapter.onBackPressed();
        }
    }

    /**
     * 监听键盘
     */
    public final void setupKeyboardListener() {
        bodyLayout = (RelativeLayout) findViewById(R.id.bodyLayout);
        bodyLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                //获取root在窗体的可视区域
                bodyLayout.getWindowVisibleDisplayFrame(rect);
                int statusBarH = getStatusBarHeight();//获取状态栏高度
                int screenH = bodyLayout.getRootView().getHeight();
                int status = rect.top;
                // Pinning the top to the status bar height makes the visible height comparable
                // whether or not the frame already excludes the status bar.
                if (status != statusBarH) {
                    rect.top = statusBarH;
                }

                // With no keyboard this is about the status bar height, e.g. 1920 - (1920 - 72) =
                // 72. With a keyboard whose top is at 1100 it is 1920 - (1100 - 72) = 892.
                int keyboardH = screenH - (rect.bottom - rect.top);

                // Global layout fires on every layout pass. Without this check, each pass would
                // rescroll the list or re-hide the editor.
                if (keyboardH == keyboardHeight) { //有变化时才处理
                    return;
                }

                keyboardHeight = keyboardH;
                screenHeight = screenH;//应用屏幕的高度
                editTextBodyHeight = editTextBodyLayout.getHeight();

                // Small values such as the status bar are treated as no keyboard. If the keyboard
                // is dismissed directly, this also closes the editor and clears commentConfig, and
                // the relayout that follows returns early at the check above.
                if (keyboardH < 150) {//说明是隐藏键盘的情况
                    updateEditTextBodyVisible(View.GONE, null);
                    return;
                }
                //偏移listview
                if (layoutManager != null && commentConfig != null) {
                    // Runs once the keyboard height is known, so the offset uses the current
                    // keyboard and editor sizes.
                    layoutManager.scrollToPositionWithOffset(commentConfig.circlePosition, computeListOffset(commentConfig));
                }
            }
        });
    }

    /**
     * 进行下拉刷新
     */
    public final void refreshData() {
        // Posting to the swipe view's queue delays the spinner until the view can show it. The
        // listener is invoked by hand because turning the spinner on from code does not call it.
        recyclerView.getSwipeToRefresh().post(new Runnable() {
            @Override
            public void run() {
                recyclerView.setRefreshing(true);
                refreshListener.onRefresh();
            }
        });
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform dimension by name and falls back to 0 when the identifier does not
        // exist.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void goDetail(int type, String id, CircleItem item) {
        LogUtils.i("id:"+id);
        if (type == 1) {//网站
            circleId = id;
            try {
                JSONArray param = new JSONArray();
                JSONObject moreItem = new JSONObject();
                moreItem.put("type", 1);
                moreItem.put("param", "more");
                param.put(moreItem);
                // The post id goes into the page URL as the id query parameter, and request code
                // 200 marks the result.
                SceneUtils.goPageForResult(200, this,
                        Constant.URL_RANK_LISTDETAIL + "?id=" + id, StrUtils.getLocalText(R.string.scoreResult), param, 0);
            } catch (JSONException e) {
                e.printStackTrace();

            }
        } else if (type==4){//点击用户头像
            LogUtils.i("userid:"+id);
            Intent intent = new Intent(this, PersonalPageActivity.class);
            intent.putExtra("userId", id);
            // Both the profile and the detail page use request code GOPAGE_ISCHANGE and are handled
            // in the same onActivityResult branch.
            startActivityForResult(intent,GOPAGE_ISCHANGE);
        }else {
            // Any type other than 1 and 4 opens the post detail page.
            circleId = id;
            Intent intent = new Intent(this, DynamicDetailAcvitity.class);
            intent.putExtra("circleId", id);
            startActivityForResult(intent,GOPAGE_ISCHANGE);
        }
    }

    @SuppressLint({"ClickableViewAccessibility", "InlinedApi"})
    @SuppressWarnings("unchecked")
    public final void initView() {
        // The title bar is set up first because computeListOffset reads its height.
        initTitleBar();

        recyclerView = (SuperRecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Stretches the load-more footer across the full row width.
        recyclerView.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the editor is open, a touch on the list only closes it; returning true
                // keeps the tap from also reaching a post.
                if(editTextBodyLayout.getVisibility() == View.VISIBLE ){
                    updateEditTextBodyVisible(View.GONE, null);
                    return true;
                }
                return false;
            }
        });
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The second argument is 1, the value that update2loadData treats as a
                        // full replace; the values 2 and 3 used below match its append and reload
                        // branches.
                        pageIndex = 1;
                        presenter.loadData(1,1,pageIndex,null);
                    }
                }, 100);
            }
        };
        recyclerView.setRefreshListener(refreshListener);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                //大于等于0说明有播放
                if (GSYVideoManager.instance().getPlayPosition() >= 0) {
                    //当前播放的位置
                    int position = GSYVideoManager.instance().getPlayPosition();
                    //超出范围时释放视频
                    if ( position < firstVisibleItem || position > lastVisibleItem) {
                        GSYVideoManager.releaseAllVideos();
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        // The presenter already exists here because onCreate builds it before calling initView.
        adapter = new CircleAdapter(this, false);
        adapter.setCirclePresenter(presenter);
        recyclerView.setAdapter(adapter);

        editTextBodyLayout = (LinearLayout) findViewById(R.id.editTextBodyLl);
        commentEditText = (EditText) findViewById(R.id.circleEt);
        sendView = (TextView) findViewById(R.id.sendIv);
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    String content = commentEditText.getText().toString().trim();
                    // Text made only of whitespace counts as empty and is never sent.
                    if (TextUtils.isEmpty(content)) {
                        Toast.makeText(context,"No post",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Map<String, Object> params = new HashMap<>();
                    JSONObject record = new JSONObject();
                    try {
                        // The request stores the untrimmed text, while the presenter call below
                        // receives the trimmed content.
                        record.put("comments", commentEditText.getText()
                                .toString());
                        // Reads commentConfig, so the editor must have been opened with a non-null
                        // config; the post id goes in as forumId and the reply user's id as
                        // userId.
                        record.put("forumId", commentConfig.id);
                        record.put("isDelete", 0);
                        record.put("parentId", "");
                        record.put("userId", commentConfig.replyUser.getId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    params.put("record", record.toString());
                    LogUtils.i("object:"+record.toString());
                    // Captured before the request because the field is replaced or set to null
                    // whenever the editor opens or closes, which can happen before the response
                    // arrives.
                    final CommentConfig sentConfig = commentConfig;
                    new HttpUtils().postMap(Constant.API_COMMENT_ADD, params, new HttpUtils.HttpCallBack(){

                        @Override
                        public void onSusscess(String value){
                            LogUtils.i("onSusscess:"+value);

                            // The position is the one the comment was sent for; the editor may
                            // have closed since.
                            CircleItem item = adapter.getDatas().get(sentConfig.circlePosition);

                            Toast.makeText(context,"Commented.",Toast.LENGTH_SHORT).show();
                            // Closing the editor also hides the keyboard and clears the stored
                            // config.
                            updateEditTextBodyVisible(View.GONE, null);
                        }
                    });
                    // Runs right after the request is queued, without waiting for its callback,
                    // and uses the current config.
                    presenter.addComment(content, commentConfig);
                }
            }
        });
        // Registered last because the listener reads editTextBodyLayout, which is looked up above.
        setupKeyboardListener();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtils.i("RESULT_OK data:"+RESULT_OK+",requestCode:"+requestCode+",resultCode:"+resultCode);
        if (requestCode == 1 ) {
            // Missing data counts as 0, so a cancelled publish page changes nothing.
            int isRefresh = data != null ? data.getIntExtra("isRefresh", 0) : 0;
            if (isRefresh == GOPAGE_ISREFRESH){
                refreshData();
                LogUtils.i("isRefresh:"+isRefresh);
            }
        } else if (requestCode == GOPAGE_ISCHANGE) {
            // RESULT_DELETE removes the post whose id was stored in circleId when the page was
            // opened.
            if (resultCode == DynamicDetailAcvitity.RESULT_DELETE){
                LogUtils.ij("circleId:"+circleId);
                // An empty id means no post page has been opened, so there is nothing to remove.
                if (!TextUtils.isEmpty(circleId)) {
                    update2DeleteCircle(circleId);
                }
            }else {
                // An intent with no extras is ignored, so a plain back press causes no reload.
                if(data != null && data.getExtras() != null && !data.getExtras().isEmpty()){
                    int isChange = data.getIntExtra("isChange", 0);
                    if (isChange == 1){
                        LogUtils.i("isChange:"+isChange+",pager:"+pageIndex);

                        // Reloads up to the current page with loadType 3, which replaces the list
                        // but leaves the load-more listener as it is.
                        presenter.loadData(1,3,pageIndex,null);
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Landscape is undone before the full-screen check, so one back press can do both.
        exitAutoLand();
        //如果全屏，退出全屏
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //如果旋转了就全屏
        if (adapter != null && adapter.getListNeedAutoLand() && !paused) {
            adapter.onConfigurationChanged(this, newConfig);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, R.color.theme);
        setContentView(R.layout.activity_friendcricle);
        // The presenter must exist before initView hands it to the adapter, and refreshData must
        // come last because it calls the listener that initView creates.
        presenter = new CirclePresenter(this);
        context = this;
        initView();
        initData();
        refreshData();
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            // The presenter is released before the activity and its videos are torn down.
            presenter.recycle();
        }
        super.onDestroy();
        GSYVideoManager.releaseAllVideos();
        if (adapter != null) {
            adapter.onDestroy();
        }
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void loadDataFailed() {

    }

    @Override
    public void showError(String toast) {

    }

    @Override
    public void showLoading(String toast) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //监控/拦截/屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if(editTextBodyLayout != null && editTextBodyLayout.getVisibility() == View.VISIBLE){
                updateEditTextBodyVisible(View.GONE, null);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        GSYVideoManager.onPause();
        // Read by onConfigurationChanged.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        GSYVideoManager.onResume();
        paused = false;
    }

    @Override
    public void update2AddComment(int circlePosition, CommentItem addItem) {
        LogUtils.i("update2AddComment");
        if (addItem != null) {
            // circlePosition must be a valid index into the adapter's list. Both the count and the
            // comment list are updated so that they stay in step.
            CircleItem item = adapter.getDatas().get(circlePosition);
            item.setCommentNum(item.getCommentNum()+1);
            item.getComments().add(addItem);
            adapter.notifyDataSetChanged();
        }
        // The input is cleared even when no comment came back.
        commentEditText.setText("");
    }

    @Override
    public void update2AddFavorite(int circlePosition, FavortItem addItem) {
        if (addItem != null) {
            // Appends without checking whether the like is already in the list.
            adapter.getDatas().get(circlePosition).getFavorters().add(addItem);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void update2DeleteCircle(String circleId) {
        List<CircleItem> items = adapter.getDatas();
        // Removes only the first post with a matching id and stops; an id that is not in the list
        // changes nothing. The id must not be null, since equals is called on it.
        for (int i = 0; i < items.size(); i++) {
            if (circleId.equals(items.get(i).getId())) {
                items.remove(i);
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public void update2DeleteComment(int circlePosition, String commentId) {
        // Removes the first comment whose id matches; no match leaves the list unchanged.
        List<CommentItem> items = adapter.getDatas().get(circlePosition).getComments();
        for (int i = 0; i < items.size(); i++) {
            if (commentId.equals(items.get(i).getId())) {
                items.remove(i);
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public void update2DeleteFavort(int circlePosition, String favortId) {
        // Same first-match removal for likes on the post at circlePosition.
        List<FavortItem> items = adapter.getDatas().get(circlePosition).getFavorters();
        for (int i = 0; i < items.size(); i++) {
            if (favortId.equals(items.get(i).getId())) {
                items.remove(i);
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public void update2loadData(int loadType, List<CircleItem> datas) {
        // Type 1 is a refresh: it stops the spinner and replaces the list. Type 2 appends a page.
        // Type 3 replaces the list and returns before the load-more setup.
        if (loadType == 1) {
            recyclerView.setRefreshing(false);
            adapter.setDatas(datas);
        } else if (loadType == 2) {
            adapter.getDatas().addAll(datas);
        } else if (loadType == 3) {
            adapter.setDatas(datas);
            adapter.notifyDataSetChanged();
            return;
        }
        adapter.notifyDataSetChanged();
        // Load more stays on only while the list holds fewer than 46 posts. For example, 40 posts
        // reinstall the listener with a threshold of 1, while 46 remove it and hide the footer.
        if (adapter.getDatas().size() < 46){
            recyclerView.setupMoreListener(new OnMoreListener() {
                @Override
                public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The page number is advanced before the request, so each call asks
                            // for the next page.
                            pageIndex++;
                            presenter.loadData(1,2,pageIndex,null);
                        }
                    }, 100);
                }
            },1);
        }else{
            recyclerView.removeMoreListener();
            recyclerView.hideMoreProgress();
        }
    }

    /**
     * 用于评论或回复后编辑框显示和隐藏的控制
     */
    @Override
    public void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig) {
        // Hiding passes null, which clears the config the keyboard listener uses to scroll, so no
        // scroll happens after the editor closes.
        this.commentConfig = commentConfig;
        editTextBodyLayout.setVisibility(visibility);
        // The item height is recorded before the keyboard appears, so the layout listener's offset
        // uses the height of the post just tapped.
        recordItemHeight(commentConfig);
        if (View.VISIBLE == visibility) {
            commentEditText.requestFocus();
            //弹出键盘
            CommonUtils.showSoftInput(commentEditText.getContext(), commentEditText);

        } else if (View.GONE == visibility) {
            //隐藏键盘
            CommonUtils.hideSoftInput(commentEditText.getContext(),commentEditText);
        }
    }
}
