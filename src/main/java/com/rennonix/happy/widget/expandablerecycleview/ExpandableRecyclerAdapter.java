/*
 * Adapter that shows parents, each optionally followed by its children, as one flat list. expanded
 * holds one flag per parent, and buildRows flattens the parents and the children of expanded ones
 * into rows, which every position lookup uses. Any change to the flags or to the parent list must
 * rebuild rows before notifying RecyclerView. Parent holders get a reference to this adapter so
 * that a tap can call toggle.
 */
package com.rennonix.happy.widget.expandablerecycleview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.rennonix.happy.widget.expandablerecycleview.model.Parent;

import java.util.ArrayList;
import java.util.List;

public abstract class ExpandableRecyclerAdapter<P extends Parent<C>, C, PVH extends ParentViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<P> parentList;
    final List<Boolean> expanded = new ArrayList<>();
    /**
     * Each row is {parent index, child index}, with -1 as the child index for the parent row
     * itself.
     */
    final List<int[]> rows = new ArrayList<>();

    public ExpandableRecyclerAdapter(List<P> parentList) {
        // The list must not be null. At construction there is no old state, so each parent's
        // isInitiallyExpanded decides its flag.
        setParentList(parentList, false);
    }

    public void setParentList(List<P> parentList, boolean preserveExpansionState) {
        List<Boolean> old = new ArrayList<>(expanded);
        this.parentList = parentList;
        expanded.clear();
        for (int i = 0; i < parentList.size(); i++) {
            // Preserving keeps flags by index, so they line up only if the parents keep their
            // order. New parents beyond the old size use isInitiallyExpanded.
            expanded.add(preserveExpansionState && i < old.size() ? old.get(i) : parentList.get(i).isInitiallyExpanded());
        }
        buildRows();
        notifyDataSetChanged();
    }

    public void expandAllParents() {
        for (int i = 0; i < expanded.size(); i++) {
            expanded.set(i, true);
        }
        buildRows();
        notifyDataSetChanged();
    }

    void toggle(ParentViewHolder holder) {
        // Maps the holder's row to its parent, flips the flag and rebuilds rows before notifying,
        // so RecyclerView sees the new count.
        int position = holder.getAdapterPosition();
        int parentPosition = rows.get(position)[0];
        boolean expand = !expanded.get(parentPosition);
        expanded.set(parentPosition, expand);
        int count = childCount(parentPosition);
        buildRows();
        holder.setExpanded(expand);
        if (expand) {
            // Children sit right after the parent row. If parent A is expanded with two children
            // and B is collapsed with three, the rows are A, A0, A1, B; expanding B at position 3
            // inserts positions 4 to 6.
            notifyItemRangeInserted(position + 1, count);
        } else {
            notifyItemRangeRemoved(position + 1, count);
        }
    }

    int childCount(int parentPosition) {
        List<C> children = parentList.get(parentPosition).getChildList();
        // A null child list counts as no children.
        return children == null ? 0 : children.size();
    }

    void buildRows() {
        rows.clear();
        for (int p = 0; p < parentList.size(); p++) {
            rows.add(new int[]{p, -1});
            if (expanded.get(p)) {
                for (int c = 0; c < childCount(p); c++) {
                    rows.add(new int[]{p, c});
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        int[] row = rows.get(position);
        // Parent rows and child rows take their view types from separate hooks, so
        // isParentViewType must tell them apart in onCreateViewHolder.
        return row[1] < 0 ? getParentViewType(row[0]) : getChildViewType(row[0], row[1]);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (isParentViewType(viewType)) {
            PVH holder = onCreateParentViewHolder(parent, viewType);
            holder.adapter = this;
            return holder;
        }
        return onCreateChildViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] row = rows.get(position);
        P parent = parentList.get(row[0]);
        if (row[1] < 0) {
            PVH parentHolder = (PVH) holder;
            onBindParentViewHolder(parentHolder, row[0], parent);
            // Sets the holder's expanded state after the subclass binds, so a reused holder shows
            // the current flag.
            parentHolder.setExpanded(expanded.get(row[0]));
        } else {
            // The child comes from the parent's list at the row's child index.
            onBindChildViewHolder((CVH) holder, row[0], row[1], parent.getChildList().get(row[1]));
        }
    }

    public abstract PVH onCreateParentViewHolder(ViewGroup parentViewGroup, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup childViewGroup, int viewType);

    public abstract void onBindParentViewHolder(PVH parentViewHolder, int parentPosition, P parent);

    public abstract void onBindChildViewHolder(CVH childViewHolder, int parentPosition, int childPosition, C child);

    public abstract int getParentViewType(int parentPosition);

    public abstract int getChildViewType(int parentPosition, int childPosition);

    public abstract boolean isParentViewType(int viewType);
}
