/*
 * Shows the gifts of a combined package as cells in a RecyclerView. setGiftInfos keeps its own
 * reference to the list, passes it to the base adapter through setItems and asks for a full
 * redraw. Cells are built with DiscountCellView_.build. Binding tells each cell whether it sits at
 * the last position, and unbinding hides its contents.
 */
package com.rennonix.happy.level;

import android.view.ViewGroup;

import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.RecyclerViewAdapterBase;
import com.rennonix.happy.widget.ViewWrapper;

import java.util.ArrayList;
import java.util.List;

public class DiscountAdapter extends RecyclerViewAdapterBase<Hc.HC_GiftInfo, DiscountCellView> {

    List<Hc.HC_GiftInfo> hc_giftInfos = new ArrayList<>();

    public void setGiftInfos(List<Hc.HC_GiftInfo> gifts){
        // The adapter keeps this reference because onBindView measures "last" against
        // hc_giftInfos.size(), not against the base adapter's copy.
        hc_giftInfos = gifts;
        setItems(hc_giftInfos);
        notifyDataSetChanged();
    }


    @Override
    protected DiscountCellView onCreateItemView(ViewGroup parent, int viewType) {
        return DiscountCellView_.build(parent.getContext());
    }

    @Override
    protected void onBindView(Hc.HC_GiftInfo t, DiscountCellView view, int position) {
        // With 3 gifts, only position 2 gets true, which widens that cell's frame.
        view.bind(t,position == hc_giftInfos.size() - 1);
    }

    @Override
    public void onBindViewHolder(ViewWrapper<DiscountCellView> holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    protected void onUnbindView(DiscountCellView view) {
        view.unbind();
    }
}
