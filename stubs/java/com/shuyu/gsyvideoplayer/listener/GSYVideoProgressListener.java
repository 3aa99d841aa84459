package com.shuyu.gsyvideoplayer.listener;

/** Replacement for GSYVideoPlayer's progress listener: progress in percent, positions in ms. */
public interface GSYVideoProgressListener {
    void onProgress(long progress, long secProgress, long currentPosition, long duration);
}
