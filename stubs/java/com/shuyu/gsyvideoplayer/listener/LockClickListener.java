package com.shuyu.gsyvideoplayer.listener;

import android.view.View;

/** Replacement for GSYVideoPlayer's LockClickListener: the lock button was tapped. */
public interface LockClickListener {
    void onClick(View view, boolean lock);
}
