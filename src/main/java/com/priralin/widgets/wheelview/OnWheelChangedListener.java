/*
 * Called by WheelView with the old and new index, only when they differ.
 */
package com.priralin.widgets.wheelview;

public interface OnWheelChangedListener {
    void onChanged(WheelView view, int oldIndex, int newIndex);
}
