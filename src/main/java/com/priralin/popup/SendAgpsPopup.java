/*
 * Centered progress popup whose maximum, title and lower text button can be set either before or
 * after its content exists. Each setter looks up its view and caches it. A title or button set too
 * early is stored and applied in onCreate, which also reapplies the stored maximum. setProgress
 * puts the raw value on the bar and an integer percent of max in the label.
 */
package com.priralin.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.priralin.R;
import com.lxj.xpopup.core.CenterPopupView;

@SuppressLint("ViewConstructor")
public class SendAgpsPopup extends CenterPopupView {
    public ProgressBar progressBar;
    public TextView progressText;
    public TextView negativeButton;
    public TextView titleText;
    /**
     * Kept even when the bar is not yet found, so onCreate can apply it; it stays 0 if setMax is
     * never called.
     */
    public int max;

    @Override
    public int getImplLayoutId() {
        return R.layout.popup_send_agps;
    }

    public SendAgpsPopup(@NonNull Context context) {
        super(context);
    }

    public int getProgress(){
        return this.progress;
    }
    public int progress;

    //内容创建前(show() 之后不久)设的值, 在 onCreate 里补上
    private CharSequence pendingTitle;
    private int pendingNegativeText;
    private View.OnClickListener pendingNegativeListener;

    @Override
    public void onCreate() {
        super.onCreate();
        // Reapplies the stored maximum now that the bar can be found.
        setMax(max);
        if (pendingTitle != null) {
            setTitle(pendingTitle.toString());
        }
        if (pendingNegativeListener != null) {
            setNegativeButton(pendingNegativeText, pendingNegativeListener);
        }
    }

    public void setMax(int max) {
        this.max = max;
        if (progressBar == null) {
            progressBar = findViewById(R.id.popupProgressBar);
        }
        if (progressBar != null) {
            progressBar.setMax(max);
        }
    }


    public void setNegativeButton(int resid, View.OnClickListener listener) {
        if (negativeButton == null) {
            // The button is the view with the popupMsg id; if it is not found yet, the text and
            // listener wait for onCreate.
            negativeButton = findViewById(R.id.popupMsg);
        }
        if (negativeButton == null) {
            pendingNegativeText = resid;
            pendingNegativeListener = listener;
            return;
        }
        negativeButton.setText(resid);
        negativeButton.setOnClickListener(listener);
    }

    @SuppressLint("SetTextI18n")
    public void setProgress(int progress) {
        this.progress = progress;

        if (progressBar == null) {
            progressBar = findViewById(R.id.popupProgressBar);
        }
        // Needs the content to exist and max to be nonzero, since the percent divides by it.
        // Integer division truncates: progress 50 of max 200 gives 25%, and 1 of 3 gives 33%.
        int percent = progress*100/max;
        progressBar.setProgress(progress);
        if (progressText == null) {
            progressText = findViewById(R.id.popupProgressText);
        }
        progressText.setText(percent + "%");
    }

    public void setTitle(int resid) {
        // Resolves the string at once, so a value stored for later is already text.
        setTitle(getContext().getString(resid));
    }

    public void setTitle(String msg) {
        if (titleText == null) {
            titleText = findViewById(R.id.popupTitle);
        }
        if (titleText == null) {
            pendingTitle = msg;
            return;
        }
        titleText.setText(msg);
    }


}
