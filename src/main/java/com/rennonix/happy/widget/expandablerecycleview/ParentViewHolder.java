/*
 * Keeps a list row's expanded flag and makes the whole row clickable, passing each tap to its
 * adapter's toggle.
 */
package com.rennonix.happy.widget.expandablerecycleview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ParentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    ExpandableRecyclerAdapter<?, ?, ?, ?> adapter;
    boolean expanded;

    public ParentViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public void onClick(View v) {
        // Taps do nothing while no adapter is attached or while the holder has no adapter
        // position, as during a removal animation.
        if (adapter != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
            adapter.toggle(this);
        }
    }
}
