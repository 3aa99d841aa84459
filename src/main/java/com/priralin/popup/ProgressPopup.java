/*
 * Centered popup with a progress bar and a percent label, both updated through setProgress.
 */
package com.priralin.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.priralin.R;
import com.lxj.xpopup.core.CenterPopupView;

@SuppressLint("ViewConstructor")
public class ProgressPopup extends CenterPopupView {
    public ProgressBar progressBar;
    public TextView progressText;

    @Override
    public int getImplLayoutId() {
        return R.layout.popup_progress;
    }

    public ProgressPopup(@NonNull Context context) {
        super(context);
    }

    @SuppressLint("SetTextI18n")
    public void setProgress(int progress) {
        if (progressBar == null) {
            progressBar = findViewById(R.id.popupProgressBar);
        }
        progressBar.setProgress(progress);
        if (progressText == null) {
            progressText = findViewById(R.id.popupProgressText);
        }
        progressText.setText(progress + "%");
    }


}
