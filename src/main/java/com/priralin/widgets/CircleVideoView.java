/*
 * Frame layout wrapping a SampleCoverVideo inflated from its own layout. It passes URL, cover and
 * list position to the player, and tracks with isFull whether it has gone to window fullscreen.
 * The host activity must forward back presses, configuration changes and destruction to it.
 */
package com.priralin.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.priralin.R;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

/**
 * 动态里的视频: 封面 + 列表播放; 全屏按钮横屏全窗口播放
 */
public class CircleVideoView extends FrameLayout {
    public SampleCoverVideo player;
    public boolean isFull;

    public CircleVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.circle_video_view, this);
        player = findViewById(R.id.video_player);
        player.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFull = true;
                // Opens fullscreen in a window and then asks for landscape. The cast requires this
                // view to be created with an activity context.
                player.startWindowFullscreen(getContext(), true, true);
                ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });
    }

    public void setVideoUrl(String url) {
        player.setUp(url, true, "");
    }

    //封面和视频宽高("宽x高"), 按比例设置高度
    public void setVideoImgUrl(String coverUrl, String videoSize) {
        player.loadCoverImage(coverUrl);
        // The regex guards the parse: only "digits x digits" such as "1920x1080" resize the
        // player, and other or empty sizes keep the layout height.
        if (!TextUtils.isEmpty(videoSize) && videoSize.matches("\\d+x\\d+")) {
            String[] size = videoSize.split("x");
            int width = getResources().getDisplayMetrics().widthPixels;
            // Height follows the video's aspect ratio at full screen width. For example, 1080 px
            // and "1920x1080" give 1080*1080/1920 = 607 px.
            player.getLayoutParams().height = width * Integer.parseInt(size[1]) / Integer.parseInt(size[0]);
        }
    }

    public void setPostion(int position) {
        player.setPlayPosition(position);
    }

    //是否处于全屏(需要随屏幕旋转处理)
    public boolean getListNeedAutoLand() {
        return isFull;
    }

    //返回键: 先转回竖屏, 再由 GSYVideoManager.backFromWindowFull 退出全屏
    public void onBackPressed() {
        isFull = false;
        ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        // Leaves window fullscreen only when portrait arrives while isFull is set, and clears the
        // flag first so this happens once.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && isFull) {
            isFull = false;
            GSYVideoManager.backFromWindowFull(activity);
        }
    }

    public void onDestroy() {
        // Releases every video managed by GSYVideoManager, not only this one, and only when this
        // player is in a playing state.
        if (player.isInPlayingState()) {
            GSYVideoManager.releaseAllVideos();
        }
    }
}
