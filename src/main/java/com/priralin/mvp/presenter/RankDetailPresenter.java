/*
 * Fetches rank data and feeds it to the view. loadData GETs the rank list from a url built by
 * url(), parses data.data into RankDetailItem objects with Gson and, for loadType 1, also the
 * optional data.my entry. Parse errors and transport errors both end in loadDataFailed. The
 * sponsored, right-image and read requests pass the raw JSON straight to the view and only log on
 * failure. Results arrive on the main thread through HttpUtils, and the view is held for the
 * presenter's whole lifetime.
 */
package com.priralin.mvp.presenter;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.priralin.constants.Constant;
import com.priralin.model.RankDetailItem;
import com.priralin.mvp.contract.RankDetailContract;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排行榜: 请求后台, 结果在主线程交给 view; 不用 view.getContext()(排行榜页返回 null)
 */
public class RankDetailPresenter {
    private final RankDetailContract.View view;

    public RankDetailPresenter(RankDetailContract.View view) {
        this.view = view;
    }

    /**
     * @param loadType    1 替换列表(并更新我的排名), 2 追加
     * @param list        榜单种类, 目前只有 1 (成绩排行)
     * @param params      查询条件: 月份或历史, 成绩项目, 榜单, 地区, 品牌, 车型, 年代, startIndex 和 num 分页
     * @param refreshType 页面的刷新方式, 只由页面自己使用
     */
    public void loadData(final int loadType, int list, Map<String, Object> params, int refreshType) {
        new HttpUtils().getJson(url(Constant.API_RANK_LIST, params), new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String json) {
                try {
                    // Expected shape: {"data":{"data":[...],"my":{...}}}; a missing data object or
                    // array throws JSONException and lands in the catch.
                    JSONObject data = new JSONObject(json).getJSONObject("data");
                    Gson gson = new Gson();
                    // The array goes back to a string so Gson can map it; the TypeToken keeps the
                    // List element type.
                    List<RankDetailItem> items = gson.fromJson(data.getJSONArray("data").toString(), new TypeToken<List<RankDetailItem>>() {
                    }.getType());
                    // Called first, so if parsing "my" below fails, the view gets both this list
                    // and loadDataFailed.
                    view.update2loadData(loadType, items);
                    if (loadType == 1) {
                        // null when the response has no "my" object.
                        view.update2MyRankData(data.has("my") ? gson.fromJson(data.getJSONObject("my").toString(), RankDetailItem.class) : null);
                    }
                } catch (JSONException | JsonParseException e) {
                    view.loadDataFailed();
                }
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                // Transport or non-2xx failure; the default log runs first.
                view.loadDataFailed();
            }
        });
    }

    //key 为页面缓存图片用的键, query 为查询串
    public void requestSponsored(final String key, String query) {
        // query is appended as is, and unlike url() no userId is added here.
        new HttpUtils().getJson(Constant.API_RANK_SPONSORED + "?" + query, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String json) {
                // Only success reaches the view; failures stop at the default log.
                view.update2Sponsored(key, json);
            }
        });
    }

    /**
     * Same url building as loadData, including the userId default.
     */
    public void requestRightImg(final String key, Map<String, Object> params) {
        new HttpUtils().getJson(url(Constant.API_RANK_FEEDINFO, params), new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String json) {
                view.update2RightImg(key, json);
            }
        });
    }

    //赞助商的动态已看过
    public void readSponsored(String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("sponsoredId", Constant.SPONSORED);
        // Sent as a form body with the two fields above.
        new HttpUtils().postMap(Constant.API_RANK_SPONSORED_READ, params, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String json) {
                view.readSponsored(json);
            }
        });
    }

    public void goDetail(int rank, RankDetailItem item) {
        view.goDetail(rank, item);
    }

    /**
     * params must be non-null. Example: base B with {num=10} and no userId gives B?userId=<current
     * id>&num=10; a userId in params replaces the default. Values pass through String.valueOf and
     * are encoded by Uri.Builder.
     */
    private static String url(String base, Map<String, Object> params) {
        Uri.Builder builder = Uri.parse(base).buildUpon();
        if (!params.containsKey("userId")) {
            builder.appendQueryParameter("userId", Constant.getUserId());
        }
        for (Map.Entry<String, Object> param : params.entrySet()) {
            builder.appendQueryParameter(param.getKey(), String.valueOf(param.getValue()));
        }
        return builder.build().toString();
    }
}
