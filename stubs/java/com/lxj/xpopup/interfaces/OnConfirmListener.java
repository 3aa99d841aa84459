package com.lxj.xpopup.interfaces;

/** Replacement for XPopup (not served here): confirm callback. */
public interface OnConfirmListener {
    void onConfirm();
}
