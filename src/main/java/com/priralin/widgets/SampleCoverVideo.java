/*
 * StandardGSYVideoPlayer subclass that swaps in its own layout and loads a cover picture into that
 * layout's thumbImage view.
 */
package com.priralin.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.priralin.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * 列表里的视频播放器, 带封面图
 */
public class SampleCoverVideo extends StandardGSYVideoPlayer {

    public SampleCoverVideo(Context context) {
        super(context);
    }

    public SampleCoverVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        // loadCoverImage depends on this layout containing a view with id thumbImage.
        return R.layout.video_layout_cover;
    }

    public void loadCoverImage(String url) {
        // Uses the application context so the Glide request is not tied to the hosting activity's
        // lifecycle.
        Glide.with(getContext().getApplicationContext()).load(url).into((ImageView) findViewById(R.id.thumbImage));
    }
}
