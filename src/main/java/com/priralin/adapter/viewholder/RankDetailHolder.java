/*
 * Holds the views of one row in a rank detail list: avatar, nickname, rank, garage and model, time
 * and an image, all inside the row layout. Binding data is left to the adapter. The TYPE_
 * constants give distinct values 1 to 3 for URL, image and video content.
 */
package com.priralin.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priralin.R;
import com.priralin.widgets.CircleImageView;
import com.priralin.widgets.NoScrollGridView;

public class RankDetailHolder extends RecyclerView.ViewHolder {
    public static final int TYPE_URL = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_VIDEO = 3;
    /**
     * 昵称
     */
    public TextView nameTv;

    /**
     * 排名
     */
    public TextView rankTv;

    /**
     * 车库+车型
     */
    public TextView garageTv;

    /**
     * 时间
     */
    public TextView timeTv;
    /**
     * 头像
     */
    public CircleImageView headIv;

    public ImageView image;

    public LinearLayout rankDetailLL;

    public NoScrollGridView modImgsGridView;
    public TextView addressTv;


    /**
     * All lookups happen once here, so binding does not search the view tree again.
     */
    public RankDetailHolder(View view) {
        super(view);
        rankDetailLL = (LinearLayout) view.findViewById(R.id.rankDetailLL);
        headIv = (CircleImageView) view.findViewById(R.id.userIcon);
        nameTv = (TextView) view.findViewById(R.id.userNameTv);
        timeTv = (TextView) view.findViewById(R.id.scoreTimeTv);
        rankTv = (TextView) view.findViewById(R.id.userRank);
        garageTv = (TextView) view.findViewById(R.id.userGarageTv);
        image = (ImageView) view.findViewById(R.id.image);
    }

}
