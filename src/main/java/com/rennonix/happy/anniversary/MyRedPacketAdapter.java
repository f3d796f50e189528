/*
 * Shows a list of MyRedPacketInfo in a RecyclerView, one MyRedPacketCell per row, each created
 * through MyRedPacketCell_.build so its views are already inflated. Binding hands the row's item
 * to the cell. Recycling calls unbind so the cell's timers stop and its background is cleared. The
 * list is kept by reference, so cells that change an item change the adapter's list too.
 */
package com.rennonix.happy.anniversary;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.rennonix.happy.widget.ViewHolder;

import java.util.List;

public class MyRedPacketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context mContext;

    List<MyRedPacketInfo> hcMyRedPacketReadyTimeList;

    public MyRedPacketAdapter(Context context, List<MyRedPacketInfo> hcMyRedPacketReadyTimeList) {
        this.mContext = context;
        this.hcMyRedPacketReadyTimeList = hcMyRedPacketReadyTimeList;
    }

    /**
     * A null list is ignored and the previous one kept; nothing here notifies the RecyclerView, so
     * the caller has to trigger the refresh.
     */
    public void setMyRedPacketReadyTimeList(List<MyRedPacketInfo> hcMyRedPacketReadyTimeList) {
        if (hcMyRedPacketReadyTimeList != null) {
            this.hcMyRedPacketReadyTimeList = hcMyRedPacketReadyTimeList;
        }
    }

    @Override
    public int getItemCount() {
        // Only the setter screens out null, so a null list passed to the constructor makes this
        // throw.
        return hcMyRedPacketReadyTimeList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.itemView instanceof MyRedPacketCell) {
            ((MyRedPacketCell) holder.itemView).bind(hcMyRedPacketReadyTimeList.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder<>(MyRedPacketCell_.build(mContext));
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Calls unbind before super so the cell's delayed animation and countdown ticker stop
        // before the holder is reused for another item.
        if (holder.itemView instanceof MyRedPacketCell) {
            ((MyRedPacketCell) holder.itemView).unbind();
        }
        super.onViewRecycled(holder);
    }
}
