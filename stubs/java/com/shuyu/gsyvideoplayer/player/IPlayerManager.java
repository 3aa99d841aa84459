package com.shuyu.gsyvideoplayer.player;

/** Replacement for GSYVideoPlayer's IPlayerManager: the playing media, positions in ms. */
public interface IPlayerManager {
    void seekTo(long time);

    long getCurrentPosition();

    long getDuration();
}
