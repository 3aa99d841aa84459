/*
 * Loads pages of the feed and hands them to the view. loadData builds a GET url and parses the
 * body with DatasUtil; for page 1 it also records the newest item id under a cache key and stores
 * the raw JSON locally for three days. addComment appends a comment built locally for the
 * signed-in user, and goDetail forwards navigation. recycle clears the view so that network
 * results arriving later are dropped; every view call checks for null first.
 */
package com.priralin.mvp.presenter;

import com.priralin.CheYaApplication;
import com.priralin.constants.Constant;
import com.priralin.model.CircleItem;
import com.priralin.model.CommentConfig;
import com.priralin.model.CommentItem;
import com.priralin.model.User;
import com.priralin.mvp.contract.CircleContract;
import com.priralin.utils.DatasUtil;
import com.priralin.utils.Mybase;
import com.priralin.utils.SharedPreferenceUtils;

import java.util.List;

/**
 * 动态列表: 请求后台, 第一页的原始数据缓存在 Mybase(K_FORUMID+类型[+"_"+otherUserId]), 结果在主线程交给 view
 */
public class CirclePresenter {
    private CircleContract.View view;

    public CirclePresenter(CircleContract.View view) {
        this.view = view;
    }

    /**
     * @param requestType 1 最新, 2 某人的(otherUserId), 3 收藏, 4 关注的人, 5 推荐, 7 排行榜的榜单(otherUserId 为 "榜单类型_名称或id")
     * @param loadType    交给 view.update2loadData 的类型: 1 刷新, 2 加载更多, 3 原地替换
     */
    public void loadData(int requestType, final int loadType, final int page, String otherUserId) {
        // Example: requestType 2 with otherUserId "42" gives K_FORUMID + "2_42"; a null
        // otherUserId adds nothing, so requestType 1 gives K_FORUMID + "1".
        final String cacheKey = Constant.K_FORUMID + requestType + (otherUserId == null ? "" : "_" + otherUserId);
        // Page size is 20 when Constant.isChinese() is true, else 30; otherUserId is appended as
        // is.
        String url = Constant.API_FORUM_LIST + "?type=" + requestType + "&userId=" + Constant.getUserId() + "&page=" + page
                + "&offsize=" + (Constant.isChinese() ? 20 : 30) + (otherUserId == null ? "" : "&otherUserId=" + otherUserId);
        new HttpUtils().getJson(url, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String json) {
                // The key is passed only for page 1, so only the first page updates the stored
                // newest id.
                List<CircleItem> datas = DatasUtil.createCircleDatas2(json, page == 1 ? cacheKey : null);
                if (datas != null && page == 1) {
                    // Stored only when parsing succeeded; the lifetime is 3*24*60*60*1000 =
                    // 259,200,000 ms. It runs even after recycle, because it comes before the view
                    // check.
                    Mybase.writeDataToLocal(json, cacheKey, 3 * 24 * 60 * 60 * 1000L);
                }
                // recycle() may have cleared the view while the request was in flight.
                if (view == null) {
                    return;
                }
                if (datas == null) {
                    view.loadDataFailed();
                } else {
                    view.update2loadData(loadType, datas);
                }
            }

            @Override
            public void onError(String msg) {
                // Keeps the default error log before telling the view.
                super.onError(msg);
                if (view != null) {
                    view.loadDataFailed();
                }
            }
        });
    }

    /**
     * 评论已由评论框提交到后台, 这里只把它加到列表里
     */
    public void addComment(String content, CommentConfig config) {
        if (view == null || config == null) {
            return;
        }
        // Falls back to "{}" when nothing is stored, and getJsonUser never returns null, so user
        // is never null here.
        User user = DatasUtil.getJsonUser(SharedPreferenceUtils.get(CheYaApplication.getContext(), Constant.K_USER_INFO, "{}"));
        // The id always comes from Constant.getUserId(), whatever the stored JSON held.
        user.setId(Constant.getUserId());
        // The comment id is the current time in milliseconds.
        view.update2AddComment(config.circlePosition, new CommentItem(String.valueOf(System.currentTimeMillis()), content, user));
    }

    public void goDetail(int type, String id, CircleItem item) {
        if (view != null) {
            view.goDetail(type, id, item);
        }
    }

    //页面销毁后不再回调
    public void recycle() {
        view = null;
    }
}
