/*
 * Detects the soft keyboard opening and closing from the visible window height, read on every
 * global layout pass of the activity's decor view. The first pass only records a baseline. After
 * that, a drop of more than 200 px calls keyBoardShow with the drop, a rise of more than 200 px
 * calls keyBoardHide with the rise, and each report moves the baseline. The static setListener
 * builds an instance and attaches the listener in one call.
 */
package com.priralin.listener;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyBoardListener {


    public View decorView;
    public OnSoftKeyBoardChangeListener listener;
    /**
     * Last height recorded or reported, in px; 0 means no layout pass has been seen yet.
     */
    public int previousHeight;

    public SoftKeyBoardListener(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                //获取当前窗口可视区域大小
                decorView.getWindowVisibleDisplayFrame(rect);
                //获取可视区域高度
                int currentHeight = rect.height();
                if (previousHeight == 0) {
                    previousHeight = currentHeight;
                    return;
                }
                if (previousHeight == currentHeight) {
                    return;
                }
                // The 200 threshold is in raw pixels, and smaller changes leave the baseline
                // alone, so they add up: from 1920, a pass at 1800 does nothing, then a pass at
                // 1700 gives keyBoardShow(220).
                if (previousHeight - currentHeight > 200) {
                    //键盘打开
                    if (listener != null) {
                        listener.keyBoardShow(previousHeight - currentHeight);
                    }
                    // The baseline moves even when no listener is set, so a change seen before
                    // setListener is never reported later.
                    previousHeight = currentHeight;
                } else if (currentHeight - previousHeight > 200) {
                    //键盘关闭
                    if (listener != null) {
                        listener.keyBoardHide(currentHeight - previousHeight);
                    }
                    previousHeight = currentHeight;
                }
            }
        });
    }

    /**
     * 设置当前界面键盘监听回调
     */
    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        SoftKeyBoardListener softKeyBoardListener = new SoftKeyBoardListener(activity);
        softKeyBoardListener.setListener(listener);
    }

    public final void setListener(OnSoftKeyBoardChangeListener listener) {
        this.listener = listener;
    }


    /**
     * 软键盘监听回调, 监听键盘打开收起事件
     */
    public interface OnSoftKeyBoardChangeListener {
        // 键盘显示
        void keyBoardShow(int height);

        // 键盘隐藏
        void keyBoardHide(int height);
    }
}
