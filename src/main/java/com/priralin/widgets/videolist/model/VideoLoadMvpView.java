/*
 * Declares callbacks a view receives as a TextureVideoView moves through beginning, preparation,
 * resource readiness and stopping, plus access to that video view.
 */
package com.priralin.widgets.videolist.model;

import android.media.MediaPlayer;

import com.priralin.widgets.videolist.widget.TextureVideoView;

public interface VideoLoadMvpView {
    void videoBeginning();//TextureVideoView准备开始

    void videoPrepared(MediaPlayer mediaPlayer);

    void videoResourceReady(String url);

    void videoStopped();
    TextureVideoView getVideoView();
}
