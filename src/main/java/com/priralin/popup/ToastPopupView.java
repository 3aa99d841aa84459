/*
 * Centered toast-style popup that shows one fixed message and closes itself two seconds after
 * show() is called.
 */
package com.priralin.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.priralin.R;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;

@SuppressLint("ViewConstructor")
public class ToastPopupView extends CenterPopupView {

    public String message;

    @Override
    public int getImplLayoutId() {
        return R.layout.popup_toast;
    }

    public ToastPopupView(@NonNull Context context, String msg) {
        super(context);
        message = msg;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The null check means a layout without this view shows an empty popup rather than
        // throwing.
        TextView content = findViewById(R.id.tvContent);
        if (content != null) {
            content.setText(message);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public BasePopupView show() {
        // The timer starts before super.show(), on the calling thread's looper, so the two seconds
        // count from the call rather than from when the popup appears on screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 2000);
        return super.show();
    }
}
