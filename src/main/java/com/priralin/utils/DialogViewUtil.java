/*
 * Shows and hides LemonBubble popups: a plain loading bubble, a success or failure bubble, and a
 * black rounded loading bubble with a custom arc animation. Every bubble is sized from
 * Constant.width converted with DensityUtil.px2dip. hide() dismisses whatever bubble is shown, and
 * both loading bubbles call it when a key press reaches them. The success and failure methods call
 * show on the info and then also pass the same info to the default bubble view with a 1000
 * argument.
 */
package com.priralin.utils;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;

import com.priralin.R;
import com.priralin.constants.Constant;
import com.priralin.lemonbubble.LemonBubble;
import com.priralin.lemonbubble.LemonBubbleInfo;
import com.priralin.lemonbubble.LemonBubbleView;
import com.priralin.lemonbubble.interfaces.LemonBubbleOnKeyListener;
import com.priralin.lemonbubble.interfaces.LemonBubblePaintContext;

public class DialogViewUtil {

    public float prgress;

    public static void hide() {
        LogUtils.ij("hideLoading");
        LemonBubble.hide();
    }

    public static void showToast(Activity context) {
        final LemonBubbleInfo rightInfo = LemonBubble.getRightBubbleInfo();
        // Integer division of the pixel width before converting to dip. A width of 1080 gives 270
        // px, which is then converted.
        int lemonSize = DensityUtil.px2dip(context, Constant.width / 4);
        rightInfo.setTitle(StrUtils.getLocalText(R.string.load_succeed)).
                setBubbleSize(lemonSize, lemonSize).
                setBackgroundColor(Color.argb(50, 0, 0, 0)).
                setMaskColor(Color.argb(0, 0, 0, 0)).
                setIconColor(Color.argb(100, 0, 0, 0)).
                show(context);
        LemonBubbleView.defaultBubbleView().showBubbleInfo(context, rightInfo, 1000);
    }

    /**
     * Loading bubble with an empty title and no auto-dismiss. It stays until hide() runs or a key
     * press calls it.
     */
    public static void showLoding(Activity context) {
        LemonBubbleInfo progressInfo = LemonBubble.getRoundProgressBubbleInfo2();
        LogUtils.ij("showLoading");
        int lemonSize = DensityUtil.px2dip(context, Constant.width / 4);
        progressInfo.setTitle("").
                setBubbleSize(lemonSize, lemonSize).
                setOnKeyListener(new LemonBubbleOnKeyListener() {
                    @Override
                    public void onKeyDown(LemonBubbleInfo info, LemonBubbleView view) {
                        hide();
                    }
                });
        LemonBubbleView.defaultBubbleView().showBubbleInfo(context, progressInfo);
    }

    /**
     * Same settings as showToast: a success icon with the load_succeed text on a translucent
     * background with a fully transparent mask.
     */
    public static void showRight(Activity context) {
        final LemonBubbleInfo rightInfo = LemonBubble.getRightBubbleInfo();
        int lemonSize = DensityUtil.px2dip(context, Constant.width / 4);
        rightInfo.setTitle(StrUtils.getLocalText(R.string.load_succeed)).
                setBubbleSize(lemonSize, lemonSize).
                setBackgroundColor(Color.argb(50, 0, 0, 0)).
                setMaskColor(Color.argb(0, 0, 0, 0)).
                setIconColor(Color.argb(100, 0, 0, 0)).
                show(context);
        LemonBubbleView.defaultBubbleView().showBubbleInfo(context, rightInfo, 1000);
    }

    public static void showError(Activity context) {
        final LemonBubbleInfo errorInfo = LemonBubble.getErrorBubbleInfo();
        int lemonSize = DensityUtil.px2dip(context, Constant.width / 4);
        errorInfo.setTitle(StrUtils.getLocalText(R.string.load_fail)).
                setBubbleSize(lemonSize, lemonSize).
                setBackgroundColor(Color.argb(50, 0, 0, 0)).
                setMaskColor(Color.argb(0, 0, 0, 0)).
                setIconColor(Color.argb(100, 0, 0, 0)).
                show(context);
        LemonBubbleView.defaultBubbleView().showBubbleInfo(context, errorInfo, 1000);

    }

    public static void showBlackLoding(Activity context) {
        // 这里使用 圆形进度条
        final LemonBubbleInfo progressInfo = LemonBubble.getRoundProgressBubbleInfo();

        // Multiplying before dividing keeps precision. A width of 1080 gives 1080 * 11 = 11880,
        // and 11880 / 59 = 201 px.
        int lemonSize = DensityUtil.px2dip(context, Constant.width * 11 / 59);
        progressInfo.setTitle("")
                .setBubbleSize(lemonSize, lemonSize)
                .setStatusBarColor(Color.TRANSPARENT)
                .setCornerRadius(12)
                .setBackgroundColor(Color.argb(255, 0, 0, 0))
                .setMaskColor(Color.argb(0, 0, 0, 0))
                .setIconColor(Color.argb(255, 255, 255, 255))
                .setProportionOfSpace(0)
                .setProportionOfIcon(0.8f)
                .setOnKeyListener(new LemonBubbleOnKeyListener() {
                    @Override
                    public void onKeyDown(LemonBubbleInfo info, LemonBubbleView view) {
                        hide();
                    }
                }).setIconAnimation(new LemonBubblePaintContext() {

                // value drives the arc. Each frame first strokes a faint white ring, then the arc
                // segment in the icon color set above.
                @Override
                public void paint(Canvas canvas, float value) {
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(Color.argb(50, 255, 255, 255));

                    paint.setStrokeWidth(5f);

                    //画背景
                    canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, (canvas.getWidth() / 2 - 4), paint);

                    //画进度条
                    paint.setColor(progressInfo.getIconColor());
                    float space = 4;
                    Path path = new Path();
                    // The arc starts at the top (-90 degrees) and sweeps 359 degrees. It is inset
                    // 4 px, which matches the ring radius of width / 2 - 4.
                    path.addArc(new RectF(space, space, canvas.getWidth() - space, canvas.getHeight() - space), -90, 359);
                    Path dst = new Path();
                    PathMeasure measure = new PathMeasure();
                    measure.setPath(path, false);
                    // For value from 0 to 1 the segment runs from value² to √value of the arc
                    // length, so the head leads the tail. At 0.25 it spans 6.25% to 50%, and at 0
                    // and 1 the two ends meet.
                    measure.getSegment((float) (Math.pow(value, 2) * measure.getLength()), (float) (Math.sqrt(value) * measure.getLength()), dst, true);
                    // PathMeasure.getSegment output may not render on older hardware-accelerated
                    // canvases. Appending a zero-length rLineTo is the documented workaround.
                    dst.rLineTo(0, 0);
                    canvas.drawPath(dst, paint);
                }
            });

        progressInfo.show(context);
    }

}
