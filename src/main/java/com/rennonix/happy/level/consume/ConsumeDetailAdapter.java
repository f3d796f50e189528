/*
 * Shows a list of ConsumeInfo slots in a RecyclerView, one ConsumeItemCell per slot. Each cell is
 * bound with the level given at construction and a precomputed cell width. Every position reports
 * view type 0, so a ConsumeItemCell is always built, and recycled cells are unbound before the
 * base class handles them.
 */
package com.rennonix.happy.level.consume;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.homepage.EmptyContentCell_;
import com.rennonix.happy.liveshow.gift.DisplayUtils;
import com.rennonix.happy.widget.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ConsumeDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private static final int ITEM_TYPE = 0;
    Context mContext;
    /**
     * Replaced by the list reference the constructor receives; getItemCount reads that list's
     * current size.
     */
    List<ConsumeInfo> consumeLists = new ArrayList<>();
    int level = 0;
    /**
     * Screen width minus four 4 dp gaps, split into five columns. On a 1080 px screen where one dp
     * is 3 px, this gives (1080 - 48) / 5 = 206 px.
     */
    int with = (DisplayUtils.getScreenWidth() - (int) (4 * 4 * L.dimen(R.dimen.hc_one_dp)))/5;





    public ConsumeDetailAdapter(Context mContext, List<ConsumeInfo> consumeLists,int level){
        this.consumeLists = consumeLists;
        this.mContext = mContext;
        this.level = level;
    }


    @Override
    public int getItemCount() {
        return consumeLists.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder.itemView instanceof ConsumeItemCell) {
            ((ConsumeItemCell) viewHolder.itemView).bind(consumeLists.get(position), level, with);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ViewHolder viewHolder = null;
        switch (viewType) {

            case ITEM_TYPE:
                viewHolder = new ViewHolder(ConsumeItemCell_.build(mContext));
                break;
            // Empty cells built here fail the instanceof checks, so binding and recycling skip
            // them.
            default:
                viewHolder = new ViewHolder(EmptyContentCell_.build(mContext));
                break;
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        return ITEM_TYPE;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder.itemView instanceof ConsumeItemCell) {
            ((ConsumeItemCell) holder.itemView).unbind();
        }
        super.onViewRecycled(holder);
    }
}
