/*
 * Holds a rank detail header's circle image, pointer image and body layout. The constructor finds
 * them once so the adapter can set them on each bind.
 */
package com.priralin.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.priralin.R;
import com.priralin.widgets.CircleImageView;

public class RankDetailHeaderHolder extends RecyclerView.ViewHolder {

    /**
     * 圆圈
     */
    public CircleImageView headerCircleView;
    /**
     * 指针
     */
    public ImageView headerPoint;
    /**
     * 外观
     */
    public RelativeLayout headerBody;

    public RankDetailHeaderHolder(View view) {
        super(view);
        headerBody=  (RelativeLayout)view.findViewById(R.id.headerBody);
        headerCircleView=  (CircleImageView)view.findViewById(R.id.headerCircleView);
        headerPoint= (ImageView)view.findViewById(R.id.headerPoint);
    }


}
