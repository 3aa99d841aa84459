/*
 * Shows or hides the soft keyboard for a given EditText through the system InputMethodManager.
 */
package com.priralin.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘
 */
public class CommonUtils {

    /**
     * SHOW_IMPLICIT is a soft request the system may ignore, and the field usually needs focus for
     * the keyboard to appear.
     */
    public static void showSoftInput(Context context, EditText editText) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Uses the field's window token, so it works only while the EditText is attached to a window.
     */
    public static void hideSoftInput(Context context, EditText editText) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
