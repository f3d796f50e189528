/*
 * Feeds a list of channel ids to LatestCell views. Each row builds a cell with LatestCell_.build,
 * binds it to its id and asks PreLoadControler to preload for that position. Recycled rows are
 * unbound, and every list change ends with notifyDataSetChanged.
 */
package com.rennonix.happy.homepage;

import android.view.ViewGroup;

import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.widget.RecyclerViewAdapterBase;

import java.util.List;

public class LatestListAdapter extends RecyclerViewAdapterBase<Integer, LatestCell> {
    private static final String TAG = "hc.TopListAdapter";

    public void setChannelList(List<Integer> channelList) {
        setItems(channelList);
        notifyDataSetChanged();
    }

    /**
     * Appends to items directly; unlike clearChannelList this does no null check, so
     * setChannelList must be called first.
     */
    public void addChannelId(List<Integer> channelIds) {
        items.addAll(channelIds);
        notifyDataSetChanged();
    }

    public void clearChannelList() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    public LatestListAdapter() {
    }

    @Override
    protected LatestCell onCreateItemView(ViewGroup parent, int viewType) {
        return LatestCell_.build(parent.getContext());
    }

    @Override
    protected void onBindView(Integer item, LatestCell view, int position) {
        if (position == getItemCount() - 1) {

        }
        // Binds using getItem(position) rather than the item parameter; the cell looks up all its
        // data from this id.
        view.bind(getItem(position));
        // Hands the whole id list and the current position to the preloader on every bind.
        Box.get(PreLoadControler.class).preLoadLatest(items,position);
    }

    @Override
    protected void onUnbindView(LatestCell view) {
        view.unbind();
    }
}
