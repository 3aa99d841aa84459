/*
 * Shows one of two lists in a SuperRecyclerView, and the "isFollow" intent extra picks which one:
 * a brand picker when the extra is absent (-1), or a paged follower/following list otherwise.
 * onCreate builds the adapter for that mode and calls refreshData, which shows the spinner and
 * runs the shared refresh listener. After a 500 ms delay that listener calls loadBrandList or
 * loadFollowList; each sets up its own title bar and fetches JSON through HttpUtils. Follow pages
 * of 20 are merged by update2loadData, while the brand picker returns its choice as JSON through
 * the application callback when Done is pressed.
 */
package com.priralin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.peldatix.ycstatusbarlib.bar.StateAppBar;

import com.priralin.CheYaApplication;
import com.priralin.R;
import com.priralin.adapter.ScoreInfoAdapter;
import com.priralin.constants.Constant;
import com.priralin.listener.ListPageItemListener;
import com.priralin.model.BrandInfo;
import com.priralin.model.User;
import com.priralin.mvp.presenter.HttpUtils;
import com.priralin.utils.DatasUtil;
import com.priralin.utils.LogUtils;
import com.priralin.utils.ResourcesUtil;
import com.priralin.utils.SceneUtils;
import com.priralin.utils.StatusBarUtils;
import com.priralin.widgets.TitleBar;
import com.google.gson.Gson;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListPageActivity extends BaseActivity {
    /**
     * Load types tell update2loadData whether to replace the adapter's rows (pull refresh, page 1)
     * or append to them (load more).
     */
    public static final int TYPE_PULLREFRESH = 1;
    public static final int TYPE_UPLOADREFRESH = 2;

    public Intent intent;
    public Context context;
    public TitleBar titleBar;

    /**
     * Used in brand mode only: it holds the server rows plus one trailing custom entry, and
     * selectedIndex indexes into it, staying -1 until a row is tapped.
     */
    public List<BrandInfo> brandList;
    public int selectedIndex = -1;
    /**
     * Text typed into the custom row; it is sent as brandName only when the custom row is selected
     * and the text is non-empty.
     */
    public String customBrandName = "";

    public SuperRecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public ScoreInfoAdapter adapter;
    public List<User> userList;
    public SwipeRefreshLayout.OnRefreshListener refreshListener;
    /**
     * Next page to request in follow mode; it is reset to 1 on pull refresh and incremented before
     * each load-more request.
     */
    public int page = 1;
    /**
     * Copied from the intent: -1 selects brand mode, 1 gives the followers title and any other
     * value the following title, and 0 also makes user ids come from followUser.
     */
    public int isFollow = -1;
    /**
     * 2 is the follow list and 3 the brand picker; the refresh and load-more runnables branch on
     * this value.
     */
    public int listMode;
    /**
     * Set to 1 once any follow row is clicked, and handed back by onBack under "isChange".
     */
    public int changed = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, R.color.theme);
        setContentView(R.layout.activity_listpage);
        context = this;

        recyclerView = (SuperRecyclerView) findViewById(R.id.mainRecycleView);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // Stretches the load-more progress view to the full width of the list.
        recyclerView.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The Handler is created on the main thread, so after the 500 ms delay the load
                // starts on the UI thread, once the spinner is already showing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listMode == 2) {
                            // A pull refresh always restarts paging from the first page.
                            page = 1;
                            loadFollowList(isFollow, page, TYPE_PULLREFRESH);
                        } else if (listMode == 3) {
                            loadBrandList();
                        }
                    }
                }, 500);
            }
        };
        recyclerView.setRefreshListener(refreshListener);
        intent = getIntent();
        isFollow = intent.getIntExtra("isFollow", -1);
        // Without the extra this screen is the brand picker, and the follow-mode fields (userList,
        // page, changed) are left unused.
        if (isFollow == -1) {
            listMode = 3;
            adapter = new ScoreInfoAdapter(this, 3);
            adapter.setOnItemClickListener(new ListPageItemListener() {
                @Override
                public void onItemClick(int position) {
                    selectedIndex = position;
                }

                @Override
                public void onSubFill(String inputBrand) {
                    customBrandName = inputBrand;
                }
            });
            brandList = new ArrayList<>();
            adapter.setModList(brandList);
            // The brand list arrives in a single request, so load-more is switched off for this
            // mode.
            recyclerView.removeMoreListener();
            recyclerView.hideMoreProgress();
        } else {
            // Follow mode uses a white status bar with dark icons in place of the theme color set
            // at the top of onCreate.
            StateAppBar.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white));
            cn.peldatix.ycstatusbarlib.utils.StatusBarUtils.StatusBarLightMode(this);
            listMode = 2;
            adapter = new ScoreInfoAdapter(this, 2);
            adapter.setOnItemClickListener(new ListPageItemListener() {
                @Override
                public void onItemClick(int position) {
                    changed = 1;
                }

                @Override
                public void onSubFill(String inputBrand) {
                }
            });
            userList = new ArrayList<>();
            // The adapter starts with an empty list; the first pull refresh replaces it through
            // setUserInfos.
            adapter.setUserInfos(userList);
        }
        recyclerView.setAdapter(adapter);
        // 显示下拉进度并加载列表数据
        refreshData();
    }

    /**
     * Used in brand mode only: it reads the title from the intent and adds a Done text action that
     * reports the chosen brand.
     */
    public final void initBrandTitleBar() {
        String title = intent.getStringExtra("title");
        titleBar = (TitleBar) findViewById(R.id.main_title_bar);
        titleBar.setTitle(title);
        titleBar.setTitleColor(getResources().getColor(R.color.black));
        titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        titleBar.setLeftImageResource(R.drawable.back_black);
        titleBar.setLeftVisible(true);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }

        });
        // Done
        TextView doneView = (TextView) titleBar.addAction(new TitleBar.TextAction("Done") {
            @Override
            public void performAction(View view) {
                try {
                    // When nothing is selected, Done does nothing and the screen stays open.
                    if (selectedIndex != -1) {
                        JSONObject obj = new JSONObject();
                        BrandInfo brandInfo = brandList.get(selectedIndex);
                        // Example: choosing the last (custom) row after typing "Foo" sends
                        // isCustom true with brandName "Foo", while choosing a server row sends
                        // isCustom false plus that row's id and brandName.
                        obj.put("isCustom", brandInfo.isCustom());
                        if (brandInfo.isCustom()) {
                            if (!TextUtils.isEmpty(customBrandName)) {
                                obj.put("brandName", customBrandName);
                            }
                        } else {
                            obj.put("id", brandInfo.getId());
                            obj.put("brandName", brandInfo.getBrandName());
                        }
                        LogUtils.i("performAction:" + obj.toString());
                        // The result goes to the application-level callback rather than through
                        // setResult, and then the activity finishes.
                        CheYaApplication.getCallback().onCallBack(obj.toString());
                        ListPageActivity.this.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public final void initFollowTitleBar(int isFollow) {
        String title = isFollow == 1 ? ResourcesUtil.getString("followers") : ResourcesUtil.getString("following");
        titleBar = (TitleBar) findViewById(R.id.main_title_bar);
        titleBar.setTitle(title);
        titleBar.setTitleColor(getResources().getColor(R.color.black));
        titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        titleBar.setLeftImageResource(R.drawable.back_black);
        titleBar.setLeftVisible(true);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }

        });
    }

    /**
     * Fetches the brands for the intent's "id", sent as modifiedId. On success it rebuilds
     * brandList in place and sets it on the adapter again.
     */
    public final void loadBrandList() {
        initBrandTitleBar();
        // 加载品牌列表信息
        final String modId = intent.getStringExtra("id");
        HttpUtils httpUtils = new HttpUtils();
        String url = Constant.API_MODEBRAND_LIST + "?modifiedId=" + modId;
        LogUtils.i("url:" + url);
        httpUtils.getJson(url, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String result) {
                try {
                    LogUtils.i("data:" + result);
                    JSONObject response = new JSONObject(result);
                    JSONObject dataObj = response.getJSONObject("data");
                    JSONArray array = dataObj.getJSONArray("modifiedBrand");
                    Gson gson = new Gson();
                    brandList.clear();
                    // The loop runs one step past the end of the array: with 3 brands, i = 0..2
                    // parse server entries and i = 3 appends a BrandInfo(true), so the custom row
                    // is always last.
                    for (int i = 0; i < (array.length() + 1); i++) {
                        BrandInfo modbrand;
                        if (i == array.length()) {
                            modbrand = new BrandInfo(true);
                        } else {
                            modbrand = gson.fromJson(array.getString(i), BrandInfo.class);
                            modbrand.setCustom(false);
                        }
                        // Every row starts out unselected.
                        modbrand.setSelect(false);
                        brandList.add(modbrand);
                    }
                    // Stops the spinner that refreshData or a swipe started.
                    recyclerView.setRefreshing(false);
                    adapter.setModList(brandList);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requests page pageNo with 20 items per page. The isFollow parameter shadows the field and
     * decides both the title and how ids are mapped, and loadType is passed through unchanged to
     * update2loadData.
     */
    public final void loadFollowList(final int isFollow, int pageNo, final int loadType) {
        final String otherUserId = intent.getStringExtra("otherUserId");
        initFollowTitleBar(isFollow);
        // 加载关注列表
        HttpUtils httpUtils = new HttpUtils();
        String url = Constant.API_PERSON_FOLLOWLIST + "?otherUserId=" + otherUserId + "&isFollow=" + isFollow + "&myId=" +
                Constant.getUserId() + "&page=" + pageNo + "&offsize=" + 20;
        LogUtils.i("url:" + url);
        httpUtils.getJson(url, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String result) {
                try {
                    LogUtils.ij(result);
                    JSONObject response = new JSONObject(result);
                    JSONObject dataObj = response.getJSONObject("data");
                    JSONArray array = dataObj.getJSONArray("data");
                    Gson gson = new Gson();
                    // Each response builds a local list, which either replaces or is appended to
                    // the adapter's rows depending on loadType.
                    List<User> userList = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        User user = gson.fromJson(array.getString(i), User.class);
                        // 关注和粉丝的数据有差
                        if (isFollow == 0) {
                            // For the following list (isFollow 0), each row's user id is taken
                            // from followUser.
                            user.setId(user.getFollowUser());
                        }
                        JSONObject userObj = array.getJSONObject(i);
                        // The avatar URL is read from "userIcon" in the raw JSON rather than
                        // through the Gson mapping.
                        user.setHeadUrl(DatasUtil.getString(userObj, "userIcon"));
                        // Only an item with a garage object shows its car.
                        if (userObj.optJSONObject("garage") != null) {
                            JSONObject garage = userObj.getJSONObject("garage");
                            String car = DatasUtil.getString(garage, "models");
                            // For the USA the car label becomes decade, brand and model joined by
                            // spaces; elsewhere it is the model alone.
                            if (Constant.isUSA()) {
                                car = DatasUtil.getString(garage, "carDecade") + " " +
                                        DatasUtil.getString(garage, "brandName") + " " + car;
                            }
                            user.setGradeInfo(car);
                        }
                        LogUtils.i("user:" + user.toString());
                        userList.add(user);
                    }
                    update2loadData(loadType, userList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A pull refresh stops the spinner and replaces the rows, a load-more appends to the adapter's
     * current list, and any other type only notifies the adapter.
     */
    public void update2loadData(int loadType, List<User> loadList) {
        if (loadType == TYPE_PULLREFRESH) {
            recyclerView.setRefreshing(false);
            adapter.setUserInfos(loadList);
        } else if (loadType == TYPE_UPLOADREFRESH) {
            adapter.getUserInfos().addAll(loadList);
        }
        adapter.notifyDataSetChanged();

        // 20 matches offsize in the request: a full page keeps load-more enabled, while for
        // example 13 rows turn it off. A last page of exactly 20 leaves it on, so the next request
        // comes back short and then turns it off.
        setMoreEnabled(loadList.size() == 20);
    }

    /**
     * 修改上拉加载更多状态
     *
     * @param hasMore 是否还有更多数据
     */
    public final void setMoreEnabled(boolean hasMore) {
        if (hasMore) {
            recyclerView.setupMoreListener(new OnMoreListener() {
                @Override
                public void onMoreAsked(final int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Only follow mode pages; brand mode never installs this listener,
                            // because loadBrandList never calls setMoreEnabled.
                            if (listMode == 2) {
                                // The page number is advanced before the request for the next
                                // page.
                                page++;
                                loadFollowList(isFollow, page, TYPE_UPLOADREFRESH);
                            }
                        }
                    }, 500);
                }
            }, 1);
        } else {
            recyclerView.removeMoreListener();
            recyclerView.hideMoreProgress();
        }
    }

    public final void refreshData() {
        // Posting to the swipe layout defers the work until the view's message queue runs, so
        // setRefreshing(true) can show the spinner even when called from onCreate.
        recyclerView.getSwipeToRefresh().post(new Runnable() {
            @Override
            public void run() {
                recyclerView.setRefreshing(true);  // 显示下拉进度条
                // Calls the same listener a swipe would, so the first load and every pull refresh
                // share one path.
                refreshListener.onRefresh();  //  调用listener回调
            }
        });
    }

    /**
     * Returns through SceneUtils with the value 2 and "isChange" set to changed, which is 0 or 1.
     */
    public final void onBack() {
        // 返回并带上是否有更新
        SceneUtils.goBack((Activity) context, 2, "isChange", changed);
    }
}
