/*
 * Callbacks RankDetailPresenter drives on the rank screen; each key argument echoes the key the
 * page passed to the request, and each json argument is the raw response body.
 */
package com.priralin.mvp.contract;

import android.content.Context;

import com.priralin.model.RankDetailItem;

import java.util.List;

public interface RankDetailContract {

    interface View {
        Context getContext();

        void goDetail(int rank, RankDetailItem item);

        void update2loadData(int loadType, List<RankDetailItem> items);

        /**
         * Called only after a loadType 1 load, with null when the response has no "my" object.
         */
        void update2MyRankData(RankDetailItem item);

        void update2RightImg(String key, String json);

        void update2Sponsored(String key, String json);

        /**
         * Receives the raw reply of the read-mark post.
         */
        void readSponsored(String json);

        void loadDataFailed();

        void hideLoading();

        void showError(String msg);
    }
}
