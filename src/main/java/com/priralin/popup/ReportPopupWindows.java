/*
 * Full-screen popup window that shows itself from its constructor and offers a report action and a
 * cancel button. Reporting closes the window and shows a loading overlay. One second later it logs
 * an analytics event carrying the given reason, shows a localized toast and hides the overlay.
 */
package com.priralin.popup;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.priralin.R;
import com.priralin.utils.DialogViewUtil;
import com.priralin.utils.StrUtils;
import com.priralin.utils.UMsdkUtils;

public class ReportPopupWindows extends PopupWindow {

    public ReportPopupWindows(Activity activity, View anchor, String reason) {
        View view = View.inflate(activity, R.layout.popup_report, null);
        view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_ins));
        LinearLayout ll_popup = view.findViewById(R.id.ll_popup);
        ll_popup.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.push_bottom_in_2));
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A background drawable, together with focusable and outside-touchable, lets a tap outside
        // the content or the back key close the window.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setContentView(view);
        // The window is shown at the bottom of the anchor's window before the buttons are wired,
        // so the caller gets back a window that is already visible.
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        update();

        TextView reportView = (TextView) view.findViewById(R.id.item_popup_report);
        TextView cancelView = (TextView) view.findViewById(R.id.item_popupwindows_cancel);
        // Without the report view, the window stays shown and no click handlers are bound.
        if (reportView == null)
            return;
        reportView.setText(StrUtils.getLocalText(R.string.reports));
        reportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                DialogViewUtil.showBlackLoding(activity);
                // The handler uses the looper of the thread that handles the click, so the delayed
                // logging, toast and overlay calls run on that same thread.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UMsdkUtils.onEvent("Report", reason);
                        Toast.makeText(activity, StrUtils.getLocalText(R.string.reported), Toast.LENGTH_SHORT).show();
                        DialogViewUtil.hide();
                    }
                }, 1000);
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


    }
}
