/*
 * Shows the posts of one ranking list in a two-column grid and pages through them. onCreate
 * derives the list key from the param JSON and asks CirclePresenter for page 1. The presenter
 * calls back update2loadData, which replaces or appends the data and keeps infinite scroll on only
 * while a full page comes back. Taps come back through goDetail, and most other
 * CircleContract.View callbacks are left empty.
 */
package com.priralin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.priralin.R;
import com.priralin.adapter.BrandForumAdapter;
import com.priralin.adapter.Selector.SectionedSpanSizeLookup;
import com.priralin.constants.Constant;
import com.priralin.model.CircleItem;
import com.priralin.model.CommentConfig;
import com.priralin.model.CommentItem;
import com.priralin.model.FavortItem;
import com.priralin.mvp.contract.CircleContract;
import com.priralin.mvp.presenter.CirclePresenter;
import com.priralin.utils.SceneUtils;
import com.priralin.utils.StatusBarUtils;
import com.priralin.utils.StrUtils;
import com.priralin.widgets.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排行榜某个榜单的动态, 按日期分组; 参数 param: {feedNum, type 1 热门/2 国家/3 改装品牌/4 城市, carListName, carListId, parentName}
 */
public class DynamicListActivity extends BaseActivity implements CircleContract.View {
    /**
     * Request type passed to every loadData call from this screen.
     */
    public static final int REQUEST_TYPE = 7;

    public CirclePresenter presenter;
    public BrandForumAdapter adapter;
    public SuperRecyclerView recyclerView;
    public String listKey;
    /**
     * Page numbers start at 1; the page is reset to 1 on pull-to-refresh and raised before each
     * load-more request.
     */
    public int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, R.color.theme);
        setContentView(R.layout.activity_dynamic_list);
        // Stays empty if param cannot be parsed, which leaves a blank title and a null listKey.
        String title = "";
        try {
            JSONObject param = new JSONObject(getIntent().getStringExtra("param"));
            int type = param.getInt("type");
            title = param.getString("carListName");
            //与排行榜页记录最新动态id用的键一致: 城市用id, 其他用名称
            listKey = (type == 4 ? 2 : type) + "_" + (type == 4 ? param.getString("carListId") : title);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        initBackTitleBar(title);
        presenter = new CirclePresenter(this);
        adapter = new BrandForumAdapter(this);
        adapter.setCirclePresenter(presenter);
        adapter.setDatas(new ArrayList<CircleItem>());
        recyclerView = findViewById(R.id.recyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setSpanSizeLookup(new SectionedSpanSizeLookup(adapter, layoutManager));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setRefreshListener(() -> {
            page = 1;
            // The second argument 1 marks a fresh load; update2loadData replaces the data whenever
            // loadType is not 2.
            presenter.loadData(REQUEST_TYPE, 1, page, listKey);
        });
        presenter.loadData(REQUEST_TYPE, 1, page, listKey);
    }

    @Override
    public void update2loadData(int loadType, List<CircleItem> datas) {
        // Called for both refresh and load-more, so the refresh spinner is stopped in either case.
        recyclerView.setRefreshing(false);
        if (loadType == 2) {
            adapter.addDatas(datas);
        } else {
            adapter.setDatas(datas);
        }
        adapter.notifyDataSetChanged();
        // A full page (20 items in Chinese, 30 otherwise) keeps load-more on; a shorter page, for
        // example 12 items, removes the listener and ends paging.
        if (datas.size() == (Constant.isChinese() ? 20 : 30)) {
            recyclerView.setupMoreListener(new OnMoreListener() {
                @Override
                public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                    // Posted to the main thread with a 100 ms delay; ++page raises the page first,
                    // so the first load-more asks for page 2.
                    new Handler().postDelayed(() -> presenter.loadData(REQUEST_TYPE, 2, ++page, listKey), 100);
                }
            }, 1);
        } else {
            recyclerView.removeMoreListener();
            recyclerView.hideMoreProgress();
        }
    }

    @Override
    public void goDetail(int type, String id, CircleItem item) {
        // Type 1 opens the ranking detail web page, type 4 opens the author's profile, and any
        // other type opens the post detail screen with the item passed along.
        if (type == 1) {
            SceneUtils.goPage(this, Constant.URL_RANK_LISTDETAIL + "?id=" + id, StrUtils.getLocalText(R.string.scoreResult), null, 0);
        } else if (type == 4) {
            SceneUtils.toPersonPage(this, id, item.getUser().getUserName(), item.getUser().getHeadUrl());
        } else {
            startActivity(new Intent(this, DynamicDetailAcvitity.class).putExtra("circleId", id).putExtra("circleItem", item));
        }
    }

    @Override
    public void loadDataFailed() {
        // Clears both spinners, so neither a failed refresh nor a failed load-more keeps showing
        // progress.
        recyclerView.setRefreshing(false);
        recyclerView.hideMoreProgress();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void update2DeleteCircle(String circleId) {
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

    @Override
    public void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig) {
    }

    @Override
    public void showLoading(String msg) {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showError(String errorMsg) {
    }

    @Override
    public void onDestroy() {
        presenter.recycle();
        super.onDestroy();
    }
}
