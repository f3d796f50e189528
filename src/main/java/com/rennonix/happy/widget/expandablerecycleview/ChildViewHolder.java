/*
 * RecyclerView holder for child rows that adds nothing beyond the base holder.
 */
package com.rennonix.happy.widget.expandablerecycleview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ChildViewHolder extends RecyclerView.ViewHolder {
    public ChildViewHolder(View itemView) {
        super(itemView);
    }
}
