/*
 * Feeds a RecyclerView with tail lights first and gifts after them, so the item count is the sum
 * of the two list sizes. Every position is shown with a RecyclePurchaseGiftCell, whatever its view
 * type. Binding hands the matching tail light or gift to that cell, and recycling unbinds it. For
 * example, with 2 tail lights and 3 gifts there are 5 items: position 1 shows tail light 1 and
 * position 3 shows gift 1.
 */
package com.rennonix.happy.recyclePurchase;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class RecyclePurchaseRewardAdapter extends  RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Holds the caller's list itself, not a copy.
     */
    List<Hc.HC_GiftInfo> hcGiftInfos;
    List<Hc.HC_TailLightTemplate> hcTailLightTemplates;
    Context mContext;
    private final static int Gift_TYPE=0x00;
    private final static int TailLight_TYPE=0x01;
    public RecyclePurchaseRewardAdapter(Context context, List<Hc.HC_GiftInfo> gifts,
                                        List<Hc.HC_TailLightTemplate> tailLightTemplates){
        mContext = context;
        // Null lists become empty, so getItemCount and the index checks never touch null.
        hcGiftInfos = gifts==null?new ArrayList<Hc.HC_GiftInfo>():gifts;
        hcTailLightTemplates = tailLightTemplates==null?new ArrayList<Hc.HC_TailLightTemplate>():tailLightTemplates;
    }
    @Override
    public int getItemCount() {
        return hcGiftInfos.size()+hcTailLightTemplates.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions below the tail-light count map directly to tail lights. The rest are shifted
        // down by that count into the gift list.
        if(position < hcTailLightTemplates.size()){
            if(holder.itemView instanceof  RecyclePurchaseGiftCell)
                ((RecyclePurchaseGiftCell) holder.itemView).bind(hcTailLightTemplates.get(position));
        }else{
            // Skips a position that falls past the end of the gift list, which leaves the cell
            // with whatever it showed before.
            if(position - hcTailLightTemplates.size() < hcGiftInfos.size()) {//for unExcept data
                if(holder.itemView instanceof  RecyclePurchaseGiftCell)
                    ((RecyclePurchaseGiftCell) holder.itemView).bind(hcGiftInfos.get(position - hcTailLightTemplates.size()));
            }
        }

    }

    @Override
    public int getItemViewType(int position) {
        // This type only reports which list a position comes from, since onCreateViewHolder builds
        // the same cell for both.
        return position < hcTailLightTemplates.size()? TailLight_TYPE: Gift_TYPE; //gift tail light
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
       // viewType is ignored. The build factory returns a cell that is already inflated.
       return new ViewHolder(RecyclePurchaseGiftCell_.build(mContext));
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Lets the cell release what bind set up before the holder is reused.
        if(holder.itemView instanceof RecyclePurchaseGiftCell){
            ((RecyclePurchaseGiftCell) holder.itemView).unbind();
        }
        super.onViewRecycled(holder);
    }
}
