package com.garrivo.widgets.pullableview;

/**
 * PullToRefreshLayout 的内容View: 是否可下拉刷新 / 上拉加载
 */
public interface Pullable {
    /**
     * Checked only before a new pull starts; a pull in progress continues regardless.
     */
    boolean canPullDown();

    boolean canPullUp();
}
