/*
 * Base holder for a feed post row. The constructor finds the shared header, body and footer views
 * in the inflated layout. It then hands the layout's ViewStub to the subclass, so each post kind
 * inflates its own middle part. Subclasses fix the view type through their super call.
 */
package com.priralin.adapter.viewholder;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priralin.R;
import com.priralin.widgets.ExpandTextView;

/**
 * 动态条目: 头部(头像, 名字, 时间, 地址, 车型, 关注), 正文, 底部按钮; 中间按类型填入 viewStub
 */
public abstract class CircleViewHolder extends RecyclerView.ViewHolder {
    /**
     * Assigned before initSubView is called.
     */
    public int viewType;
    public ImageView headIv;
    public TextView nameTv, timeTv, addressTv, garageTv, commentNumTv, praiseNumTv, followBtn;
    public View circleItemLL, commentBtn, praiseBtn, favoriteBtn;
    public ExpandTextView contentTv;

    public CircleViewHolder(View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
        headIv = itemView.findViewById(R.id.headIv);
        nameTv = itemView.findViewById(R.id.nameTv);
        timeTv = itemView.findViewById(R.id.timeTv);
        addressTv = itemView.findViewById(R.id.addressTv);
        garageTv = itemView.findViewById(R.id.garageTv);
        followBtn = itemView.findViewById(R.id.followBtn);
        circleItemLL = itemView.findViewById(R.id.circleItemLL);
        contentTv = itemView.findViewById(R.id.contentTv);
        commentBtn = itemView.findViewById(R.id.commentBtn);
        commentNumTv = itemView.findViewById(R.id.commentNumTv);
        praiseBtn = itemView.findViewById(R.id.praiseBtn);
        praiseNumTv = itemView.findViewById(R.id.praiseNumTv);
        favoriteBtn = itemView.findViewById(R.id.favoriteBtn);
        // Runs inside the base constructor, before subclass field initializers. A subclass field
        // declared with an initializer would overwrite whatever initSubView assigned to it.
        initSubView(viewType, (ViewStub) itemView.findViewById(R.id.viewStub));
    }

    /**
     * Must inflate the stub once, because a ViewStub removes itself from the layout when it is
     * inflated.
     */
    public abstract void initSubView(int viewType, ViewStub viewStub);
}
