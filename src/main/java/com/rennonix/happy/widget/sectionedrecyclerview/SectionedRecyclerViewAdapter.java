/*
 * Lays sections out as one flat adapter list in which each section is a header row, then its
 * items, then a footer row if hasFooterInSection allows one. pos2SectionIndex turns a flat
 * position into a section and an index within it, with -1 for the header and the item count for
 * the footer. getItemCount, getItemViewType and onBindViewHolder all walk the sections in this
 * same way. Subclasses supply the counts and the create and bind calls for the three row kinds,
 * and the view type routes creation: the header bit picks a header holder, and the exact footer
 * value picks a footer.
 */
package com.rennonix.happy.widget.sectionedrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public abstract class SectionedRecyclerViewAdapter<H extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header and footer types use high bits so they do not clash with small item types; item types
     * from getSectionItemViewType must leave both bits clear.
     */
    static final int TYPE_HEADER = 1 << 28;
    static final int TYPE_FOOTER = 1 << 29;

    public static class SectionIndex {
        public final int section;
        public final int index;

        SectionIndex(int section, int index) {
            this.section = section;
            this.index = index;
        }
    }

    /**
     * Walks the sections in order and subtracts each one's row count. Example: two sections of 2
     * items each, the first with a footer, so the first takes 4 rows; position 5 leaves 1 for
     * section 1, which gives index 0, its first item. A position past the end gives section -1 and
     * index -1.
     */
    public SectionIndex pos2SectionIndex(int position) {
        int sections = getSectionCount();
        for (int section = 0; section < sections; section++) {
            int size = 1 + getItemCountForSection(section) + (hasFooterInSection(section) ? 1 : 0);
            if (position < size) {
                return new SectionIndex(section, position - 1);
            }
            position -= size;
        }
        return new SectionIndex(-1, -1);
    }

    public boolean isSectionHeaderPosition(int position) {
        SectionIndex si = pos2SectionIndex(position);
        // A position past the end also has index -1, so the section check is what tells it apart
        // from a header.
        return si.section >= 0 && si.index == -1;
    }

    /**
     * Header types from subclasses should pass through here so that onCreateViewHolder still
     * recognises them.
     */
    protected int toHeaderType(int type) {
        return type | TYPE_HEADER;
    }

    /**
     * Strips the header and footer bits and gives back the type a header was built from.
     */
    protected int getChildType(int viewType) {
        return viewType & ~(TYPE_HEADER | TYPE_FOOTER);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // This is linear in the number of sections on each call; getItemViewType and
        // onBindViewHolder pay the same cost for every position.
        for (int section = 0; section < getSectionCount(); section++) {
            count += 1 + getItemCountForSection(section) + (hasFooterInSection(section) ? 1 : 0);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        SectionIndex si = pos2SectionIndex(position);
        if (si.index == -1) {
            return getSectionHeaderViewType(si.section);
        }
        // The index equals the item count only on the footer row, because a section without a
        // footer ends at count - 1.
        if (si.index == getItemCountForSection(si.section)) {
            return TYPE_FOOTER;
        }
        return getSectionItemViewType(si.section, si.index);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This is a bit test, so any type made by toHeaderType counts as a header; the footer type
        // must match exactly, and every other type goes to the item holder.
        if ((viewType & TYPE_HEADER) != 0) {
            return onCreateSectionHeaderViewHolder(parent, viewType);
        }
        if (viewType == TYPE_FOOTER) {
            return onCreateSectionFooterViewHolder(parent, viewType);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    /**
     * The casts hold only if each onCreate method returns the holder type that the matching bind
     * method expects for that row kind.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SectionIndex si = pos2SectionIndex(position);
        if (si.index == -1) {
            onBindSectionHeaderViewHolder((H) holder, si.section);
        } else if (si.index == getItemCountForSection(si.section)) {
            onBindSectionFooterViewHolder((F) holder, si.section);
        } else {
            onBindItemViewHolder((VH) holder, si.section, si.index);
        }
    }

    protected int getSectionHeaderViewType(int section) {
        return TYPE_HEADER;
    }

    protected int getSectionItemViewType(int section, int position) {
        return 0;
    }

    protected abstract int getSectionCount();

    protected abstract int getItemCountForSection(int section);

    protected abstract boolean hasFooterInSection(int section);

    protected abstract H onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract F onCreateSectionFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindSectionHeaderViewHolder(H holder, int section);

    protected abstract void onBindSectionFooterViewHolder(F holder, int section);

    protected abstract void onBindItemViewHolder(VH holder, int section, int position);
}
