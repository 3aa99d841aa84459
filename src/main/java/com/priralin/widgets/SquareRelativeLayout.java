/*
 * RelativeLayout whose height is measured from a spec stored through setHeightMeasureSpec instead
 * of the one its parent passes; the width spec still comes from the parent.
 */
package com.priralin.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {

    private int heightMeasureSpec;


    public SquareRelativeLayout(Context context) {
        super(context);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Before setHeightMeasureSpec is called the stored spec is 0, which MeasureSpec reads as
        // UNSPECIFIED with size 0.
        super.onMeasure(widthMeasureSpec, this.heightMeasureSpec);
    }

    public void setHeightMeasureSpec(int heightMeasureSpec){
        this.heightMeasureSpec=heightMeasureSpec;
    }
}
