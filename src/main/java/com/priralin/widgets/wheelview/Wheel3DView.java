/*
 * Overrides only drawItem, squashing each row vertically around its own centre before the base
 * class draws it.
 */
package com.priralin.widgets.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * 3D 滚轮: 离中心越远的项越扁, 像转动的圆柱
 */
public class Wheel3DView extends WheelView {

    public Wheel3DView(Context context) {
        super(context);
    }

    public Wheel3DView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawItem(Canvas canvas, CharSequence text, float y, float distance) {
        // onDraw caps distance at 1, so scale runs from cos 0 = 1 at the centre to cos 60° = 0.5
        // at the edge.
        float scale = (float) Math.cos(distance * Math.PI / 3);
        // save and restore stop the scale from leaking into later rows.
        canvas.save();
        canvas.scale(1f, scale, getWidth() / 2f, y);
        super.drawItem(canvas, text, y, distance);
        canvas.restore();
    }
}
