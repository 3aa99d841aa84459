package com.priralin.lemonbubble.interfaces;

import android.graphics.Canvas;

/**
 * Custom drawing hook that gets the canvas and the animation value, running from 0 to 1.
 */
public interface LemonBubblePaintContext {

    void paint(Canvas canvas, float value);
}
