/*
 * Adds a top inset of spacing pixels to the first adapter item, and only that item, so the list
 * starts with a gap.
 */
package com.priralin.adapter.auxiliary;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    public int spacing;

    public SpacesItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view being removed reports NO_POSITION (-1) here, so it never gets the inset.
        if (parent.getChildAdapterPosition(view) == 0) {
            // 判断是否是第一行，第一行需要指定top的值为spacing
            outRect.top = spacing;
        }
    }

}
