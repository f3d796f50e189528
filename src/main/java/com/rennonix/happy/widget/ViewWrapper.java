/*
 * Holder that keeps an item view and returns it as its own view type.
 */
package com.rennonix.happy.widget;

import android.view.View;

public class ViewWrapper<V extends View> extends ViewHolder<V> {
    public ViewWrapper(V itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public V getView() {
        return (V) itemView;
    }
}
