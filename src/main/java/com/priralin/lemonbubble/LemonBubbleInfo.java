/*
 * Holds a bubble's appearance and key behavior as public fields with chainable setters. show hands
 * this object to the shared bubble view, which reads the fields while building its views. Sizes
 * and corner radius are in dp and are converted there, and the proportions are applied to the
 * converted pixel sizes.
 */
package com.priralin.lemonbubble;

import android.app.Activity;
import android.graphics.Color;

import com.priralin.lemonbubble.interfaces.LemonBubbleOnKeyListener;
import com.priralin.lemonbubble.interfaces.LemonBubblePaintContext;

/**
 * 一个泡泡的内容和样式; 尺寸单位 dp
 */
public class LemonBubbleInfo {
    /**
     * An empty title adds no text row.
     */
    public String title = "";
    public int bubbleWidth = 120, bubbleHeight = 120;
    /**
     * Colors are packed ARGB ints; the title text also uses iconColor.
     */
    public int backgroundColor = Color.argb(230, 255, 255, 255);
    public int maskColor = Color.argb(50, 0, 0, 0);
    public int iconColor = Color.argb(255, 0, 205, 0);
    /**
     * Null leaves the status bar color unchanged.
     */
    public Integer statusBarColor;
    public int cornerRadius = 8;
    public float proportionOfSpace = 0.1f;
    public float proportionOfIcon = 0.5f;
    /**
     * Called on key down while the mask holds focus. When this is null, keys pass through to the
     * page.
     */
    public LemonBubbleOnKeyListener onKeyListener;
    /**
     * Receives a value from 0 to 1 that restarts every second. Null means no icon is drawn.
     */
    public LemonBubblePaintContext iconAnimation;

    public LemonBubbleInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    public LemonBubbleInfo setBubbleSize(int width, int height) {
        this.bubbleWidth = width;
        this.bubbleHeight = height;
        return this;
    }

    public LemonBubbleInfo setBackgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    public LemonBubbleInfo setMaskColor(int color) {
        this.maskColor = color;
        return this;
    }

    public LemonBubbleInfo setIconColor(int color) {
        this.iconColor = color;
        return this;
    }

    /**
     * Read by the factory paint code each time an icon is drawn.
     */
    public int getIconColor() {
        return iconColor;
    }

    public LemonBubbleInfo setStatusBarColor(int color) {
        this.statusBarColor = color;
        return this;
    }

    public LemonBubbleInfo setCornerRadius(int radius) {
        this.cornerRadius = radius;
        return this;
    }

    //图标和标题之间的空隙占泡泡高度的比例
    public LemonBubbleInfo setProportionOfSpace(float proportion) {
        this.proportionOfSpace = proportion;
        return this;
    }

    //图标边长占泡泡宽度的比例
    public LemonBubbleInfo setProportionOfIcon(float proportion) {
        this.proportionOfIcon = proportion;
        return this;
    }

    public LemonBubbleInfo setOnKeyListener(LemonBubbleOnKeyListener listener) {
        this.onKeyListener = listener;
        return this;
    }

    public LemonBubbleInfo setIconAnimation(LemonBubblePaintContext animation) {
        this.iconAnimation = animation;
        return this;
    }

    /**
     * Replaces any bubble already showing, because the shared view hides the old one first.
     */
    public void show(Activity activity) {
        LemonBubbleView.defaultBubbleView().showBubbleInfo(activity, this);
    }
}
