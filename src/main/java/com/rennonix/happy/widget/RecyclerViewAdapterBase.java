/*
 * Base adapter that holds a list of items and lets subclasses create, bind and unbind plain views,
 * with ViewWrapper as the holder.
 */
package com.rennonix.happy.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclerViewAdapterBase<T, V extends View> extends RecyclerView.Adapter<ViewWrapper<V>> {

    protected List<T> items = new ArrayList<>();

    /**
     * Keeps the given list itself rather than a copy, then redraws every row.
     */
    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so the bind path never reads from it.
        return items == null ? 0 : items.size();
    }

    @Override
    public ViewWrapper<V> onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewWrapper<>(onCreateItemView(parent, viewType));
    }

    @Override
    public void onBindViewHolder(ViewWrapper<V> holder, int position) {
        onBindView(getItem(position), holder.getView(), position);
    }

    @Override
    public void onViewRecycled(ViewWrapper<V> holder) {
        // Lets the subclass release whatever it bound before the view is reused.
        onUnbindView(holder.getView());
    }

    protected abstract V onCreateItemView(ViewGroup parent, int viewType);

    protected abstract void onBindView(T item, V view, int position);

    protected abstract void onUnbindView(V view);
}
