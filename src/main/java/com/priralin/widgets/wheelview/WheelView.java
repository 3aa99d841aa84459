/*
 * Draws every entry as a fixed-height row placed relative to the selected one and shifted by the
 * live drag offset, and lets subclasses restyle a row through drawItem. Touch moves only change
 * scrollOffset; on release the offset is rounded to whole rows and passed to setCurrentIndex,
 * which clamps the index, resets the offset and calls the listener only on a real change. entries,
 * currentIndex and scrollOffset are public, so writes from outside skip both the clamp and the
 * listener.
 */
package com.priralin.widgets.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择: 拖动选择一项, 松手停在最近的一项并通知 OnWheelChangedListener
 */
public class WheelView extends View {
    public static final int VISIBLE_ITEMS = 5;
    public List<CharSequence> entries = new ArrayList<>();
    public int currentIndex;
    //拖动中的偏移(px)
    public float scrollOffset;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int itemHeight;
    private float lastY;
    private OnWheelChangedListener listener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(18 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        // 40 dp per row and 18 dp text; at density 2 rows are 80 px.
        itemHeight = (int) (40 * density);
    }

    public void setEntries(List<String> entries) {
        // The list is copied, so later changes to the caller's list are not seen; the index goes
        // back to 0 without calling the listener.
        this.entries = new ArrayList<CharSequence>(entries);
        currentIndex = 0;
        invalidate();
    }

    public CharSequence getItem(int index) {
        return entries.get(index);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int index) {
        setCurrentIndex(index, false);
    }

    public void setCurrentIndex(int index, boolean animated) {
        if (entries.isEmpty()) {
            return;
        }
        int old = currentIndex;
        // Clamped into 0..size-1, e.g. 7 with five entries becomes 4.
        currentIndex = Math.max(0, Math.min(entries.size() - 1, index));
        scrollOffset = 0;
        invalidate();
        if (old != currentIndex && listener != null) {
            listener.onChanged(this, old, currentIndex);
        }
    }

    public void setOnWheelChangedListener(OnWheelChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height asks for five rows (200 dp) unless the parent's spec limits it.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        for (int i = 0; i < entries.size(); i++) {
            // At density 2 with a 400 px view: centerY is 200, and with currentIndex 3, row 4 sits
            // at 280 plus the drag offset.
            float y = centerY + (i - currentIndex) * itemHeight + scrollOffset;
            // Rows more than one row height outside the view are skipped; partly visible edge rows
            // are still drawn.
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            // Scaled so 1 means 2.5 rows from centre: the row at 280 gives 80 / 200 = 0.4.
            float distance = Math.abs(y - centerY) / (itemHeight * (VISIBLE_ITEMS / 2f));
            drawItem(canvas, entries.get(i), y, Math.min(1f, distance));
        }
    }

    /**
     * @param distance 到中心的距离, 0 为选中项, 1 为可见区域边缘
     */
    protected void drawItem(Canvas canvas, CharSequence text, float y, float distance) {
        paint.setColor(distance < 0.2f ? Color.BLACK : Color.GRAY);
        // Shifting the baseline by half of ascent plus descent (ascent is negative) centres the
        // glyphs on y; rows within 0.2 (40 px at density 2) are black.
        canvas.drawText(text.toString(), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Each move adds its delta, so dragging down raises the offset and brings lower
                // indexes to the centre.
                scrollOffset += event.getY() - lastY;
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Rounds to whole rows and moves the opposite way: a drag of -130 px with 80 px
                // rows gives round(-1.625) = -2, so the index rises by 2.
                setCurrentIndex(currentIndex - Math.round(scrollOffset / itemHeight));
                return true;
        }
        return super.onTouchEvent(event);
    }
}
