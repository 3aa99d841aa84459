/*
 * Bottom sheet asking the user to confirm, with a message whose start is shown in bold and two
 * buttons. Each button closes the sheet and then calls an optional listener. The message and the
 * confirm listener come from the constructor, while the cancel listener can only be set through
 * its public field.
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
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

@SuppressLint("ViewConstructor")
public class PermissionPopup extends BottomPopupView {
    public OnConfirmListener confirmListener;
    /**
     * No constructor sets this. The cancel handler reads it at click time, so it can be assigned
     * at any point before the tap.
     */
    public OnCancelListener cancelListener;
    public CharSequence message;

    @Override
    public int getImplLayoutId() {
        return R.layout.popup_permission;
    }

    public PermissionPopup(@NonNull Context context) {
        super(context);
    }

    public PermissionPopup(@NonNull Context context, String message, OnConfirmListener confirmListener) {
        super(context);
        this.message = message;
        this.confirmListener = confirmListener;
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate() {
        super.onCreate();

        // A null or empty message leaves the layout's own text in place.
        if (!TextUtils.isEmpty(message)) {
            SpannableString spannableString = new SpannableString(message);
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            // Same rule as the confirm dialog: the first five characters are bold, or the whole of
            // a shorter message.
            spannableString.setSpan(styleSpan, 0, Math.min(5, message.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            TextView tv_msg = findViewById(R.id.tv_msg);
            tv_msg.setText(spannableString);
        }

        // Both buttons are bound whatever the message or listeners, so either tap always closes
        // the sheet.
        findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
        findViewById(R.id.tv_ok).setOnClickListener(new OnClickListener() {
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
