package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

import java.util.Locale;

/**
 * Replacement for GSYVideoPlayer's player views (the library is not served here): a TextureView
 * over GSYVideoManager's MediaPlayer, with a cover, a start button, a seek bar with the current and
 * total times, a fullscreen, a back (shown in full window only) and a lock button, and a
 * full-window mode. Subclasses give the layout; its views are found by the library's id names (surface_container, thumb, start,
 * fullscreen, progress, current, total, back, lock_screen; all but the first three may be left
 * out). While it plays, the progress reaches the GSYVideoProgressListener.
 */
public abstract class GSYBaseVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;
    private static final int PROGRESS_INTERVAL = 300;

    protected Context mContext;
    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected String mUrl;
    protected String mOriginUrl;
    protected String mTitle = "";
    protected int mPlayPosition = -1;
    protected int mRotate;
    protected boolean mIfCurrentIsFullscreen;
    protected boolean mHadPlay;
    protected boolean mPostProgress;
    protected ViewGroup mTextureViewGroup;
    protected TextureView mTextureView;
    protected View mStartButton;
    protected View mThumbImageViewLayout;
    protected ImageView mFullscreenButton;
    protected SeekBar mProgressBar;
    protected TextView mCurrentTimeTextView, mTotalTimeTextView;
    protected VideoAllCallBack mVideoAllCallBack;
    private GSYVideoProgressListener progressListener;
    private LockClickListener lockClickListener;
    private OnClickListener backFromFullScreenListener;
    private boolean locked;
    private ViewGroup normalParent;
    private int normalIndex;
    private ViewGroup.LayoutParams normalParams;
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // The buffered progress is always passed as 0, so progress listeners always see 0
            // there, whereas the library reports the buffered percentage.
            setTextAndProgress(0);
            if (mPostProgress) {
                postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public GSYBaseVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag;
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public abstract int getLayoutId();

    protected void init(Context context) {
        mContext = context;
        inflate(context, getLayoutId(), this);
        mTextureViewGroup = findViewById(id("surface_container"));
        mThumbImageViewLayout = findViewById(id("thumb"));
        mStartButton = findViewById(id("start"));
        mFullscreenButton = findViewById(id("fullscreen"));
        mProgressBar = findViewById(id("progress"));
        mCurrentTimeTextView = findViewById(id("current"));
        mTotalTimeTextView = findViewById(id("total"));
        mStartButton.setOnClickListener(v -> clickStartIcon());
        View back = findViewById(id("back"));
        if (back != null) {
            back.setOnClickListener(v -> {
                if (backFromFullScreenListener != null) {
                    backFromFullScreenListener.onClick(v);
                } else if (mIfCurrentIsFullscreen) {
                    clearFullscreenLayout();
                }
            });
        }
        showBackButton();
        View lock = findViewById(id("lock_screen"));
        if (lock != null) {
            lock.setOnClickListener(v -> {
                locked = !locked;
                v.setSelected(locked);
                if (lockClickListener != null) {
                    lockClickListener.onClick(v, locked);
                }
            });
        }
        if (mProgressBar != null) {
            mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (isCurrentMediaListener() && getGSYVideoManager().getPlayer() != null) {
                        getGSYVideoManager().getPlayer().seekTo((long) seekBar.getProgress() * getDuration() / 100);
                    }
                }
            });
        }
    }

    private int id(String name) {
        return getResources().getIdentifier(name, "id", getContext().getPackageName());
    }

    /**
     * The cacheWithPlay argument is ignored, so nothing is cached while playing, unlike the
     * library, whose setUp caches the video as it plays when this is true.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        mOriginUrl = url;
        mTitle = title;
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    public void setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
    }

    public int getPlayPosition() {
        return mPlayPosition;
    }

    public View getStartButton() {
        return mStartButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public boolean isInPlayingState() {
        return mCurrentState == CURRENT_STATE_PREPAREING || mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE;
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    public GSYVideoManager getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    /** Whether this player owns the playing media. */
    public boolean isCurrentMediaListener() {
        return GSYVideoManager.instance().isListener(this);
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        this.progressListener = listener;
    }

    public void setLockClickListener(LockClickListener listener) {
        this.lockClickListener = listener;
    }

    public void setBackFromFullScreenListener(OnClickListener listener) {
        this.backFromFullScreenListener = listener;
    }

    protected void clickStartIcon() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            GSYVideoManager.instance().pause(this);
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            GSYVideoManager.instance().resume(this);
        } else if (mCurrentState != CURRENT_STATE_PREPAREING) {
            startButtonLogic();
        }
    }

    protected void startButtonLogic() {
        startPlayLogic();
    }

    public void startPlayLogic() {
        mTextureViewGroup.removeAllViews();
        mTextureView = new TextureView(getContext());
        mTextureView.setSurfaceTextureListener(this);
        mTextureViewGroup.addView(mTextureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        GSYVideoManager.instance().prepare(this, mUrl);
    }

    /** The cover shows until the video plays; playing runs the progress timer; NORMAL also drops the surface. */
    public void setStateAndUi(int state) {
        mCurrentState = state;
        mThumbImageViewLayout.setVisibility(state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PAUSE ? View.INVISIBLE : View.VISIBLE);
        mStartButton.setSelected(state == CURRENT_STATE_PLAYING);
        if (state == CURRENT_STATE_PLAYING) {
            mHadPlay = true;
            startProgressTimer();
        } else if (state != CURRENT_STATE_PAUSE) {
            cancelProgressTimer();
        }
        if (state == CURRENT_STATE_NORMAL && mTextureViewGroup != null) {
            mTextureViewGroup.removeAllViews();
        }
    }

    protected void startProgressTimer() {
        cancelProgressTimer();
        mPostProgress = true;
        postDelayed(progressTask, PROGRESS_INTERVAL);
    }

    protected void cancelProgressTimer() {
        mPostProgress = false;
        removeCallbacks(progressTask);
    }

    /** Shows the position: seek bar, times, and the progress listener. */
    protected void setTextAndProgress(int secProgress) {
        int position = getCurrentPositionWhenPlaying(), duration = getDuration();
        int progress = duration > 0 ? (int) (position * 100L / duration) : 0;
        if (mProgressBar != null) {
            mProgressBar.setProgress(progress);
        }
        if (mCurrentTimeTextView != null) {
            mCurrentTimeTextView.setText(time(position));
            mTotalTimeTextView.setText(time(duration));
        }
        if (progressListener != null && isCurrentMediaListener()) {
            progressListener.onProgress(progress, secProgress, position, duration);
        }
    }

    private static String time(int ms) {
        return String.format(Locale.ENGLISH, "%02d:%02d", ms / 60000, ms / 1000 % 60);
    }

    public int getCurrentPositionWhenPlaying() {
        return isCurrentMediaListener() && getGSYVideoManager().getPlayer() != null ? (int) getGSYVideoManager().getPlayer().getCurrentPosition() : 0;
    }

    public int getDuration() {
        return isCurrentMediaListener() && getGSYVideoManager().getPlayer() != null ? (int) getGSYVideoManager().getPlayer().getDuration() : 0;
    }

    /** Fits the video in the player keeping its aspect. */
    protected void changeTextureViewShowType() {
        int videoWidth = GSYVideoManager.instance().getVideoWidth(), videoHeight = GSYVideoManager.instance().getVideoHeight();
        if (mTextureView == null || videoWidth == 0 || videoHeight == 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min(getWidth() / (float) videoWidth, getHeight() / (float) videoHeight);
        mTextureView.setLayoutParams(new LayoutParams((int) (videoWidth * scale), (int) (videoHeight * scale), android.view.Gravity.CENTER));
    }

    protected void onSurfaceAvailable(Surface surface) {
        GSYVideoManager.instance().setDisplay(this, surface);
    }

    /** Shows this player over the whole window of the activity; back from it with clearFullscreenLayout. */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The actionBar and statusBar arguments are ignored, and this same view is moved into the
        // activity's content and returned, unlike the library, which builds and returns a new
        // full-window player and hides those bars as asked.
        ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
        normalParent = (ViewGroup) getParent();
        normalIndex = normalParent.indexOfChild(this);
        normalParams = getLayoutParams();
        normalParent.removeView(this);
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIfCurrentIsFullscreen = true;
        showBackButton();
        GSYVideoManager.instance().setFullscreen(this);
        return this;
    }

    public void clearFullscreenLayout() {
        ((ViewGroup) getParent()).removeView(this);
        normalParent.addView(this, normalIndex, normalParams);
        mIfCurrentIsFullscreen = false;
        showBackButton();
        GSYVideoManager.instance().setFullscreen(null);
        resolveNormalVideoShow(null, normalParent, this instanceof GSYVideoPlayer ? (GSYVideoPlayer) this : null);
    }

    /** The back button shows only in full window. */
    private void showBackButton() {
        View back = findViewById(id("back"));
        if (back != null) {
            back.setVisibility(mIfCurrentIsFullscreen ? VISIBLE : GONE);
        }
    }

    /** Called back in place after full window, with the player that was shown full window. */
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        onSurfaceAvailable(new Surface(surface));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
