/*
 * Holds the state shared by list adapters: a typed data list that subclasses bind rows from, and a
 * click callback they can pass item taps to. This class reads neither field itself.
 */
package com.priralin.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.priralin.listener.RecycleViewItemListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类: 数据 datas 和条目点击回调 itemListener
 */
public abstract class BaseRecycleViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<T> datas = new ArrayList<>();
    public RecycleViewItemListener itemListener;

    public List<T> getDatas() {
        return datas;
    }

    /**
     * Stores the caller's list reference as given. Later changes to that list show through
     * getDatas.
     */
    public void setDatas(List<T> datas) {
        this.datas = datas;
    }

    public void setItemListener(RecycleViewItemListener itemListener) {
        this.itemListener = itemListener;
    }
}
