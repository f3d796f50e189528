/*
 * Feeds the purchase RecyclerView with a header row, one row per Integer in the list and a footer
 * row; an empty list gives placeholder rows instead. View types are chosen by position, cells are
 * built by type and bound by their class, and onViewRecycled calls each cell's unbind. The
 * activity replaces the list through onRefreshPage and must call notifyDataSetChanged itself.
 */
package com.rennonix.happy.recyclePurchase;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.rennonix.happy.homepage.EmptyContentCell_;
import com.rennonix.happy.widget.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class RecyclePurchaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int HEAD_TYPE   = 0;
    private static final int BOTTOM_TYPE = 1;
    private static final int ITEM_TYPE   = 2;
    Context    mContext;
    /**
     * Starts empty, so a null list passed to the constructor still yields the placeholder layout.
     */
    List<Integer>purchaseLists=new ArrayList<>();
    public RecyclePurchaseAdapter(Context context,List<Integer>Lists) {
        super();
        this.mContext=context;
        if(Lists!=null){
            purchaseLists=Lists;
        }
    }

    public void onRefreshPage(List<Integer>Lists){
        // Only swaps the reference; no notify call is made here.
        purchaseLists=Lists;
    }

    @Override
    public int getItemCount() {
        // Empty list gives 5 rows: head at 0, bottom at 1 (size + 1), item placeholders at 2 to 4.
        // With 3 entries there are also 5 rows: head 0, items 1 to 3, bottom 4.
        if(purchaseLists.size()==0){
            return 5;
        }
        return purchaseLists.size()+2;
    }

    @Override
    public int getItemViewType(int position) {
        if(position==0){
            return HEAD_TYPE;
        }else if(position ==purchaseLists.size()+1){
            return BOTTOM_TYPE;
        }else {
            return ITEM_TYPE;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        if (view instanceof RecyclePurchaseHeadCell) {
            ((RecyclePurchaseHeadCell) view).bind();
        }
        if (view instanceof RecyclePurchaseItemCell) {
            // Placeholder rows are bound with -1; real rows map position p to index p - 1, so
            // position 1 binds get(0).
            if(purchaseLists.size()==0){
                ((RecyclePurchaseItemCell) view).bind(-1);

            }else {
                ((RecyclePurchaseItemCell) view).bind(purchaseLists.get(position-1));
            }

        }
        if (view instanceof RecyclePurchaseBottomCell) {
            ((RecyclePurchaseBottomCell) view).bind();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder ;
        switch (viewType){
            case HEAD_TYPE:
                viewHolder = new ViewHolder<>(RecyclePurchaseHeadCell_.build(mContext));
                break;
            case BOTTOM_TYPE:
                viewHolder = new ViewHolder<>(RecyclePurchaseBottomCell_.build(mContext));
                break;
            case ITEM_TYPE:
                viewHolder = new ViewHolder<>(RecyclePurchaseItemCell_.build(mContext));
                break;
            default:
                viewHolder =new ViewHolder<>(EmptyContentCell_.build(mContext));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Each cell clears its content when it leaves the screen, so a reused holder does not show
        // old data before it is bound again.
        if(holder.itemView instanceof RecyclePurchaseItemCell){
            ((RecyclePurchaseItemCell) holder.itemView).unbind();
        }
        if(holder.itemView instanceof RecyclePurchaseBottomCell){
            ((RecyclePurchaseBottomCell) holder.itemView).unbind();
        }
        if(holder.itemView instanceof RecyclePurchaseHeadCell){
            ((RecyclePurchaseHeadCell) holder.itemView).unbind();
        }
    }
}
