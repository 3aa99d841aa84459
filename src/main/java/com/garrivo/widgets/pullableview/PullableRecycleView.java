/*
 * A RecyclerView that lets PullToRefreshLayout pull down when scrolled to the top and pull up when
 * scrolled to the bottom, with both blocked while state is true.
 */
package com.garrivo.widgets.pullableview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * PullToRefreshLayout 里的列表: 滚到顶可下拉刷新, 滚到底可上拉加载
 */
public class PullableRecycleView extends RecyclerView implements Pullable {
    //为 true 时(加载中)不能拉动
    public boolean state;

    public PullableRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setState(boolean state) {
        this.state = state;
    }

    @Override
    public boolean canPullDown() {
        // When canScrollVertically(-1) is false, the list is at its top; a list that fits on
        // screen reports both directions as pullable.
        return !state && !canScrollVertically(-1);
    }

    @Override
    public boolean canPullUp() {
        return !state && !canScrollVertically(1);
    }
}
