/*
 * Flattens sections into one RecyclerView list. Each section takes one header row, its item rows
 * and, if the subclass says so, one footer row. Every position-based call walks the sections
 * through locate, which turns a list position into a section and an index within that section. The
 * adapter then sends the call to the subclass's create or bind hook for that row kind. The row
 * kind depends only on that index: -1 is the header, and an index equal to the item count is the
 * footer.
 */
package com.priralin.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 分组列表: 每组一个头, 若干条目, 可选一个尾; 子类给出组数、每组条数和三种 ViewHolder
 */
public abstract class RecyclerViewCursorAdapter<H extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These are the only view types produced. All items share TYPE_ITEM, so onCreateItemViewHolder
     * cannot tell item layouts apart by viewType.
     */
    public static final int TYPE_SECTION_HEADER = -1;
    public static final int TYPE_SECTION_FOOTER = -2;
    public static final int TYPE_ITEM = -3;

    protected abstract int getSectionCount();

    protected abstract int getItemCountForSection(int section);

    protected abstract boolean hasFooterInSection(int section);

    protected abstract H onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract F onCreateSectionFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindSectionHeaderViewHolder(H holder, int section);

    protected abstract void onBindSectionFooterViewHolder(F holder, int section);

    protected abstract void onBindItemViewHolder(VH holder, int section, int position);

    //列表位置 -> {组, 组内位置}; 组内位置 -1 为组头, 等于条数为组尾
    private int[] locate(int position) {
        // Subtracts each section's full row count until the position falls inside one section, so
        // each call costs time linear in the number of sections. Example: section 0 has 2 items
        // and a footer (4 rows) and section 1 has 3 items and no footer (4 rows). Position 5
        // passes section 0 (5 - 4 = 1) and returns {1, 0}, the first item of section 1.
        for (int section = 0; section < getSectionCount(); section++) {
            int size = 1 + getItemCountForSection(section) + (hasFooterInSection(section) ? 1 : 0);
            if (position < size) {
                return new int[]{section, position - 1};
            }
            position -= size;
        }
        // Reached for any position at or past the total row count. The message shows the remainder
        // left after subtraction.
        throw new IndexOutOfBoundsException("no item at " + position);
    }

    public boolean isSectionHeaderPosition(int position) {
        return locate(position)[1] == -1;
    }

    /**
     * locate only yields an index equal to the item count when the section has a footer, because a
     * section without one has size 1 + count.
     */
    public boolean isSectionFooterPosition(int position) {
        int[] at = locate(position);
        return at[1] == getItemCountForSection(at[0]);
    }

    @Override
    public int getItemCount() {
        // Must use the same per-section size formula as locate, or the positions and the count
        // will disagree.
        int count = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            count += 1 + getItemCountForSection(section) + (hasFooterInSection(section) ? 1 : 0);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // The header test comes first. In a section with zero items and a footer, index 0 equals
        // the count 0, so that row is the footer.
        return isSectionHeaderPosition(position) ? TYPE_SECTION_HEADER : isSectionFooterPosition(position) ? TYPE_SECTION_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SECTION_HEADER) {
            return onCreateSectionHeaderViewHolder(parent, viewType);
        } else if (viewType == TYPE_SECTION_FOOTER) {
            return onCreateSectionFooterViewHolder(parent, viewType);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Locates the position again instead of using the view type. The unchecked casts are
        // correct only if the subclass creates H, F and VH holders for the matching types. The
        // item hook receives the index within the section, not the list position.
        int[] at = locate(position);
        if (at[1] == -1) {
            onBindSectionHeaderViewHolder((H) holder, at[0]);
        } else if (at[1] == getItemCountForSection(at[0])) {
            onBindSectionFooterViewHolder((F) holder, at[0]);
        } else {
            onBindItemViewHolder((VH) holder, at[0], at[1]);
        }
    }
}
