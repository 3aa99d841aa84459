/*
 * Holder for image posts. It passes view type 2 to the base and inflates the image-body layout
 * into the stub, keeping the multi-image view that results.
 */
package com.priralin.adapter.viewholder;

import android.view.View;
import android.view.ViewStub;

import com.priralin.R;
import com.priralin.widgets.MultiImageView;

/**
 * 图片动态
 */
public class ImageViewHolder extends CircleViewHolder {
    public MultiImageView multiImageView;

    public ImageViewHolder(View itemView) {
        super(itemView, 2);
    }

    @Override
    public void initSubView(int viewType, ViewStub viewStub) {
        viewStub.setLayoutResource(R.layout.viewstub_imgbody);
        // The cast requires the root of viewstub_imgbody to be a MultiImageView.
        multiImageView = (MultiImageView) viewStub.inflate();
    }
}
