/*
 * Adapts a list of mission values to rows: one header at position 0, one item row per list entry,
 * and one footer after them. For example, 3 entries give 5 rows: head at 0, items at 1 to 3,
 * bottom at 4. Binding picks the cell by its view class and gives item rows the entry at position
 * minus one. onRefreshPage only swaps the list, so the caller must notify changes itself. A null
 * list makes getItemCount throw NullPointerException.
 */
package com.rennonix.happy.purchase;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.rennonix.happy.homepage.EmptyContentCell_;
import com.rennonix.happy.widget.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PurchaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int HEAD_TYPE = 0, BOTTOM_TYPE = 1, ITEM_TYPE = 2;
    /**
     * The constructor replaces this initial empty list with the caller's list and does not copy
     * it.
     */
    List<Integer> purchaseLists = new ArrayList<>();
    Context mContext;

    public PurchaseAdapter(Context context, List<Integer> missionlist) {
        this.mContext = context;
        this.purchaseLists = missionlist;
    }

    public void onRefreshPage(List<Integer> purchaseLists) {
        this.purchaseLists = purchaseLists;
    }

    @Override
    public int getItemCount() {
        // The two extra rows are the header and the footer, which are present even when the list
        // is empty.
        return purchaseLists.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return HEAD_TYPE;
        // With an empty list this is position 1, directly after the header.
        if (position == purchaseLists.size() + 1)
            return BOTTOM_TYPE;
        return ITEM_TYPE;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch uses the cell's class rather than the view type, so each cell gets the bind
        // call that matches its type.
        if (holder.itemView instanceof PurchaseHeadCell) {
            ((PurchaseHeadCell) holder.itemView).bind();
        }
        if (holder.itemView instanceof PurchaseItemCell) {
            ((PurchaseItemCell) holder.itemView).bind(purchaseLists.get(position - 1));
        }
        if (holder.itemView instanceof PurchaseBottomCell) {
            ((PurchaseBottomCell) holder.itemView).bind();
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns only the three declared types, so the default branch is never
        // reached from this adapter.
        ViewHolder viewHolder = null;
        switch (viewType) {
            case HEAD_TYPE:
                viewHolder = new ViewHolder(PurchaseHeadCell_.build(mContext));
                break;
            case BOTTOM_TYPE:
                viewHolder = new ViewHolder(PurchaseBottomCell_.build(mContext));
                break;
            case ITEM_TYPE:
                viewHolder = new ViewHolder(PurchaseItemCell_.build(mContext));
                break;
            default:
                viewHolder = new ViewHolder(EmptyContentCell_.build(mContext));
        }
        return viewHolder;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder.itemView instanceof PurchaseItemCell)
            ((PurchaseItemCell) holder.itemView).unbind();
        if (holder.itemView instanceof PurchaseBottomCell)
            ((PurchaseBottomCell) holder.itemView).unbind();
        if (holder.itemView instanceof PurchaseHeadCell)
            ((PurchaseHeadCell) holder.itemView).unbind();
        super.onViewRecycled(holder);
    }
}
