/*
 * Holder for video posts. It passes view type 3 to the base and inflates the video-body layout
 * into the stub, keeping the video view that results.
 */
package com.priralin.adapter.viewholder;

import android.view.View;
import android.view.ViewStub;

import com.priralin.R;
import com.priralin.widgets.CircleVideoView;

/**
 * 视频动态
 */
public class VideoViewHolder extends CircleViewHolder {
    public CircleVideoView videoView;

    public VideoViewHolder(View itemView) {
        super(itemView, 3);
    }

    @Override
    public void initSubView(int viewType, ViewStub viewStub) {
        viewStub.setLayoutResource(R.layout.viewstub_videobody);
        // The cast requires the root of viewstub_videobody to be a CircleVideoView.
        videoView = (CircleVideoView) viewStub.inflate();
    }
}
