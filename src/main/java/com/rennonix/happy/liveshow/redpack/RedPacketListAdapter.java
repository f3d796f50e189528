/*
 * Supplies one RedPacketCell row per Hc.HC_RedPacketResult in a RecyclerView;
 * RecyclerViewAdapterBase keeps the item list and handles the view holders.
 */
package com.rennonix.happy.liveshow.redpack;

import android.view.ViewGroup;

import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.RecyclerViewAdapterBase;

import java.util.List;

public class RedPacketListAdapter extends RecyclerViewAdapterBase<Hc.HC_RedPacketResult, RedPacketCell>{
    private static final String TAG = "hc.TopListAdapter";


    /**
     * Replaces the whole list and redraws every row, with no diffing of old and new items.
     */
    public void setRedPacketList(List<Hc.HC_RedPacketResult> redPacketList){
            setItems(redPacketList);
            notifyDataSetChanged();
    }

    @Override
    protected RedPacketCell onCreateItemView(ViewGroup parent, int viewType) {
       // Each row is a new cell built through RedPacketCell_.build, so its layout is already
       // inflated.
       return  RedPacketCell_.build(parent.getContext());
    }

    @Override
    protected void onBindView(Hc.HC_RedPacketResult item, RedPacketCell view, int position) {
        if (position == getItemCount() - 1) {
        }
        // Hands the cell its row index as well as the item.
        view.bind(getItem(position),position);
    }

    @Override
    protected void onUnbindView(RedPacketCell view) {
        view.unbind();
    }
}
