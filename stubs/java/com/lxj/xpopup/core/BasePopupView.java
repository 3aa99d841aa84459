package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Replacement for XPopup (not served here): a popup is a dimmed layer added over the activity's
 * window, holding the content inflated from getImplLayoutId() when it is first shown.
 */
public abstract class BasePopupView extends FrameLayout {
    public boolean isDestroyOnDismiss;
    public boolean dismissOnTouchOutside = true;
    public boolean isDarkTheme;
    public int popupWidth;
    public View contentView;

    public BasePopupView(Context context) {
        super(context);
        setBackgroundColor(0x7F000000);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissOnTouchOutside) {
                    dismiss();
                }
            }
        });
    }

    public int getImplLayoutId() {
        return 0;
    }

    /** The popup's gravity inside the window. */
    protected int getPopupGravity() {
        return Gravity.CENTER;
    }

    protected View createContentView() {
        return LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
    }

    public void onCreate() {
    }

    public BasePopupView show() {
        if (contentView == null) {
            contentView = createContentView();
            LayoutParams params = new LayoutParams(contentView.getLayoutParams() != null
                    ? contentView.getLayoutParams() : new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            if (popupWidth > 0) {
                params.width = popupWidth;
            }
            params.gravity = getPopupGravity();
            contentView.setClickable(true);
            addView(contentView, params);
            onCreate();
        }
        if (getParent() == null) {
            ViewGroup window = (ViewGroup) findActivity(getContext()).getWindow().getDecorView();
            window.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return this;
    }

    public void dismiss() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (isDestroyOnDismiss) {
            destroy();
        }
    }

    public void destroy() {
        removeAllViews();
        contentView = null;
    }

    private static Activity findActivity(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }
}
