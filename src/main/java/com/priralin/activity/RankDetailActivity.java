/*
 * Shows a ranked list of score entries for one car list, area or brand, filtered by score
 * category, time window and car model, and lets the user save the current model search as a custom
 * list. onCreate binds the views, builds the shared requestParams map from the JSON "param" intent
 * extra and builds the month tabs. After a 500 ms timer it fills the score-category tabs and
 * requests the first page. Every filter control (month tabs, month arrows, score tabs, search)
 * writes into requestParams and then calls loadData2, which hands the map to the presenter.
 * Results come back through update2loadData, which installs load-more paging when a page is full,
 * while other presenter callbacks fill the header image, the sponsored header and the pinned "my
 * rank" row.
 */
package com.priralin.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.peldatix.ycstatusbarlib.bar.StateAppBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.priralin.R;
import com.priralin.adapter.RankDetailAdapter;
import com.priralin.adapter.SearchItemArrayAdapter;
import com.priralin.adapter.auxiliary.SpacesItemDecoration;
import com.priralin.constants.Constant;
import com.priralin.listener.SoftKeyBoardListener;
import com.priralin.model.RankDetailItem;
import com.priralin.model.SponsoredInfo;
import com.priralin.mvp.contract.RankDetailContract;
import com.priralin.mvp.presenter.HttpUtils;
import com.priralin.mvp.presenter.RankDetailPresenter;
import com.priralin.utils.Bimp;
import com.priralin.utils.DensityUtil;
import com.priralin.utils.DialogViewUtil;
import com.priralin.utils.FontManager;
import com.priralin.utils.GlideCacheUtils;
import com.priralin.utils.GlideCircleTransform;
import com.priralin.utils.LogUtils;
import com.priralin.utils.LruCacheUtils;
import com.priralin.utils.ResourcesUtil;
import com.priralin.utils.SceneUtils;
import com.priralin.utils.SharedPreferenceUtils;
import com.priralin.utils.StrUtils;
import com.priralin.utils.SystemUtils;
import com.priralin.utils.UMsdkUtils;
import com.priralin.utils.Utils;
import com.priralin.widgets.CircleImageView;
import com.priralin.widgets.dialog.PickTimeAreaDialog;
import com.priralin.widgets.search.SearchView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.garrivo.bluetooth.MyBluetoothManger;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankDetailActivity extends BaseActivity implements RankDetailContract.View, View.OnClickListener {

    /**
     * Refresh modes for loadData2 and update2loadData. Mode 1 clears and replaces the list and
     * mode 2 appends a page; update2loadData also accepts 3, which replaces the data without
     * touching paging.
     */
    public static final int TYPE_PULLREFRESH = 1;
    public static final int TYPE_UPLOADREFRESH = 2;

    public static final int RESULTCODE_SEARCH_FINISH = 1000;
    public static final int RESULTCODE_SEARCH_SUCCESS = 1001;

    /**
     * Whole months from the fixed start month up to the month before the current one, oldest
     * first; monthIndex points into this list.
     */
    public List<MonthRange> monthRanges;
    public SponsoredInfo sponsoredInfo;
    public RankDetailPresenter presenter;
    public RankDetailAdapter rankAdapter;
    public LinearLayoutManager layoutManager;
    /**
     * Shared filter map that every request is built from. initRequestParams fills defaults and
     * intent values, the filter controls overwrite single keys, and loadData2, requestModels,
     * requestRightImg and addCustomList read it, so it must be built before any of them run.
     */
    public Map<String, Object> requestParams;
    /**
     * Title shown in the bar, taken from the intent "address" value and falling back to "ALL
     * CARS". Depending on listType it is sent as the car brand, the area name or the list name.
     */
    public String carName;
    public String parentName;
    public String userId;
    /**
     * Set only for listType 4, from the intent "id". It is separate from the "car_listId" map
     * entry, which is emptied for that type.
     */
    public String carListId;
    public String modelsFilter;

    public LinearLayout contentLayout;
    public TextView titleText;
    public TextView emptyText;
    public ImageView backButton;
    public FrameLayout preMonthLayout;
    public FrameLayout nextMonthLayout;
    public RelativeLayout feedLayout;
    public CircleImageView avatarImage;
    public ImageView pointImage;
    public TabLayout monthTabs;
    public LinearLayout modelTabLayout;

    public LinearLayout myRankLayout;
    public TextView myRankText;
    public TextView myNameText;
    public TextView myAddressText;
    public TextView myGarageText;
    public TextView myScoreTimeText;
    public CircleImageView myIconImage;

    public ListView searchTipsList;
    public RelativeLayout searchContentLayout;
    public TextView searchCancelText;
    public SearchView searchBar;
    public FrameLayout addRankLayout;
    public SuperRecyclerView rankRecyclerView;
    /**
     * Pixel width of 35dp, computed in onCreate; the search bar shrinks by this much when the add
     * button shows.
     */
    public int addCustomWidth;

    public String searchKeyword;
    /**
     * Taken from the intent "type", default 1. Types 2 and 3 are area lists (country and city), 4
     * is a brand list, and any other value is treated as a car list.
     */
    public int listType;
    public int monthIndex;
    /**
     * Count read from the right-image response "index". A value above 0 shows the pointImage dot,
     * and openFeedList resets it to 0.
     */
    public int feedNum;
    /**
     * Index into distanceTypes of the score tab selected at start. Intent values of 10 or more are
     * reduced by 10 in initRequestParams.
     */
    public int navType;
    /**
     * Vertical distance the content slides up while searching, recomputed at the start of each
     * slide animation.
     */
    public float searchOffset = 0;
    /**
     * Full width of the search bar, recorded in loadScoreNames or, if still 0, in expandSearch.
     * Every width animation returns to it or subtracts from it.
     */
    public int searchWidth = 0;
    public boolean isSearching = false;
    public boolean isFirstLoad = false;
    /**
     * Set while a custom-list post is pending, so onClick ignores further taps on the add button.
     */
    public boolean isRequesting = false;

    /**
     * One calendar month as a half-open range [startTime, endTime) in epoch seconds, with a
     * localized label; endTime equals the next month's startTime.
     */
    public class MonthRange {
        public int year;
        public long startTime;
        public long endTime;
        public String label;
    }

    /**
     * Server distance_type codes, one per score tab in tab order. Which ten-entry table is used
     * depends on mile units and locale.
     */
    public int[] distanceTypes;
    /**
     * Currently highlighted score tab, kept so a click handler can reset the old tab's colour.
     */
    public int selectedScoreIndex;

    /**
     * Runs inside Observable.create from initModelsData, on the subscribing thread because no
     * subscribeOn is set. It picks the code table, writes navType's code as distance_type, maps
     * each code to a display name and emits the array once. navType must lie in 0..9 or the index
     * lookup throws.
     */
    private void loadScoreNames(ObservableEmitter emitter) throws Throwable {
        // Records the bar's current width as the full width that later width animations return to.
        searchWidth = searchBar.getWidth();

        // Three tables of ten codes: one for mile units, and otherwise one for the Chinese locale
        // and one for all others. Position i in each table always belongs to score tab i.
        if (Constant.isMile()){
            distanceTypes = new int[]{ 10, 11, 12, 16, 13, 32, 31, 15, 17, 14};
        }else{
            if (Constant.isChinese()){
                distanceTypes = new int[]{ 0, 1, 2, 6, 3, 22, 21, 5, 7, 4};
            }else{
                distanceTypes = new int[]{ 0, 1, 12, 16, 3, 22, 21, 15, 17, 4};
            }
        }
        requestParams.put("distance_type", distanceTypes[navType]);

        String[] scoreNames = new String[distanceTypes.length];
        for (int i = 0; i < distanceTypes.length; i++) {
            scoreNames[i] = StrUtils.getScoreName4(distanceTypes[i]);
        }
        LogUtils.i("getScoreName4");
        // Single emission; the subscriber in initModelsData receives it on the main thread.
        emitter.onNext(scoreNames);
    }

    /**
     * Posts the current filter as a new custom list. Every requestParams entry is copied into
     * "selDesc", carBrand or address plus id are added according to listType, and the result is
     * sent as the JSON string "config_data". On success it hides the add button, records the model
     * in modelsFilter, restores the full bar width, stores the returned id as "customId" and
     * passes the whole map as JSON to the Bluetooth manager's addRank.
     */
    public final void addCustomList() {
        HttpUtils httpUtils = new HttpUtils();
        // Cleared by both callbacks; while it is true, onClick skips this method.
        isRequesting = true;
        Map<String, Object> params = new HashMap<>();
        JSONObject confObj = new JSONObject();
        JSONObject selDescObj = new JSONObject();
        try {
            for (Map.Entry<String, Object> entry : requestParams.entrySet()) {
                selDescObj.put(entry.getKey(), entry.getValue());
            }
            // Types 1 and 4 send carBrand with an empty id and type 0, and types 2 and 3 send
            // address with addressId and type 1. Any other listType adds neither and sends no
            // "type".
            if (this.listType == 1){
                selDescObj.put("carBrand", this.carName);
                selDescObj.put("id", "");
                params.put("type", 0);
            }else if (this.listType == 4){
                selDescObj.put("carBrand", this.carName);
                selDescObj.put("id", "");
                params.put("type", 0);
            }else if (this.listType == 2 || this.listType == 3){
                selDescObj.put("address", this.carName);
                selDescObj.put("id", requestParams.get("addressId"));
                params.put("type", 1);
            }

            // If a put throws, confObj may lack "selDesc", and the request is still sent with
            // whatever was built.
            confObj.put("selDesc", selDescObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("name", this.carName);
        params.put("config_data", confObj.toString());

        // The stored session id is appended as the "sid" query parameter only when it is
        // non-empty.
        String phpsession = SharedPreferenceUtils.get(this, Constant.K_PHP_SESSION, "");
        String url = Constant.API_ADD_CUSTOMLIST;
        if (!TextUtils.isEmpty(phpsession)){
            url += "?sid=" + phpsession;
        }
        httpUtils.postMap(url, params, new HttpUtils.HttpCallBack() {
            @Override
            public void onError(String msg) {
                LogUtils.i("meg:" + msg);
                isRequesting = false;
                super.onError(msg);
            }
            @Override
            public void onSusscess(String data) {
                LogUtils.i("data:" + data);
                isRequesting = false;
                addRankLayout.setVisibility(View.INVISIBLE);
                // For example, a models value "abc" appends "@abc,", so refreshAddButton's indexOf
                // check finds it and keeps the button hidden for that model.
                modelsFilter += "@" + requestParams.get("models") + ",";
                // Back to full width because the add button is now hidden.
                animateSearchWidth(searchBar.getWidth(), searchWidth);
                try {
                    JSONObject dataObj = new JSONObject(data);
                    dataObj = dataObj.getJSONObject("data");
                    dataObj = dataObj.getJSONObject("custom_list");
                    String id = dataObj.getString("id");
                    // Stored before the map is serialized, so the Bluetooth manager receives the
                    // id. The key also stays in requestParams for later requests.
                    requestParams.put("customId", id);

                    // If the response lacks data.custom_list.id, the JSONException skips this call
                    // and the toast, although the button is already hidden and the model already
                    // recorded.
                    MyBluetoothManger.getInstance().addRank(new JSONObject(requestParams).toString());

                    Toast.makeText(RankDetailActivity.this, "Added!", Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reverse of expandSearch: slides contentLayout from -searchOffset back to 0 over 500 ms,
     * hides the cancel text, then lets refreshAddButton choose the bar width and the add button's
     * visibility. The offset is recomputed the same way (searchContentLayout Y minus 8dp), so both
     * slides cover the same distance.
     */
    public final void collapseSearchBar(){
        searchOffset = searchContentLayout.getY() - DensityUtil.dip2px(this, 8);
        ObjectAnimator animator = ObjectAnimator.ofFloat(contentLayout, "translationY", new float[]{-searchOffset, 0});
        animator.setDuration(500);
        animator.start();
        searchCancelText.setVisibility(View.GONE);
        refreshAddButton();
    }

    /**
     * Builds a query string from the sponsor id, the user id and a version string. It creates an
     * empty SponsoredInfo if none exists yet and asks the presenter; the reply arrives in
     * update2Sponsored, which replaces sponsoredInfo.
     */
    public final void requestSponsored(){
        String params = "userId=" + Constant.SPONSORED +
                "&myId=" + userId
                + "&version=2.6.4";
        if (sponsoredInfo == null){
            sponsoredInfo = new SponsoredInfo();
        }
        presenter.requestSponsored("Sponsored_11177", params);
    }

    /**
     * Opens DynamicListActivity with JSON that describes this list. The type is 1 for car lists
     * (id from car_listId), 2 for country lists and 4 for city lists (both use addressId, and city
     * lists add parentName), or 3 for brand lists (id from the carListId field).
     */
    public final void openFeedList() {
        try {
            JSONObject paramObj = new JSONObject();
            // Put before feedNum is reset below, so the opened page receives the count that was
            // just showing; the unread dot is then hidden.
            paramObj.put("feedNum", feedNum);

            String carListName = carName;
            String carListId = "";

            int type = 1;
            if (listType == 2 || listType == 3){
                if (listType == 3){
                    type = 4;
                    paramObj.put("parentName", parentName);
                }else{
                    type = 2;
                }
                carListName = carName;
                carListId = (String)requestParams.get("addressId");
            } else if (listType == 4){
                type = 3;
                carListName = carName;
                carListId = this.carListId;
            } else{
                carListId = (String)requestParams.get("car_listId");
            }

            feedNum = 0;
            pointImage.setVisibility(View.GONE);

            paramObj.put("type", type);
            paramObj.put("carListName", carListName);
            paramObj.put("carListId", carListId);
            openAniActivity(DynamicListActivity.class, "param", paramObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets sort_type and the time window, then reloads. Sort 2 takes one month from monthRanges by
     * index, sort 0 runs from the first of the current month to now, and any other sort (the
     * history tab passes 1) leaves both times 0. startIndex is always reset to 0, and loadData2(0)
     * shows the loader without clearing the list.
     */
    public void changeNav(int sort, int index) {
        long startTime = 0;
        long endTime = 0;
        requestParams.put("sort_type", sort);
        if (sort == 2) {
            LogUtils.ij("index=" + index +",self.monthData.length:"+monthRanges.size());
            // An out-of-range index returns before any reload, although sort_type has already been
            // written. For example, tapping "previous" at index 0 asks for -1 and is ignored.
            if (index >= monthRanges.size() || index < 0){
                return;
            }

            // Index 0 is the oldest month, so at the last index (the newest) the later-month
            // arrow hides, and at index 0 the earlier-month arrow hides.
            if (index == monthRanges.size() - 1){
                LogUtils.ij("rankDetailPreMonth=");
                nextMonthLayout.setVisibility(View.INVISIBLE);
            }else{
                nextMonthLayout.setVisibility(View.VISIBLE);
            }
            if (index == 0){
                preMonthLayout.setVisibility(View.INVISIBLE);
            } else{
                preMonthLayout.setVisibility(View.VISIBLE);
            }
            // With 5 months, index 4 hides the next-month arrow and shows the previous-month
            // arrow, and index 0 does the opposite.
            monthIndex = index;
            MonthRange monthRange = monthRanges.get(index);
            startTime = monthRange.startTime;
            endTime = monthRange.endTime;
            LogUtils.ij("month=" + monthRange.label);
            // The middle tab's text follows the chosen month.
            monthTabs.getTabAt(1).setText(monthRange.label);
        } else if (sort == 0) {
            Calendar calendar=Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR); //获取系统年份
            int month = calendar.get(Calendar.MONTH) + 1; //获取系统月份
            // Builds a "year/month/01 00:00:00" string, parsed in the default time zone; dividing
            // the milliseconds by 1000 gives the epoch seconds the server expects.
            startTime = new Date(year + "/" + month + "/01 00:00:00").getTime() / 1000;
            Date currentDate = new Date();
            endTime = currentDate.getTime() / 1000;
        }

        requestParams.put("startIndex", 0);
        // Zero means no bound and is sent as an empty string.
        requestParams.put("start_time", startTime == 0 ? "" : startTime);
        requestParams.put("end_time", endTime == 0 ? "" : endTime);
        loadData2(0);
    }



    /**
     * Saves a Gson copy of the item in shared preferences under K_RANKLISTDETAIL for the detail
     * page to read, then opens the detail URL with the item id, rank index and modified-brand ids.
     * A "more" action is added to the page's right-side actions only when the item belongs to the
     * current user.
     */
    public final void openRankDetail(RankDetailItem data) {
        try {
            String modImgs = "";
            if (!TextUtils.isEmpty(data.getModifiedBrandIds())){
                modImgs = data.getModifiedBrandIds();
            }

            //1、深拷贝成员对象
            Gson gson = new Gson();
            // The JSON round trip produces a separate object, so what gets stored is independent
            // of the adapter's item.
            RankDetailItem deepCopy = gson.fromJson(gson.toJson(data), RankDetailItem.class);

            //2、利用SharePreference单例变量保存对象
            SharedPreferenceUtils.set(this, Constant.K_RANKLISTDETAIL, new Gson().toJson(deepCopy));

            int index = data.getIndex();
            // modImgs stays an empty string when the item has no modified-brand ids.
            String url = Constant.URL_RANK_LISTDETAIL + "?id=" + data.getId() + "&rankIndex=" + index+ "&modImgs=" + modImgs;

            JSONArray rightArray = new JSONArray();
            if(data.getUserId().equals(userId)){
                JSONObject moreAction = new JSONObject();
                moreAction.put("type", 1);
                moreAction.put("param", StrUtils.getLocalText(R.string.more));
                rightArray.put(moreAction);
            }

            SceneUtils.goPage(this, url, StrUtils.getLocalText(R.string.scoreResult), rightArray, 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the add button and slides contentLayout up by searchContentLayout's Y minus 8dp over
     * 500 ms, bringing the search area to the top. It then shows the cancel text and narrows the
     * bar by the cancel text's width.
     */
    public final void expandSearch(){
        LogUtils.i("goSearchModel");
        addRankLayout.setVisibility(View.INVISIBLE);

        searchOffset = searchContentLayout.getY() - DensityUtil.dip2px(this, 8);
        ObjectAnimator animator = ObjectAnimator.ofFloat(contentLayout, "translationY", new float[]{0, -searchOffset});
        animator.setDuration(500);
        animator.start();
        searchCancelText.setVisibility(View.VISIBLE);

        LogUtils.ij("mSearchViewWith:" + searchWidth);
        if (searchWidth == 0){
            searchWidth = searchBar.getWidth();
        }
        // For example, with searchWidth 900 px and a 120 px cancel text, the bar animates from its
        // current width to 780 px.
        animateSearchWidth(searchBar.getWidth(), searchWidth - searchCancelText.getWidth());
    }

    /**
     * Creates the presenter and the request map with defaults, then overlays values from the
     * intent's "param" JSON. It also builds the search list, recycler view, adapter and title, so
     * it must run after initView and before initMonthTabs, which reads listType and car_listId.
     */
    public final void initRequestParams() {
        modelsFilter = "";
        isRequesting = false;
        presenter = new RankDetailPresenter(this);
        requestParams = new HashMap<>();
        userId = Constant.getUserId();
        // Page size: 100, or 50 in the Chinese locale. update2loadData also compares against it to
        // decide whether more pages exist.
        int num = 100;
        if (Constant.isChinese()){
            num = 50;
        }
        requestParams.put("startIndex", 0);
        requestParams.put("num", num);

        requestParams.put("sort_type", 0);
        requestParams.put("car_listId", "");
        requestParams.put("distance_type", 10);
        requestParams.put("addressId", "");
        requestParams.put("brand_name", "");
        requestParams.put("models", "");
        requestParams.put("series", "");
        requestParams.put("drive_mode", "");
        requestParams.put("modifiedBrand", "");
        requestParams.put("car_decade_start", "");
        requestParams.put("car_decade_end", "");

        //解析上个页面过来的型别
        Intent intent = getIntent();
        String requestType = intent.getStringExtra("param");
        LogUtils.ij("requestType:"+requestType);
        String car_listId = "";
        boolean showSponsored = false;
        try {
            // If the extra cannot be parsed, the catch skips every intent value below and the
            // defaults from the map remain.
            JSONObject rankTypeObj = new JSONObject(requestType);
            if (rankTypeObj.has("id") && !TextUtils.isEmpty(rankTypeObj.getString("id"))){
                car_listId = rankTypeObj.getString("id");
            }
            listType = 1;
            if (rankTypeObj.has("type")){
                listType = rankTypeObj.getInt("type");
            }
            navType = 1;
            if (rankTypeObj.has("navType")){
                navType = rankTypeObj.getInt("navType");
            }
            LogUtils.ij("navType:"+navType);
            // For example, an intent navType of 13 becomes 3.
            if (navType >= 10){
                navType = navType - 10;
            }
            carName = "";
            if (rankTypeObj.has("address")){
                carName = rankTypeObj.getString("address");
            }
            if (TextUtils.isEmpty(carName)){
                carName = "ALL CARS";
            }
            String addressId = "";
            if (rankTypeObj.has("addressId")){
                addressId = rankTypeObj.getString("addressId");
            }

            parentName = "";
            if (rankTypeObj.has("parentName")){
                parentName = rankTypeObj.getString("parentName");
            }

            //上一页是热门榜
            if (listType == 1){
                UMsdkUtils.onEvent("RankDetail", "1_" + carName);

                // For car list "23" the time bounds are blank. initMonthTabs also skips setting
                // them for this id and selects the history tab.
                if (car_listId.equals("23")){
                    //不带startTime及endtime參數
                    requestParams.put("end_time", "");
                    requestParams.put("start_time", "");
                }
            } else if (listType == 2){
                //国家榜
                car_listId = rankTypeObj.getString("id");
                requestParams.put("addressId", addressId);
                UMsdkUtils.onEvent("RankDetail", "3_" + carName);

                // Area lists use sort_type 1 with no time bounds, matching the history tab that
                // initMonthTabs selects for them.
                requestParams.put("sort_type", 1);
                requestParams.put("end_time", "");
                requestParams.put("start_time", "");
            } else if (listType == 3){
                //城市榜
                car_listId = rankTypeObj.getString("id");
                requestParams.put("addressId", addressId);
                UMsdkUtils.onEvent("RankDetail", "3_" + parentName + "_" + carName);

                requestParams.put("sort_type", 1);
                requestParams.put("end_time", "");
                requestParams.put("start_time", "");

            } else if (listType == 4){
                //改装车
                requestParams.put("brand_name", carName);
                carListId = rankTypeObj.getString("id");
                car_listId = "";
                UMsdkUtils.onEvent("RankDetail", "2_" + carName);
            }

            requestParams.put("car_listId", car_listId);

            // The sponsored header is enabled for car list "2" or one particular car name. The
            // same flag selects adapter mode 1 further down.
            if (car_listId.equals("2") || carName.equals("BMW")){
                showSponsored = true;
                requestSponsored();
            }

            // Only when "models" is present. In that case "customParam" must also exist, or the
            // JSONException skips the rest. Empty decade values become -1, meaning no bound for
            // the decade picker. The model is recorded in modelsFilter as already saved and placed
            // in the search bar.
            if (rankTypeObj.has("models")){
                JSONObject customParam = rankTypeObj.getJSONObject("customParam");
                String models = rankTypeObj.getString("models");
                LogUtils.ij("models:" + models);
                String decade_start = customParam.getString("car_decade_start");
                if (!TextUtils.isEmpty(decade_start)){
                    // A non-numeric decade throws NumberFormatException, which this catch does not
                    // handle.
                    decadeStart = Integer.parseInt(decade_start);
                    requestParams.put("car_decade_start", decadeStart);
                } else
                    decadeStart = -1;

                String decade_end = customParam.getString("car_decade_end");
                if (!TextUtils.isEmpty(decade_end)){
                    decadeEnd = Integer.parseInt(decade_end);
                    requestParams.put("car_decade_end", decadeEnd);
                } else
                    decadeEnd = -1;

                modelsFilter = "@" + models + ",";

                requestParams.put("models", models);
                searchBar.setText(models);
            }

            rightImgCacheKey = Constant.K_RANKLIST + requestParams.get("carListId") + "_" + requestParams.get("brand_name") + "_" + requestParams.get("addressId");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Both lists must exist before initSearchList, which hands modelNames to the adapter; the
        // adapter and the filter code then share that list.
        modelNames = new ArrayList<String>();
        allModelNames = new ArrayList<String>();
        initSearchList();

        layoutManager = new LinearLayoutManager(this);
        rankRecyclerView.setLayoutManager(layoutManager);
        // Stretches the load-more progress view to full width.
        rankRecyclerView.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        rankRecyclerView.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(this,10)));
        // Adapter mode 1 when the sponsored header is enabled, else 0.
        rankAdapter = new RankDetailAdapter(this, showSponsored ? 1 : 0);
        rankAdapter.setCirclePresenter(presenter);
        rankRecyclerView.setAdapter(rankAdapter);
        titleText.setText(carName);

        FontManager.changeBoldFonts(modelTabLayout, this, "Microsoft-YaHei-Bold.ttf");
    }

    /**
     * Runs loadScoreNames, then on the main thread labels the ten tabs tv1..tv10 and colours the
     * tab at navType as selected. Each click handler moves the highlight, sets distance_type to
     * that tab's code and reloads with mode 1, which clears the list. The subscription is
     * registered through addSubscribe.
     */
    public final void initModelsData() {
        LogUtils.i("initModelsData");

        addSubscribe(Observable.create(emitter -> {
            loadScoreNames(emitter);
        })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer() {
                public void accept(Object value) throws Throwable {
                    String[] scoreNames = (String[]) value;
                    LogUtils.i("setNumColumns" + " navType:" + navType);
                    // Order and count must match distanceTypes and scoreNames, ten entries each.
                    final TextView[] tabs = {
                        findViewById(R.id.tv1),
                                findViewById(R.id.tv2),
                                findViewById(R.id.tv3),
                                findViewById(R.id.tv4),
                                findViewById(R.id.tv5),
                                findViewById(R.id.tv6),
                                findViewById(R.id.tv7),
                                findViewById(R.id.tv8),
                                findViewById(R.id.tv9),
                                findViewById(R.id.tv10)
                    };
                    for(int i = 0; i < tabs.length; i++){
                        final int index = i;
                        tabs[i].setText(scoreNames[i]);
                        if (navType == i){
                            selectedScoreIndex = i;
                            tabs[i].setTextColor(ContextCompat.getColor(RankDetailActivity.this, R.color.theme_h5));
                        } else{
                            tabs[i].setTextColor(ContextCompat.getColor(RankDetailActivity.this, R.color.color_707070));
                        }

                        tabs[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // selectedScoreIndex still names the previously highlighted tab
                                // here, so its colour is reset before the index moves.
                                tabs[selectedScoreIndex].setTextColor(ContextCompat.getColor(RankDetailActivity.this, R.color.color_707070));
                                selectedScoreIndex = index;
                                tabs[index].setTextColor(ContextCompat.getColor(RankDetailActivity.this, R.color.theme_h5));

                                requestParams.put("distance_type", distanceTypes[index]);
                                loadData2(TYPE_PULLREFRESH);
                            }
                        });
                    }
        }}));
    }

    /**
     * Start of the given month in seconds; a month past 12 rolls over to January of the next year.
     */
    public long getStartTime(int year, int month){
        if (month > 12){
            month = 1;
            ++year;
        }
        // Parsed in the default time zone; the result is in epoch seconds.
        return new Date(year + "/" + month + "/01 00:00:00").getTime() / 1000;
    }

    /**
     * Row-tap callback from the view contract; opens the same detail page as the pinned row.
     */
    @Override
    public void goDetail(int position, RankDetailItem data) {
        openRankDetail(data);
    }

    /**
     * Builds monthRanges from the fixed start year and month in the code up to the month before
     * now, then sets the three tabs: current month, previous month (browsed with the arrows) and
     * history. Except for area lists and car list "23", it also sets start_time and end_time to
     * the current month. The listener maps tab positions onto changeNav.
     */
    public final void initMonthTabs() {
        String[] monthText = {"Jan", "Feb", "Mar", "Apr", "May", "June", "July", "Aug", "Sept", "Oct", "Nov", "Dec"};
        monthRanges = new ArrayList<>();
        Calendar calendar=Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1 below.
        int month = calendar.get(Calendar.MONTH);
        int startYear = 2017,
            startMonth = 11;
        long startTime = getStartTime(startYear, startMonth);
        //11/1为起始时间
        int monthRange = (year - startYear) * 12 + (month + 1 - startMonth);
        MonthRange monthItem;
        for(int i=0; i < monthRange; i++){
            monthItem = new MonthRange();
            // Rolls 13 back to 1 before the label lookup, because getStartTime only rolls its own
            // argument.
            if (startMonth > 12){
                startMonth = 1;
                ++startYear;
            }
            monthItem.year = startYear;
            monthItem.label = "" + ResourcesUtil.getString(monthText[startMonth - 1]);

            monthItem.startTime = startTime;
            ++startMonth;
            monthItem.endTime = getStartTime(startYear, startMonth);

            monthRanges.add(monthItem);
            // Chaining each end to the next start keeps the ranges contiguous.
            startTime = monthItem.endTime;
        }

        // After the loop startMonth points at the current month and may be 13; it is normalized
        // here before indexing monthText.
        if (startMonth > 12){
            startMonth = 1;
            ++startYear;
        }

        String nowMonth = ResourcesUtil.getString(monthText[startMonth - 1]);
        // The newest entry, the previous month, is what the middle tab shows first.
        monthIndex = monthRanges.size() - 1;
        String preMonth = monthRanges.get(monthIndex).label;
        String car_listId = (String)requestParams.get("car_listId");
        if ((listType != 3) && (listType != 2) && !car_listId.equals("23")){
            // startTime now equals the end of the last range, i.e. the start of the current month.
            // In December startMonth + 1 is 13, which getStartTime rolls to January of the next
            // year.
            requestParams.put("start_time", startTime);
            requestParams.put("end_time", getStartTime(startYear, startMonth + 1));
        }

        LogUtils.ij("nowMonth:" + nowMonth +",preMonth:" + preMonth);

        monthTabs.addTab(monthTabs.newTab());
        monthTabs.addTab(monthTabs.newTab());
        monthTabs.addTab(monthTabs.newTab());
        monthTabs.getTabAt(0).setText(nowMonth);
        monthTabs.getTabAt(1).setText(preMonth);
        monthTabs.getTabAt(2).setText(R.string.history);
        // These lists start on the history tab, consistent with their blanked time bounds.
        if ((listType == 3) || (listType == 2) || car_listId.equals("23")){
            monthTabs.getTabAt(2).select();
        }
        LogUtils.ij("rankDetailMonthTab.getTabCount():"+monthTabs.getTabCount());
        // Added after the initial tab selection, so that selection does not trigger changeNav; the
        // first load comes from the timer in onCreate.
        monthTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // 参数TabLayout.Tab为选择的标签
                int position = tab.getPosition();
                LogUtils.ij("position:" + position);
                switch (position){
                    case 0:
                        nextMonthLayout.setVisibility(View.INVISIBLE);
                        preMonthLayout.setVisibility(View.INVISIBLE);
                        changeNav(0, 0);
                        break;
                    case 1:
                        // Returns to the month last browsed with the arrows rather than resetting
                        // to the newest.
                        changeNav(2, monthIndex);
                        break;
                    case 2:
                        nextMonthLayout.setVisibility(View.INVISIBLE);
                        preMonthLayout.setVisibility(View.INVISIBLE);
                        changeNav(1, 0);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    public SearchItemArrayAdapter searchTipsAdapter;
    public List<String> modelNames;
    public List<String> allModelNames;
    /**
     * -1 means no bound; set from the intent or from the decade picker.
     */
    public int decadeStart = -1;
    public int decadeEnd = -1;

    /**
     * Wires the search bar to the suggestion list and to this screen. Suggestions filter
     * allModelNames by case-insensitive substring, fetching from the server while that list is
     * empty. A search stores the keyword as "models" and reloads, the more button opens a decade
     * picker, and keyboard open and close drive expandSearch and collapseSearchBar.
     */
    public final void initSearchList() {
        searchTipsAdapter = new SearchItemArrayAdapter(this, R.layout.item_search_model, R.id.tv_model, modelNames);
        searchTipsList.setAdapter(searchTipsAdapter);
        searchBar.setListView(searchTipsList);
        searchBar.setSearchViewListener(new SearchView.SearchViewListener() {

            @Override
            public void onRefreshAutoComplete(final String text) {
                LogUtils.ij("onRefreshAutoComplete text:" + text);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        modelNames.clear();
                        searchTipsAdapter.setText(text);
                        // Once requestModels has filled allModelNames, filtering is local.
                        if (allModelNames != null && allModelNames.size() > 0){
                            for(String model : allModelNames) {
                                // Case-insensitive substring match: for example, the text "ab"
                                // matches "xAB1".
                                if (model.toLowerCase().indexOf(text.toLowerCase()) >= 0) {
                                    modelNames.add(model);
                                }
                            }
                            searchTipsAdapter.notifyDataSetChanged();
                        }else{
                            requestModels(text);
                        }
                    }
                });
            }

            @Override
            public void onSearch(String text) {
                LogUtils.ij("onSearch text:" + text);
                isSearching = true;
                searchKeyword = text;
                requestParams.put("models", text);
                loadData2(0);
            }

            @Override
            public void onMore() {
                PickTimeAreaDialog.Builder builder = new PickTimeAreaDialog.Builder(RankDetailActivity.this);
                builder.setPositiveButton(StrUtils.getLocalText(R.string.search), new PickTimeAreaDialog.DialogInterface() {
                    public void onClick(Dialog dialog, int start, int end) {
                        decadeStart = start;
                        decadeEnd = end;
                        dialog.dismiss();
                        // -1 on either side clears both bounds. start <= end sets both as strings.
                        // start > end closes the dialog without searching, though decadeStart and
                        // decadeEnd already hold the picked values.
                        if (start == -1 || end == -1){
                            requestParams.put("car_decade_start", "");
                            requestParams.put("car_decade_end", "");
                            searchBar.search();
                        }else if (start <= end){
                            requestParams.put("car_decade_start", "" + start);
                            requestParams.put("car_decade_end", "" + end);
                            searchBar.search();
                        }

                    }
                });

                builder.setTimePickerData(decadeStart, decadeEnd);
                builder.create().show();
            }

            @Override
            public void openKeyboard() {
                expandSearch();
            }

            @Override
            public void hideKeyboard() {
                collapseSearchBar();
            }
        });

        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
            }

            @Override
            public void keyBoardHide(int height) {
                // Keeps the search bar's own keyboard state in step when the keyboard is closed
                // outside it.
                if (searchBar.isShowKeyboard()) {
                    searchBar.hideKeyboard();
                }
            }
        });

    }

    /**
     * Binds the views, hides the my-rank row until update2MyRankData shows it, and routes the
     * listed clicks to onClick.
     */
    public final void initView() {
        contentLayout = findViewById(R.id.rankDeatailContent);
        titleText = findViewById(R.id.rankDetailTitle);
        emptyText = findViewById(R.id.rankDetailEmpty);
        preMonthLayout = findViewById(R.id.rankDetailPreMonth);
        nextMonthLayout = findViewById(R.id.rankDetailNextMonth);
        backButton = findViewById(R.id.rankDetailBack);
        feedLayout = findViewById(R.id.rankDetailFeedRl);
        avatarImage = findViewById(R.id.rankDetailCirCleImage);
        pointImage = findViewById(R.id.rankDetailPoint);
        monthTabs = findViewById(R.id.rankDetailMonthTab);
        modelTabLayout = findViewById(R.id.rankDetailModelTab);
        myRankLayout = findViewById(R.id.rankDetailMyLL);
        myRankText = findViewById(R.id.myRank);
        myNameText = findViewById(R.id.myNameTv);
        myAddressText = findViewById(R.id.myAddressTv);
        myGarageText = findViewById(R.id.myGarageTv);
        myScoreTimeText = findViewById(R.id.myScoreTimeTv);
        myIconImage = findViewById(R.id.myIcon);
        myRankLayout.setVisibility(View.GONE);
        searchTipsList = findViewById(R.id.search_lv_tips);
        searchContentLayout = findViewById(R.id.searchContent);
        searchCancelText = findViewById(R.id.searchCancle);
        searchBar = findViewById(R.id.searchView);
        addRankLayout = findViewById(R.id.searchAddRank);
        rankRecyclerView = findViewById(R.id.rankDetailMainRecyclerView);

        backButton.setOnClickListener(this);
        preMonthLayout.setOnClickListener(this);
        nextMonthLayout.setOnClickListener(this);
        feedLayout.setOnClickListener(this);
        searchContentLayout.setOnClickListener(this);
        searchCancelText.setOnClickListener(this);
        addRankLayout.setOnClickListener(this);
    }

    public String rightImgCacheKey;
    /**
     * Builds a forum key from K_FORUMID, a list-type prefix and an identifier, then uses it to
     * look up a stored forum id and a cached bitmap. The cached bitmap shows at once (or the
     * avatar is hidden), and the presenter is asked for fresh data; the reply reaches
     * update2RightImg with the same key, which is used as the download cache key. For example,
     * listType 3 with addressId "45" gives K_FORUMID + "7_2_45".
     */
    public final void requestRightImg() {
        Map<String, Object> params = new HashMap<>();
        String key = Constant.K_FORUMID;
        if (listType == 2 || listType == 3){
            key += "7_2_";
            if (listType == 3){
                key += (String)requestParams.get("addressId");
            }else{
                key += carName;
            }
            params.put("areaName", carName);
        } else if (listType == 4){
            key += "7_3_";
            String brandName = (String)requestParams.get("brand_name");
            params.put("brandName", brandName);
            key += brandName;
        } else{
            key += "7_1_";
            String carListId = (String)requestParams.get("car_listId");
            params.put("carListId", carListId);
            key += carName;
        }

        String forumId = SharedPreferenceUtils.get(this, key, "");
        params.put("forumId", forumId);
        params.put("userId", userId);
        params.put("version", "2.6.4");
        Bitmap bitmap = GlideCacheUtils.getBitmapFromFile(key);

        // The bitmap is read on the calling thread, and the view is changed on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bitmap != null) {
                    avatarImage.setImageBitmap(bitmap);
                } else{
                    avatarImage.setVisibility(View.INVISIBLE);
                }
            }
        });
        presenter.requestRightImg(key, params);
    }

    /**
     * Resets isRequesting. On the UI thread it clears the list for mode 1 and shows the loader
     * unless the mode is 2. startIndex is set to 0 so every reload begins at the first page, and
     * the map is passed to the presenter with the given refresh type.
     */
    public final void loadData2(final int refreshType) {
        isRequesting = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rankRecyclerView != null &&  refreshType == TYPE_PULLREFRESH) {
                    rankRecyclerView.clear();
                }
                if (refreshType != TYPE_UPLOADREFRESH){
                    DialogViewUtil.showBlackLoding(RankDetailActivity.this);
                }

            }
        });
        requestParams.put("startIndex", 0);
        if (requestParams == null){
            int num = 100;
            if (Constant.isChinese()){
                num = 50;
            }
            requestParams.put("num", num);

            requestParams.put("sort_type", 0);
            requestParams.put("car_listId", "");
            requestParams.put("distance_type", 10);
            requestParams.put("addressId", "");
            requestParams.put("brand_name", "");
            requestParams.put("models", "");
            requestParams.put("series", "");
            requestParams.put("drive_mode", "");
            requestParams.put("modifiedBrand", "");
            requestParams.put("car_decade_start", "");
            requestParams.put("car_decade_end", "");
        }

        presenter.loadData(TYPE_PULLREFRESH, 1, requestParams, refreshType);
    }

    /**
     * Fetches model names for the current car list and brand; the brand is URL-encoded and the
     * name is left empty. All names are appended to allModelNames, and those containing the
     * keyword case-insensitively (or all of them when the keyword is empty) go to modelNames. The
     * UI thread updates the suggestion adapter.
     */
    public final void requestModels(final String keyword) {
        String carListId = (String)requestParams.get("car_listId");
        String brandName = (String)requestParams.get("brand_name");
        String url = Constant.API_SEARCH_MODELS_BY_DIC + "?carlistid=" + carListId + "&brandname="+ Uri.encode(brandName) + "&name=";
        LogUtils.ij("requestModels url:" + url);

        new HttpUtils().getJson(url, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(final String data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.ij("requestModels data:", data);
                        JSONArray modelArray;
                        JSONObject obj;
                        try {
                            obj = new JSONObject(data);
                            modelArray = obj.getJSONArray("data");
                            if (modelArray != null && modelArray.length() > 0) {
                                for(int i = 0; i < modelArray.length(); i++){
                                    String model = modelArray.getString(i);
                                    // Once this list is non-empty, onRefreshAutoComplete filters
                                    // locally instead of calling here.
                                    allModelNames.add(model);
                                    if (!TextUtils.isEmpty(keyword)){
                                        if (model.toLowerCase().indexOf(keyword.toLowerCase()) >= 0){
                                            modelNames.add(model);
                                        }
                                    } else{
                                        modelNames.add(model);
                                    }
                                }
                                LogUtils.ij("modelList data:" + modelNames.size());
                            }
                            searchTipsAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * A ValueAnimator runs from start to end over 500 ms and writes each value into the bar's
     * layout width. The bar's layout params must be RelativeLayout.LayoutParams for the cast.
     */
    public final void animateSearchWidth(int start, int end){
        final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) searchBar.getLayoutParams();
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(500);
        //添加动画变化监听，在此完成数字的变化
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                //计算实时宽度
                int width = (int)valueAnimator.getAnimatedValue();
                lp.width = width;
                searchBar.setLayoutParams(lp);
            }
        });
        animator.start();
    }

    /**
     * Shows the add button and narrows the bar only when a search keyword exists, the list has
     * rows and the current models value is not in modelsFilter; otherwise it hides the button and
     * restores the full width. For example, searchWidth 900 px with addCustomWidth 105 px (35dp at
     * 3x density) gives 795 px.
     */
    public final void refreshAddButton() {
        int width = searchBar.getWidth();
        if (!TextUtils.isEmpty(searchKeyword) && (rankAdapter.getDatas().size() > 0) && (modelsFilter.indexOf("@" + requestParams.get("models") + ",") < 0)){
            addRankLayout.setVisibility(View.VISIBLE);
            // The bar shrinks by addCustomWidth, 35dp set in onCreate, to make room for the add
            // button.
            animateSearchWidth(width, searchWidth - addCustomWidth);
        }else{
            addRankLayout.setVisibility(View.INVISIBLE);
            animateSearchWidth(width, searchWidth);
        }
    }

    public void onBack() {
        finish();
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    /**
     * Every handled click first hides the suggestion list.
     */
    @Override
    public void onClick(View v) {
        if(searchTipsList != null){
            searchTipsList.setVisibility(View.GONE);
        }

        int index;
        switch (v.getId()) {
            case R.id.rankDetailBack://返回键
                onBack();
                break;
            case R.id.rankDetailFeedRl:
                openFeedList();
                break;
            // The list runs oldest first and changeNav ignores indexes outside it.
            case R.id.rankDetailPreMonth:
                // The list runs oldest first: "previous month" moves the index down and "next
                // month" moves it up; changeNav rejects any index outside the list.
                index = monthIndex - 1;
                changeNav(2, index);
                break;
            case R.id.rankDetailNextMonth:
                index = monthIndex + 1;
                changeNav(2, index);
                break;
            case R.id.searchCancle:
                searchBar.hideKeyboard();
                break;
            case R.id.searchContent:
                searchBar.openKeyboard();
                break;
            case R.id.searchAddRank:
                // Skipped while a previous post is still pending.
                if (!isRequesting){
                    addCustomList();
                }
                break;
        }
    }

    /**
     * Order matters: initView binds the views, initRequestParams needs them, and initMonthTabs
     * needs listType and requestParams. The loader is shown and the header image requested, then
     * 500 ms later, on the Timer thread, the score tabs are filled and the first page is requested
     * with mode 2 so a second loader is not shown.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank_detail);
        StateAppBar.setStatusBarColor(this, ContextCompat.getColor(this, R.color.theme));

        // 35dp in pixels for this screen's density.
        addCustomWidth = DensityUtil.dip2px(this, 35);

        initView();
        initRequestParams();
        initMonthTabs();
        DialogViewUtil.showBlackLoding(this);
        requestRightImg();
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                initModelsData();
                loadData2(TYPE_UPLOADREFRESH);
            }
        }, 500);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pauses Glide requests on the application context.
        Glide.with(getApplicationContext()).pauseRequests();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the keyboard when the screen leaves the foreground.
        if (searchBar != null) {
            searchBar.hideKeyboard();
        }
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void loadDataFailed() {

    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public Context getContext() {
        return null;
    }

    @Override
    public void readSponsored(String datas) {
        LogUtils.ij("readSponsored datas:" + datas);
    }

    /**
     * An item with a non-empty id shows the pinned row and gives the list 75dp of bottom padding
     * so its last rows stay visible above it; otherwise the padding is removed and the row hidden.
     * The score shows two decimals and "s" (4.567 becomes "4.57s"), the icon is scaled to 100, and
     * a tap opens the item's detail page.
     */
    @Override
    public void update2MyRankData(final RankDetailItem item) {
        if (item != null && !TextUtils.isEmpty(item.getId())){
            myRankLayout.setVisibility(View.VISIBLE);
            rankRecyclerView.setPadding(0, 0, 0, DensityUtil.dip2px(this, 75));

            String nameStr = Constant.isChinese() || Utils.isrTW() ? item.getUserChineseName() : item.getName();
            String iconUrl = Bimp.scaleImage(item.getIcon(), 100);
            // "city,province" by default; Chinese names use province first, and only when a
            // Chinese city name exists.
            String city = item.getCity() + "," + item.getProvince();

            if ((Constant.isChinese() || Utils.isrTW()) && !TextUtils.isEmpty(item.getCityChineseName())){
                city = item.getProvinceChineseName() + "," + item.getCityChineseName();
            }
            String model = item.getCar_decade() + " " + item.getBrand_name() + " " + item.getModels();
            myRankText.setText("" + item.getIndex());
            myNameText.setText(nameStr);
            myAddressText.setText(city);
            myGarageText.setText(model);
            myScoreTimeText.setText(StrUtils.format("%.2f", item.getResults()) + "s");

            //头像相关
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.backgrand_head)//圖片加載出來前，顯示的圖片
                .error(R.drawable.headicon)//圖片加載失敗後，顯示的圖片
                .transform(new GlideCircleTransform(this))
                .diskCacheStrategy(DiskCacheStrategy.ALL);
            // The Glide load is skipped once the activity is destroyed.
            if(!SystemUtils.isDestroy(this)){
                Glide.with(this).load(iconUrl).apply(options).into(myIconImage);
            }
            myRankLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openRankDetail(item);
                }
            });
        } else{
            rankRecyclerView.setPadding(0, 0, 0, 0);
            myRankLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only code 0 with a "data" object is used; other responses change nothing. It reads the feed
     * count from "index" and the image URL, scales the URL to 200 and downloads it under the key.
     * The callback shows the avatar and shows the dot only when feedNum is above 0.
     */
    @Override
    public void update2RightImg(String key, String data) {
        try {
            JSONObject obj = new JSONObject(data);
            int code = obj.getInt("code");
            if (code == 0) {
                if (!obj.has("data"))
                    return;
                obj = obj.getJSONObject("data");
                // Reset before reading, so a missing "index" leaves the count at 0.
                feedNum = 0;

                if (obj.has("index")){
                    feedNum = obj.getInt("index");
                }

                LogUtils.ij("num:" + feedNum);
                String imageUrl = "";
                if (obj.has("imageUrl")){
                    imageUrl = obj.getString("imageUrl");
                }

                LogUtils.ij("imageUrl:" + imageUrl);
                String imgUrl = "";

                if (!TextUtils.isEmpty(imageUrl)){
                    imgUrl = Bimp.scaleImage(imageUrl, 200);
                }

                LruCacheUtils lruCacheUtils = new LruCacheUtils(this, new LruCacheUtils.DownLoadBack() {
                    @Override
                    public void callBack(final Bitmap bitmap) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                avatarImage.setVisibility(View.VISIBLE);
                                if (feedNum > 0){
                                    pointImage.setVisibility(View.VISIBLE);
                                } else{
                                    pointImage.setVisibility(View.GONE);
                                }
                                avatarImage.setImageBitmap(bitmap);
                            }
                        });
                    }
                });
                lruCacheUtils.getBitmapFromNet(imgUrl, key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On code 0, parses "data" into SponsoredInfo, gives it to the adapter as the header and
     * downloads its icon scaled to 200. The bitmap goes into headerCircleView of the row at
     * position 0 only if that row is currently laid out.
     */
    @Override
    public void update2Sponsored(String key, String datas) {
        LogUtils.ij("update2Sponsored datas:" + datas);
        try {
            JSONObject obj = new JSONObject(datas);
            if (obj.has("code") && obj.getInt("code") == 0){
                String data = obj.getString("data");
                sponsoredInfo = new Gson().fromJson(data, SponsoredInfo.class);
                rankAdapter.setHeaderImg(sponsoredInfo);
                String iconUrl = sponsoredInfo.getIcon();
                String imgUrl = "";
                if (!TextUtils.isEmpty(iconUrl)){
                    imgUrl = Bimp.scaleImage(iconUrl, 200);
                }
                LruCacheUtils lruCacheUtils = new LruCacheUtils(this, new LruCacheUtils.DownLoadBack() {
                    @Override
                    public void callBack(final Bitmap bitmap) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                View itemView = layoutManager.findViewByPosition(0);
                                if (itemView != null){
                                    CircleImageView view = itemView.findViewById(R.id.headerCircleView);
                                    view.setImageBitmap(bitmap);
                                }
                            }
                        });
                    }
                });
                lruCacheUtils.getBitmapFromNet(imgUrl, key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the UI thread. Mode 1 hides the loader, replaces the rows, toggles the empty label,
     * updates the add button and reattaches the adapter. Mode 2 appends to the adapter's list.
     * Mode 3 replaces the rows and returns without notifying or touching paging. A full page (size
     * equal to "num") installs a load-more listener that, 100 ms after being asked, advances
     * startIndex by num and loads mode 2, for example 0, then 50, then 100 with num 50.
     */
    @Override
    public void update2loadData(final int loadType, final List<RankDetailItem> items) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadType == TYPE_PULLREFRESH){
                    DialogViewUtil.hide();
                    rankAdapter.setDatas(items);
                    if (items.size() == 0){
                        emptyText.setVisibility(View.VISIBLE);
                    } else{
                        emptyText.setVisibility(View.GONE);
                    }
                    // Called after setDatas because it checks the adapter's row count.
                    refreshAddButton();

                    rankRecyclerView.setAdapter(rankAdapter);
                }else if (loadType == TYPE_UPLOADREFRESH){//上拉加载更多
                    // Appends straight into the list the adapter returns, so the notify below
                    // shows the new rows.
                    rankAdapter.getDatas().addAll(items);
                }else if (loadType == 3){
                    rankAdapter.setDatas(items);
                    return;
                }

                rankAdapter.notifyDataSetChanged();

                final int num = (int) requestParams.get("num");
                // A short page is taken as the last page. When the total is an exact multiple of
                // num, one extra request returns 0 rows and removes the listener.
                if (items.size() == num) {
                    rankRecyclerView.setupMoreListener(new OnMoreListener() {
                        @Override
                        public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    int startIndex = (int) requestParams.get("startIndex");
                                    requestParams.put("startIndex", startIndex + num);
                                    presenter.loadData(TYPE_UPLOADREFRESH, 1, requestParams, 0);
                                }
                            }, 100);
                        }
                    }, 1);
                } else{
                    rankRecyclerView.removeMoreListener();
                    rankRecyclerView.hideMoreProgress();
                }
            }
        });
    }

}
