/*
 * Progress bar forced into indeterminate mode, so it spins without showing a value.
 */
package com.priralin.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 加载中的转圈
 */
public class IOSLoadingView extends ProgressBar {

    public IOSLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
