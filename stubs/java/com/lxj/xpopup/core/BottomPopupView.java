package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

/** Replacement for XPopup (not served here): a sheet at the bottom of the window. */
public class BottomPopupView extends BasePopupView {
    public BottomPopupView(Context context) {
        super(context);
    }

    @Override
    protected int getPopupGravity() {
        return Gravity.BOTTOM;
    }
}
