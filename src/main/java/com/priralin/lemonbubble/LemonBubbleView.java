/*
 * Shows one bubble at a time as a full-screen mask added to the activity's content view. A
 * centered panel inside it holds an icon view and an optional title. A repeating animator from 0
 * to 1 invalidates the icon on each update, and the icon's onDraw passes the current value to the
 * info's paint callback. The showing bubble's state (mask, animator, activity and saved status-bar
 * color) lives on the single shared instance. hide clears that state, and showBubbleInfo calls
 * hide first.
 */
package com.priralin.lemonbubble;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priralin.utils.DensityUtil;

/**
 * 显示泡泡的遮罩层, 盖在页面内容上; 图标按 0..1 循环的值一直重画
 */
public class LemonBubbleView {
    /**
     * Created lazily. synchronized guards only the creation; the view work in the other methods
     * must run on the main thread, as Android views require.
     */
    private static LemonBubbleView bubbleView;
    private FrameLayout mask;
    private ValueAnimator animator;
    private Activity activity;
    /**
     * Saved on show and restored on hide, even when this bubble set no color.
     */
    private int oldStatusBarColor;

    public static synchronized LemonBubbleView defaultBubbleView() {
        if (bubbleView == null) {
            bubbleView = new LemonBubbleView();
        }
        return bubbleView;
    }

    public void showBubbleInfo(Context context, LemonBubbleInfo info) {
        hide();
        // Throws ClassCastException for a context that is not an Activity. It runs after hide, so
        // the previous activity's status bar is restored first.
        activity = (Activity) context;
        mask = new FrameLayout(context);
        mask.setBackgroundColor(info.maskColor);
        mask.setClickable(true);
        // Focusable so that requestFocus below lets the mask receive key events. Clickable so taps
        // do not reach the page underneath.
        mask.setFocusableInTouchMode(true);
        mask.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down is consumed, and only when a listener is set. Otherwise the key
                // continues to the activity.
                if (event.getAction() == KeyEvent.ACTION_DOWN && info.onKeyListener != null) {
                    info.onKeyListener.onKeyDown(info, LemonBubbleView.this);
                    return true;
                }
                return false;
            }
        });
        int width = DensityUtil.dip2px(context, info.bubbleWidth), height = DensityUtil.dip2px(context, info.bubbleHeight);
        LinearLayout bubble = new LinearLayout(context);
        bubble.setOrientation(LinearLayout.VERTICAL);
        bubble.setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setColor(info.backgroundColor);
        background.setCornerRadius(DensityUtil.dip2px(context, info.cornerRadius));
        bubble.setBackground(background);
        final View icon = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                // Skips drawing when no animator is set, as happens after hide.
                if (info.iconAnimation != null && animator != null) {
                    info.iconAnimation.paint(canvas, (float) animator.getAnimatedValue());
                }
            }
        };
        // The icon is square and sized from the bubble's width in pixels: a 120 dp bubble at
        // proportion 0.5 gives a side of 60 dp in pixels.
        int iconSize = (int) (width * info.proportionOfIcon);
        bubble.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
        if (!TextUtils.isEmpty(info.title)) {
            TextView title = new TextView(context);
            title.setText(info.title);
            title.setTextColor(info.iconColor);
            title.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The gap is a fraction of the bubble's pixel height: 120 dp at 0.1 gives 12 dp in
            // pixels.
            params.topMargin = (int) (height * info.proportionOfSpace);
            bubble.addView(title, params);
        }
        mask.addView(bubble, new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(mask,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mask.requestFocus();
        oldStatusBarColor = activity.getWindow().getStatusBarColor();
        if (info.statusBarColor != null) {
            activity.getWindow().setStatusBarColor(info.statusBarColor);
        }
        // Started only after the views are attached. Each one-second cycle restarts at 0, so the
        // paint code sees a repeating ramp.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                icon.invalidate();
            }
        });
        animator.start();
    }

    //显示后 autoHideMs 毫秒自动消失
    public void showBubbleInfo(Context context, LemonBubbleInfo info, int autoHideMs) {
        showBubbleInfo(context, info);
        // Captured so the delayed task hides only this bubble. If another show replaced it in the
        // meantime, mask differs and nothing happens.
        final FrameLayout shown = mask;
        shown.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mask == shown) {
                    hide();
                }
            }
        }, autoHideMs);
    }

    public void hide() {
        if (mask == null) {
            return;
        }
        // Cancelled before removal so no more invalidations reach the detached icon.
        animator.cancel();
        if (mask.getParent() != null) {
            ((ViewGroup) mask.getParent()).removeView(mask);
        }
        activity.getWindow().setStatusBarColor(oldStatusBarColor);
        // Clearing these makes any further hide call a no-op and releases the activity reference.
        mask = null;
        animator = null;
        activity = null;
    }
}
