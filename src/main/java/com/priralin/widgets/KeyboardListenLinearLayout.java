/*
 * Layout that reports the soft keyboard being shown or hidden by watching its own height change.
 * This relies on the window resizing when the keyboard opens.
 */
package com.priralin.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 根据高度变化判断软键盘弹出(-3)或收起(-2)
 */
public class KeyboardListenLinearLayout extends LinearLayout {
    public static final int KEYBOARD_STATE_HIDE = -2;
    public static final int KEYBOARD_STATE_SHOW = -3;

    public interface IOnKeyboardStateChangedListener {
        void onKeyboardStateChanged(int state);
    }

    private IOnKeyboardStateChangedListener listener;

    public KeyboardListenLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Skips the first layout (old height 0) and any width change such as rotation, since
        // neither comes from the keyboard.
        if (listener == null || oldh == 0 || w != oldw) {
            return;
        }
        // Shrinking counts as shown, for example 1800 to 1000 px, and growing counts as hidden; an
        // equal height reports nothing.
        if (h < oldh) {
            listener.onKeyboardStateChanged(KEYBOARD_STATE_SHOW);
        } else if (h > oldh) {
            listener.onKeyboardStateChanged(KEYBOARD_STATE_HIDE);
        }
    }
}
