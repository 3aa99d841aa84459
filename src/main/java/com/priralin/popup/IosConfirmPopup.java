/*
 * Centered confirm dialog whose optional title, message, button texts and listeners are read in
 * onCreate and bound to the views of its layout. An empty title hides the title row, and the
 * message is shown with its start in bold. The cancel button can be hidden, or left visible
 * without a handler. Each bound button closes the dialog first and then calls its listener, if one
 * is set.
 */
package com.priralin.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.priralin.R;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

@SuppressLint("ViewConstructor")
public class IosConfirmPopup extends CenterPopupView {
    /**
     * These public fields are read only in onCreate, so they must be set before the content is
     * created to affect the shown views.
     */
    public CharSequence cancelText;
    public CharSequence confirmText;
    public CharSequence title, message;
    public OnConfirmListener confirmListener;
    public OnCancelListener cancelListener;
    public boolean hideCancel;

    @Override
    public int getImplLayoutId() {
        return R.layout.popup_center_setting;
    }

    /**
     * Leaves every field at its default: no title or message, the layout's button texts, no
     * listeners, and a visible cancel button with no handler.
     */
    public IosConfirmPopup(@NonNull Context context) {
        super(context);
    }

    public IosConfirmPopup(Context context, CharSequence title, CharSequence message,
                           CharSequence cancelText, CharSequence confirmText, OnConfirmListener confirmListener,
                           OnCancelListener cancelListener, boolean hideCancel) {
        super(context);
        this.title = title;
        this.message = message;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        this.hideCancel = hideCancel;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate() {
        super.onCreate();
        // 绑定控件
        TextView tv_title = findViewById(R.id.tv_title);
        // TextUtils.isEmpty treats null and "" alike, so either one hides the title.
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        } else {
            tv_title.setVisibility(View.GONE);
        }
        // With no message, the message view keeps whatever text its layout gives it.
        if (!TextUtils.isEmpty(message)) {
            SpannableString spannableString = new SpannableString(message);
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            // Bolds the first five characters, or the whole of a shorter message.
            spannableString.setSpan(styleSpan, 0, Math.min(5, message.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            TextView tv_msg = findViewById(R.id.tv_msg);
            tv_msg.setText(spannableString);
        }

        TextView tv_cancel = findViewById(R.id.tv_cancel);
        // A hidden cancel is gone; one without text keeps the layout's text and gets no click
        // handler.
        if (hideCancel) {
            tv_cancel.setVisibility(View.GONE);
        }
        if (!hideCancel && !TextUtils.isEmpty(cancelText)) {
            tv_cancel.setText(cancelText);
            tv_cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    if (cancelListener != null) {
                        cancelListener.onCancel();
                    }
                }
            });
        }

        TextView tv_ok = findViewById(R.id.tv_ok);
        if (!TextUtils.isEmpty(confirmText)) {
            tv_ok.setText(confirmText);
        }
        // Unlike cancel, confirm always gets a handler, even when confirmText is empty and the
        // layout's text stays.
        tv_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });
    }


}
