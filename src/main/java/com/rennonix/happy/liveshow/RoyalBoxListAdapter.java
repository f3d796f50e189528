/*
 * Binds HC_ChannelUser items to RoyalCell views for a RecyclerView, creating each cell through
 * RoyalCell_.build and passing items to bind and unbind.
 */
package com.rennonix.happy.liveshow;

import android.view.ViewGroup;

import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.RecyclerViewAdapterBase;

public class RoyalBoxListAdapter extends RecyclerViewAdapterBase<Hc.HC_ChannelUser, RoyalCell> {

    public RoyalBoxListAdapter() {
    }

    @Override
    protected RoyalCell onCreateItemView(ViewGroup parent, int viewType) {
        // build inflates the cell's layout and wires its views before returning, so the cell is
        // ready for bind.
        return RoyalCell_.build(parent.getContext());
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    public Hc.HC_ChannelUser getItem(int position) {
        return super.getItem(position);
    }

    @Override
    protected void onBindView(Hc.HC_ChannelUser item, RoyalCell view, int position) {
        view.bind(item);
    }

    @Override
    protected void onUnbindView(RoyalCell view) {
        view.unbind();
    }
}
