/*
 * Recycler adapter that shows one TreasureCell for each entry in the reward array. Every view type
 * gets the same cell, built through TreasureCell_.build. Each cell is bound to the entry at its
 * position, then unbound on recycle, which cancels its image load and hides its content.
 */
package com.rennonix.happy.level.treasure;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.ViewHolder;

/**
 * 宝箱类型类别
 */
public class TreasureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context mContext;
    Hc.HC_TreasureChestRewardInfo[] hc_treasureChestRewardInfos;

    public TreasureAdapter(Context mContext,Hc.HC_TreasureChestRewardInfo[] hc_treasureChestRewardInfos) {
        this.mContext = mContext;
        this.hc_treasureChestRewardInfos = hc_treasureChestRewardInfos;
    }

    @Override
    public int getItemCount() {
        // The array must be non-null; its length is the item count, so an empty array shows no
        // rows.
        return  hc_treasureChestRewardInfos.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type check guards the cast; the holders created here always hold a TreasureCell.
        if(holder.itemView instanceof TreasureCell){
            ((TreasureCell) holder.itemView).bind(hc_treasureChestRewardInfos[position]);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder<>(TreasureCell_.build(mContext));
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Unbinds before the superclass recycles the holder, so no image load is left pending on a
        // reused cell.
        if(holder.itemView instanceof TreasureCell){
            ((TreasureCell) holder.itemView).unbind();
        }
        super.onViewRecycled(holder);
    }
}
