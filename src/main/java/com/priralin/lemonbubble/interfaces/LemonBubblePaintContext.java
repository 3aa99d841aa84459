package com.priralin.lemonbubble.interfaces;

import android.graphics.Canvas;

/**
 * Custom drawing hook that gets the canvas and a single width value.
 */
public interface LemonBubblePaintContext {

    void paint(Canvas canvas, float w);
}
