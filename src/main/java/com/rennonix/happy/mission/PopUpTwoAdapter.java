/*
 * Feeds the pop-up's RecyclerView with a list of type-two items. Every position uses one view
 * type, each new holder wraps a cell from PopUpAngleWindowTwoCell_.build, and binding passes that
 * position's item and the shared callback to the cell. When a holder is recycled, its cell's
 * unbind runs before the default handling.
 */
package com.rennonix.happy.mission;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PopUpTwoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context mContext;
    /**
     * The constructor replaces this empty list with the caller's list, which is stored as given,
     * not copied.
     */
    List<Hc.HC_PopUpAngleCommonWindowTypeTwoItem> popUpList = new ArrayList<>();
    ICallback callback;

    public PopUpTwoAdapter(Context context, List<Hc.HC_PopUpAngleCommonWindowTypeTwoItem> popUpList, ICallback callback) {
        this.mContext = context;
        this.popUpList = popUpList;
        this.callback = callback;
    }

    /**
     * Only swaps the list; the shown rows change after the RecyclerView is told about the change.
     */
    public void onRefreshPage(List<Hc.HC_PopUpAngleCommonWindowTypeTwoItem> popUpList) {
        this.popUpList = popUpList;
    }

    @Override
    public int getItemCount() {
        return popUpList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        // Rows that are not PopUpAngleWindowTwoCell views are left unbound.
        if (view instanceof PopUpAngleWindowTwoCell) {
            ((PopUpAngleWindowTwoCell) view).bind(popUpList.get(position), callback);
        }
    }

    private static final int NORMAL_TYPE = 0;

    @Override
    public int getItemViewType(int position) {
        return NORMAL_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder<>(PopUpAngleWindowTwoCell_.build(mContext));
    }

    int countDownMissionId;

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        View view = holder.itemView;
        if (view instanceof PopUpAngleWindowTwoCell) {
            ((PopUpAngleWindowTwoCell) view).unbind();
        }
        super.onViewRecycled(holder);
    }
}
