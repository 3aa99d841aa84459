/*
 * Callbacks that CirclePresenter drives on the feed screen: list loads and failures, detail
 * navigation, and per-item updates for comments and likes keyed by circlePosition. In the shown
 * code the presenter calls only update2loadData, loadDataFailed, update2AddComment and goDetail.
 */
package com.priralin.mvp.contract;

import android.content.Context;

import com.priralin.model.CircleItem;
import com.priralin.model.CommentConfig;
import com.priralin.model.CommentItem;
import com.priralin.model.FavortItem;

import java.util.List;

public interface CircleContract {

    interface View {
        Context getContext();

        /**
         * Receives CirclePresenter.goDetail's arguments unchanged.
         */
        void goDetail(int type, String id, CircleItem item);

        /**
         * loadType is passed through unchanged from CirclePresenter.loadData; datas may be empty
         * but is never null, because a null parse result goes to loadDataFailed instead.
         */
        void update2loadData(int loadType, List<CircleItem> datas);

        void loadDataFailed();

        void update2DeleteCircle(String circleId);

        void update2AddFavorite(int circlePosition, FavortItem addItem);

        void update2DeleteFavort(int circlePosition, String favortId);

        /**
         * circlePosition comes straight from CommentConfig and may still be its default -1.
         */
        void update2AddComment(int circlePosition, CommentItem addItem);

        void update2DeleteComment(int circlePosition, String commentId);

        void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig);

        void showLoading(String msg);

        void hideLoading();

        void showError(String errorMsg);
    }
}
