/*
 * Draws a gauge in the top-left square of the view: a faint 270-degree track, an orange arc filled
 * by |value| / maxValue and capped at full, the value text large in the middle and a unit text
 * below. setRadius sets both the arc and its text, while setValueText changes only the text, so
 * the two can differ.
 */
package com.valnofen.landscapevideocapture.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

/**
 * 仪表: 圆弧按 数值/最大值 画满, 中间是数值和单位
 */
public class WaveView extends View {
    /**
     * Kind for which setRadius shows one decimal; any other kind rounds to a whole number.
     */
    public static final int KIND_G = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String centerText = "";
    private String valueText = "0";
    private double maxValue = 100;
    private double value;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //单位
    public void setCenterText(String text) {
        centerText = text;
        invalidate();
    }

    public void setValueText(String text) {
        valueText = text;
        invalidate();
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    //速度显示整数, g 值一位小数
    public void setRadius(double value, int kind) {
        this.value = value;
        valueText = String.format(Locale.ENGLISH, kind == KIND_G ? "%.1f" : "%.0f", value);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is inset by one stroke width so the thick arc stays inside the square.
        float size = Math.min(getWidth(), getHeight()), stroke = size / 12;
        RectF oval = new RectF(stroke, stroke, size - stroke, size - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.argb(80, 255, 255, 255));
        // Angles run clockwise from 3 o'clock, so 135 to 405 degrees leaves the gap at the bottom.
        canvas.drawArc(oval, 135, 270, false, paint);
        paint.setColor(Color.rgb(255, 170, 0));
        // E.g. value -60 with maxValue 120 sweeps 135 degrees.
        canvas.drawArc(oval, 135, (float) (270 * Math.min(1, Math.abs(value) / maxValue)), false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size / 4);
        canvas.drawText(valueText, size / 2, size / 2 + size / 12, paint);
        paint.setTextSize(size / 8);
        canvas.drawText(centerText, size / 2, size * 3 / 4, paint);
    }
}
