/*
 * Tells a GridLayoutManager how many columns each adapter position spans, so section header and
 * footer rows stretch across the whole grid while ordinary items take one cell.
 */
package com.priralin.adapter.Selector;

import androidx.recyclerview.widget.GridLayoutManager;

import com.priralin.adapter.RecyclerViewCursorAdapter;

/**
 * SpanSizeLookup that handles header/footer items within a GridLayoutManager.
 *
 */
public class SectionedSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

  public RecyclerViewCursorAdapter<?,?,?> adapter = null;
  public GridLayoutManager layoutManager = null;

  public SectionedSpanSizeLookup(RecyclerViewCursorAdapter<?,?,?> adapter, GridLayoutManager layoutManager) {
    this.adapter = adapter;
    this.layoutManager = layoutManager;
  }

  @Override
  public int getSpanSize(int position) {
    // Header and footer positions return the layout manager's current span count, so on a
    // three-column grid they span 3.
    if (adapter.isSectionHeaderPosition(position)
            || adapter.isSectionFooterPosition(position)) {
      return layoutManager.getSpanCount();
    } else {
      return 1;
    }
  }
}
