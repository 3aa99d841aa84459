/*
 * A FrameLayout whose first child is the content, which must implement Pullable. Two TextViews of
 * height threshold are added, a header above the content and a footer below it. dispatchTouchEvent
 * adds half of each finger move to pullDownY (kept at or above 0) or pullUpY (kept at or below 0),
 * and onLayout shifts all three views by their sum. A release past threshold holds that offset,
 * switches to REFRESHING or LOADING and calls the listener. The caller must then call
 * refreshFinish or loadmoreFinish, which shows the result and hides everything after one second.
 */
package com.garrivo.widgets.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.priralin.R;

/**
 * 下拉刷新、上拉加载: 第一个子View是内容(实现 Pullable), 刷新头和加载尾由本类添加。
 * 拉过阈值松手后回调 OnRefreshListener, 结束时调用 refreshFinish / loadmoreFinish(0成功, 1失败)。
 */
public class PullToRefreshLayout extends FrameLayout {
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;
    /**
     * DONE is set only in finish() and not through changeState, so the result text stays until
     * hide().
     */
    public static final int INIT = 0, RELEASE_TO_REFRESH = 1, REFRESHING = 2, RELEASE_TO_LOAD = 3, LOADING = 4, DONE = 5;

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    public int state = INIT;
    /**
     * Both start at 0; the move guards let only one be non-zero at a time.
     */
    public float pullDownY, pullUpY;
    private float lastY;
    /**
     * 60dp in pixels, e.g. 180 at density 3; it is both the state views' height and the pull
     * needed to trigger.
     */
    private final float threshold;
    private OnRefreshListener listener;
    private View pullableView;
    private TextView refreshView, loadmoreView;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = 60 * context.getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The content must be the first child; the two state views are added after it.
        pullableView = getChildAt(0);
        refreshView = addStateView();
        loadmoreView = addStateView();
        changeState(INIT);
    }

    private TextView addStateView() {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setHeight((int) threshold);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, (int) threshold));
        return view;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        // One of the two is always 0, so this is the current pull in either direction.
        int offset = (int) (pullDownY + pullUpY);
        int contentHeight = pullableView.getMeasuredHeight();
        // The header sits just above the content's top, so at offset 0 it is laid out off-screen
        // at -threshold.
        refreshView.layout(0, offset - refreshView.getMeasuredHeight(), width, offset);
        pullableView.layout(0, offset, width, offset + contentHeight);
        // The footer sits just below the content's bottom and comes into view as the content moves
        // up.
        loadmoreView.layout(0, offset + contentHeight, width, offset + contentHeight + loadmoreView.getMeasuredHeight());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Throws ClassCastException if the first child does not implement Pullable.
        Pullable pullable = (Pullable) pullableView;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Halving gives resistance: a 120px finger move shifts the content 60px.
                float dy = (ev.getY() - lastY) / 2;
                lastY = ev.getY();
                // While refreshing or loading, moves do not change the offset and go on to the
                // children.
                if (state == REFRESHING || state == LOADING) {
                    break;
                }
                // Once a pull has started it continues even if the content could no longer pull,
                // and moving back shrinks it down to 0.
                if (pullUpY == 0 && (pullDownY > 0 || (dy > 0 && pullable.canPullDown()))) {
                    pullDownY = Math.max(0, pullDownY + dy);
                    // Dropping back below threshold before release returns to INIT, so releasing
                    // then cancels.
                    changeState(pullDownY >= threshold ? RELEASE_TO_REFRESH : INIT);
                } else if (pullDownY == 0 && (pullUpY < 0 || (dy < 0 && pullable.canPullUp()))) {
                    pullUpY = Math.min(0, pullUpY + dy);
                    changeState(-pullUpY >= threshold ? RELEASE_TO_LOAD : INIT);
                } else {
                    break;
                }
                requestLayout();
                // Consumed moves are not passed to the children, so the content does not scroll
                // while pulled.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == RELEASE_TO_REFRESH) {
                    // Snaps the offset to threshold so the header stays fully visible during the
                    // refresh.
                    pullDownY = threshold;
                    changeState(REFRESHING);
                    if (listener != null) {
                        listener.onRefresh(this);
                    }
                } else if (state == RELEASE_TO_LOAD) {
                    pullUpY = -threshold;
                    changeState(LOADING);
                    if (listener != null) {
                        listener.onLoadMore(this);
                    }
                } else if (state == INIT && (pullDownY != 0 || pullUpY != 0)) {
                    // A release below threshold resets the offset at once and consumes the event.
                    hide();
                    return true;
                }
                requestLayout();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void refreshFinish(int refreshResult) {
        // Shows the result text; finish() then hides it after a delay.
        refreshView.setText(refreshResult == SUCCEED ? R.string.load_succeed : R.string.load_fail);
        finish();
    }

    public void loadmoreFinish(int refreshResult) {
        loadmoreView.setText(refreshResult == SUCCEED ? R.string.load_succeed : R.string.load_fail);
        finish();
    }

    private void finish() {
        state = DONE;
        // The one-second delay keeps the result text visible before the layout snaps back.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                hide();
            }
        }, 1000);
    }

    private void hide() {
        pullDownY = 0;
        pullUpY = 0;
        // INIT restores the prompt text in both views.
        changeState(INIT);
        requestLayout();
    }

    private void changeState(int to) {
        state = to;
        // Each state changes only the text of the view for its direction; INIT resets both.
        switch (to) {
            case INIT:
                refreshView.setText(R.string.pull_to_refresh);
                loadmoreView.setText(R.string.pullup_to_load);
                break;
            case RELEASE_TO_REFRESH:
                refreshView.setText(R.string.release_to_refresh);
                break;
            case REFRESHING:
                refreshView.setText(R.string.refreshing);
                break;
            case RELEASE_TO_LOAD:
                loadmoreView.setText(R.string.release_to_load);
                break;
            case LOADING:
                loadmoreView.setText(R.string.loading);
                break;
        }
    }
}
