package com.lxj.xpopup.interfaces;

/** Replacement for XPopup (not served here): list selection callback. */
public interface OnSelectListener {
    void onSelect(int position, String text);
}
