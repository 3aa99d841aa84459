package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import com.shuyu.gsyvideoplayer.player.IPlayerManager;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/**
 * Replacement for GSYVideoPlayer's GSYVideoManager (the library is not served here): the one
 * android.media.MediaPlayer the app plays with, the player view that owns it, the list position
 * that plays and a player shown full window.
 */
public class GSYVideoManager {
    private static GSYVideoManager videoManager;
    private MediaPlayer mediaPlayer;
    private GSYBaseVideoPlayer listener;
    private GSYBaseVideoPlayer fullscreen;
    private int playPosition = -1;
    private int videoWidth, videoHeight;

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
    public void prepare(final GSYBaseVideoPlayer player, String url) {
        releaseAllVideos();
        listener = player;
        playPosition = player.getPlayPosition();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            mp.start();
            player.setStateAndUi(GSYBaseVideoPlayer.CURRENT_STATE_PLAYING);
        });
        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
            videoWidth = width;
            videoHeight = height;
        });
        mediaPlayer.setOnCompletionListener(mp -> player.setStateAndUi(GSYBaseVideoPlayer.CURRENT_STATE_AUTO_COMPLETE));
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            player.setStateAndUi(GSYBaseVideoPlayer.CURRENT_STATE_ERROR);
            return true;
        });
        try {
            mediaPlayer.setDataSource(player.getContext(), Uri.parse(url));
            mediaPlayer.prepareAsync();
            player.setStateAndUi(GSYBaseVideoPlayer.CURRENT_STATE_PREPAREING);
        } catch (Exception e) {
            player.setStateAndUi(GSYBaseVideoPlayer.CURRENT_STATE_ERROR);
        }
    }

    public boolean isListener(GSYBaseVideoPlayer player) {
        return player == listener;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    /** The playing media, null when nothing plays. */
    public IPlayerManager getPlayer() {
        final MediaPlayer playing = mediaPlayer;
        return playing == null ? null : new IPlayerManager() {
            @Override
            public void seekTo(long time) {
                playing.seekTo((int) time);
            }

            @Override
            public long getCurrentPosition() {
                return playing.getCurrentPosition();
            }

            @Override
            public long getDuration() {
                return playing.getDuration();
            }
        };
    }

    /** The player's surface, once its TextureView has one. */
    public void setDisplay(GSYBaseVideoPlayer player, Surface surface) {
        if (player == listener && mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    public void pause(GSYBaseVideoPlayer player) {
        if (player == listener && mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            player.setStateAndUi(GSYBaseVideoPlayer.CURRENT_STATE_PAUSE);
        }
    }

    public void resume(GSYBaseVideoPlayer player) {
        if (player == listener && mediaPlayer != null && player.getCurrentState() == GSYBaseVideoPlayer.CURRENT_STATE_PAUSE) {
            mediaPlayer.start();
            player.setStateAndUi(GSYBaseVideoPlayer.CURRENT_STATE_PLAYING);
        }
    }

    public void setFullscreen(GSYBaseVideoPlayer player) {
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
            manager.listener.setStateAndUi(GSYBaseVideoPlayer.CURRENT_STATE_NORMAL);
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
