package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Replacement for GSYVideoPlayer's GSYVideoManager (the library is not served here): the one
 * android.media.MediaPlayer the app plays with, the player view that owns it, the list position
 * that plays and a player shown full window.
 */
public class GSYVideoManager {
    private static GSYVideoManager videoManager;
    private MediaPlayer mediaPlayer;
    private StandardGSYVideoPlayer listener;
    private StandardGSYVideoPlayer fullscreen;
    private int playPosition = -1;

    public static synchronized GSYVideoManager instance() {
        if (videoManager == null) {
            videoManager = new GSYVideoManager();
        }
        return videoManager;
    }

    /** The list position of the playing player, -1 when nothing plays. */
    public int getPlayPosition() {
        return playPosition;
    }

    /** Stops whatever plays and starts preparing the player's url; the player hears of each state. */
    public void prepare(final StandardGSYVideoPlayer player, String url) {
        releaseAllVideos();
        listener = player;
        playPosition = player.getPlayPosition();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            mp.start();
            player.setStateAndUi(StandardGSYVideoPlayer.CURRENT_STATE_PLAYING);
        });
        mediaPlayer.setOnCompletionListener(mp -> player.setStateAndUi(StandardGSYVideoPlayer.CURRENT_STATE_AUTO_COMPLETE));
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            player.setStateAndUi(StandardGSYVideoPlayer.CURRENT_STATE_ERROR);
            return true;
        });
        try {
            mediaPlayer.setDataSource(player.getContext(), Uri.parse(url));
            mediaPlayer.prepareAsync();
            player.setStateAndUi(StandardGSYVideoPlayer.CURRENT_STATE_PREPAREING);
        } catch (Exception e) {
            player.setStateAndUi(StandardGSYVideoPlayer.CURRENT_STATE_ERROR);
        }
    }

    /** The player's surface, once its TextureView has one. */
    public void setDisplay(StandardGSYVideoPlayer player, Surface surface) {
        if (player == listener && mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    public void pause(StandardGSYVideoPlayer player) {
        if (player == listener && mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            player.setStateAndUi(StandardGSYVideoPlayer.CURRENT_STATE_PAUSE);
        }
    }

    public void resume(StandardGSYVideoPlayer player) {
        if (player == listener && mediaPlayer != null && player.getCurrentState() == StandardGSYVideoPlayer.CURRENT_STATE_PAUSE) {
            mediaPlayer.start();
            player.setStateAndUi(StandardGSYVideoPlayer.CURRENT_STATE_PLAYING);
        }
    }

    public void setFullscreen(StandardGSYVideoPlayer player) {
        fullscreen = player;
    }

    /** Stops and releases the playing video; its player goes back to its cover. */
    public static void releaseAllVideos() {
        GSYVideoManager manager = instance();
        if (manager.mediaPlayer != null) {
            manager.mediaPlayer.release();
            manager.mediaPlayer = null;
        }
        if (manager.listener != null) {
            manager.listener.setStateAndUi(StandardGSYVideoPlayer.CURRENT_STATE_NORMAL);
            manager.listener = null;
        }
        manager.playPosition = -1;
    }

    public static void onPause() {
        if (instance().listener != null) {
            instance().pause(instance().listener);
        }
    }

    public static void onResume() {
        if (instance().listener != null) {
            instance().resume(instance().listener);
        }
    }

    /** Puts a full-window player back in its place; false when none is full window. */
    public static boolean backFromWindowFull(Context context) {
        if (instance().fullscreen == null) {
            return false;
        }
        instance().fullscreen.clearFullscreenLayout();
        return true;
    }
}
