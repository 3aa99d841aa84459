package com.lxj.xpopup.interfaces;

/** Replacement for XPopup (not served here): cancel callback. */
public interface OnCancelListener {
    void onCancel();
}
