/*
 * Shows a short top-of-screen toast giving an update count, reusing one inflated view; the public
 * toastType field picks which caller type may show it.
 */
package com.priralin.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priralin.R;

public class ToastUtils {
    /**
     * Inflated on first use with that call's context, then reused.
     */
    private static View toastView;
    /**
     * -1 blocks every toast; otherwise only calls passing this type show one.
     */
    public static int toastType = -1;

    public static void makeToast(Context context, int updateCount, int type) {
        if (toastType != -1 && toastType == type) {
            // A zero count shows nothing.
            if (updateCount == 0) return;
            if (toastView == null) toastView = LayoutInflater.from(context).inflate(R.layout.widgets_toast, null);
            TextView tv_msg = toastView.findViewById(R.id.widget_toast_msg);
            tv_msg.setTextSize(13);
            String msg = StrUtils.getLocalText(R.string.toast_update) + updateCount + " " + StrUtils.getLocalText(R.string.strip);
            // Counts above one switch to the plural word: 3 uses strips, 1 keeps strip.
            if (updateCount > 1)
                msg = StrUtils.getLocalText(R.string.toast_update) + updateCount + " " + StrUtils.getLocalText(R.string.strips);
            tv_msg.setText(msg);
            FrameLayout fl = toastView.findViewById(R.id.widget_toast_fl);
            // The frame is as wide as its text and 30dp high.
            fl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(context, 30)));
            fl.setPadding(20, 0, 20, 0);

            Toast toast = new Toast(context);
            // The 270 offset and the padding above are raw pixels, not dp.
            toast.setGravity(Gravity.TOP, 0, 270);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(toastView);
            toast.show();
        }
    }

}
