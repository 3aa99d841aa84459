/*
 * Callback that passes a CompoundButton together with its new checked state.
 */
package com.priralin.listener;

import android.widget.CompoundButton;

public interface ScoreItemCheckListener {
    void onCheckedChanged(CompoundButton button, boolean isChecked);
}
