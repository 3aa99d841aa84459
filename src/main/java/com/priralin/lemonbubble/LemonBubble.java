/*
 * Static factories for the icons drawn inside a bubble. Each returns a LemonBubbleInfo whose paint
 * callback draws a tick, a cross or a spinning arc from the current animation value. hide removes
 * whatever bubble the shared view is showing. Shapes are given as fractions of the canvas, so they
 * scale with the icon size.
 */
package com.priralin.lemonbubble;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;

import com.priralin.lemonbubble.interfaces.LemonBubblePaintContext;

/**
 * 泡泡提示: 成功(对勾), 失败(叉), 圆形进度; 同一时间只显示一个
 */
public class LemonBubble {

    public static void hide() {
        LemonBubbleView.defaultBubbleView().hide();
    }

    public static LemonBubbleInfo getRightBubbleInfo() {
        // Two strokes, each written as start x, start y, end x, end y in the range 0 to 1: a short
        // down-stroke, then a long up-stroke.
        return pathInfo(new float[][]{{0.25f, 0.5f, 0.45f, 0.7f}, {0.45f, 0.7f, 0.75f, 0.32f}});
    }

    public static LemonBubbleInfo getErrorBubbleInfo() {
        return pathInfo(new float[][]{{0.3f, 0.3f, 0.7f, 0.7f}, {0.7f, 0.3f, 0.3f, 0.7f}});
    }

    //图标由调用者用 setIconAnimation 画
    public static LemonBubbleInfo getRoundProgressBubbleInfo() {
        return new LemonBubbleInfo();
    }

    //转动的圆弧
    public static LemonBubbleInfo getRoundProgressBubbleInfo2() {
        final LemonBubbleInfo info = new LemonBubbleInfo();
        return info.setIconAnimation(new LemonBubblePaintContext() {
            @Override
            public void paint(Canvas canvas, float value) {
                Paint paint = strokePaint(info);
                float space = paint.getStrokeWidth();
                // Inset by the stroke width so the arc's edge is not clipped. The start angle
                // turns a full circle each animation cycle while the sweep stays at 270 degrees.
                canvas.drawArc(new RectF(space, space, canvas.getWidth() - space, canvas.getHeight() - space), value * 360, 270, false, paint);
            }
        });
    }

    //按比例坐标画线段, 随动画值逐段画出
    private static LemonBubbleInfo pathInfo(final float[][] lines) {
        final LemonBubbleInfo info = new LemonBubbleInfo();
        return info.setIconAnimation(new LemonBubblePaintContext() {
            @Override
            public void paint(Canvas canvas, float value) {
                Path path = new Path();
                for (float[] line : lines) {
                    // Each line becomes a separate contour, which the measure below visits one at
                    // a time.
                    path.moveTo(line[0] * canvas.getWidth(), line[1] * canvas.getHeight());
                    path.lineTo(line[2] * canvas.getWidth(), line[3] * canvas.getHeight());
                }
                PathMeasure measure = new PathMeasure(path, false);
                Path dst = new Path();
                do {
                    // Every contour is drawn to the same fraction of its length. Full length is
                    // reached at value 0.5 and held for the rest of the cycle; at 0.25, for
                    // example, each stroke is half drawn. The do-while form handles the first
                    // contour before nextContour moves on.
                    measure.getSegment(0, measure.getLength() * Math.min(1f, value * 2), dst, true);
                } while (measure.nextContour());
                // The paint is rebuilt on each frame, so a changed icon color shows on the next
                // draw.
                canvas.drawPath(dst, strokePaint(info));
            }
        });
    }

    private static Paint strokePaint(LemonBubbleInfo info) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
        paint.setColor(info.getIconColor());
        return paint;
    }
}
