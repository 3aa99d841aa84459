/*
 * Drawing hook that is given a Canvas plus a width and a height as floats.
 */
package com.priralin.lemonbubble.interfaces;

import android.graphics.Canvas;

public interface LemonBubbleProgressModePaintContext {

    void paint(Canvas canvas, float w, float h);
}
