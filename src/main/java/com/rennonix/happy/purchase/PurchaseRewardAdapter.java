/*
 * Supplies the reward row: all tail-light templates come first, then all gifts, each drawn by a
 * PurchaseGiftCell. A null list is replaced by an empty one, so counts never fail. For example,
 * with 2 tail lights and 3 gifts there are 5 items, positions 0 and 1 are templates, and position
 * 3 maps to gift 3 − 2 = 1.
 */
package com.rennonix.happy.purchase;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PurchaseRewardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context mContext;
    List<Hc.HC_GiftInfo> hcGiftInfos;
    List<Hc.HC_TailLightTemplate> hcTailLightTemplates;

    private static final int TailLight_TYPE = 1;
    private static final int Gift_TYPE = 0;

    public PurchaseRewardAdapter(Context mContext, List<Hc.HC_GiftInfo> hcGiftInfos, List<Hc.HC_TailLightTemplate> hcTailLightTemplates) {
        this.mContext = mContext;
        this.hcGiftInfos = hcGiftInfos == null ? new ArrayList<>() : hcGiftInfos;
        this.hcTailLightTemplates = hcTailLightTemplates == null ? new ArrayList<>() : hcTailLightTemplates;
    }

    @Override
    public int getItemCount() {
        return hcGiftInfos.size() + hcTailLightTemplates.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        if(position<hcTailLightTemplates.size()) {
            if(viewHolder.itemView instanceof PurchaseGiftCell)
                ((PurchaseGiftCell)viewHolder.itemView).bind(hcTailLightTemplates.get(position));
        }
        else {
            // Maps a later position back into the gift list and skips any position past its end.
            if((position-hcTailLightTemplates.size())<hcGiftInfos.size()) {
                if(viewHolder.itemView instanceof PurchaseGiftCell)
                    ((PurchaseGiftCell)viewHolder.itemView).bind(hcGiftInfos.get(position - hcTailLightTemplates.size()));
            }
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Both types build the same cell in onCreateViewHolder, so the type only keeps templates
        // and gifts in separate recycling pools.
        return position<hcTailLightTemplates.size()?TailLight_TYPE:Gift_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder<>(PurchaseGiftCell_.build(mContext));
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Resets the cell before reuse so it shows no stale content.
        if(holder.itemView instanceof PurchaseGiftCell)
            ((PurchaseGiftCell)holder.itemView).unbind();
        super.onViewRecycled(holder);
    }
}
