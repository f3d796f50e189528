/*
 * RecyclerView holder typed by its item view, whose toString appends the item view's simple class
 * name.
 */
package com.rennonix.happy.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ViewHolder<T extends View> extends RecyclerView.ViewHolder {
    public ViewHolder(T itemView) {
        super(itemView);
    }

    @Override
    public String toString() {
        return super.toString() + " " + itemView.getClass().getSimpleName();
    }
}
