/*
 * Shows short toasts through one shared static Toast. It is created on the first call and then
 * reused by replacing its text, so repeated calls update a single toast.
 */
package com.priralin.widgets.pickerview;

import android.content.Context;
import android.widget.Toast;

/**
 * 悬浮提醒工具类<br>
 * 无论调用多少次，只会显示一个Toast，避免覆盖
 */
public class ToastUtil {

    public static Toast toast;

    /**
     * 显示吐司
     */
    public static Toast showShort(Context context, CharSequence text) {
        if (toast == null) {
            // Only the first call's context builds the toast, and later context arguments are
            // ignored.
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        } else {
            //同一个Toast里只会出现一次同样的文本信息，避免重复弹出多个
            toast.setText(text);
        }
        toast.show();
        return toast;
    }
}
