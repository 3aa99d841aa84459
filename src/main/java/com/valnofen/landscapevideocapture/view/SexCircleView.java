/*
 * Draws six lights that count down to a start time: red lights come on one per second over the
 * last five seconds, and all six turn green once the start is reached.
 */
package com.valnofen.landscapevideocapture.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 起跑灯: 六个灯, 起跑前 5 秒起每秒亮一个红灯, 起跑时全部变绿
 */
public class SexCircleView extends View {
    public static final int LIGHTS = 6;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int lit;
    private boolean started;

    public SexCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //startTime: 起跑的时间(秒); currentSec: 视频当前时间(秒)
    public void setStus(double startTime, float currentSec) {
        double remaining = startTime - currentSec;
        started = remaining <= 0;
        // E.g. start 10 s at 7.5 s leaves 2.5, and floor(3.5) = 3 red; the count is capped at
        // five, so the sixth light comes on only at the start.
        lit = started ? LIGHTS : (int) Math.max(0, Math.min(LIGHTS - 1, Math.floor(LIGHTS - remaining)));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) LIGHTS, radius = Math.min(cell, getHeight()) / 2 - 1;
        for (int i = 0; i < LIGHTS; i++) {
            // Lights from index lit onward stay grey.
            paint.setColor(i >= lit ? Color.DKGRAY : started ? Color.GREEN : Color.RED);
            canvas.drawCircle(cell * i + cell / 2, getHeight() / 2f, radius, paint);
        }
    }
}
