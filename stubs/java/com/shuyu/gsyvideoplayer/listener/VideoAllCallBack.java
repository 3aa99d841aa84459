package com.shuyu.gsyvideoplayer.listener;

/** Replacement for GSYVideoPlayer's VideoAllCallBack: the seek bar was let go, in the normal or the full-window player. */
public interface VideoAllCallBack {
    void onClickSeekbar(String url, Object... objects);

    void onClickSeekbarFullscreen(String url, Object... objects);
}
