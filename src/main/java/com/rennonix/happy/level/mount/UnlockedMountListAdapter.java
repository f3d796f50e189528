/*
 * RecyclerView adapter that shows UnLockedMountInfo rows in UnLockedMountCell views, binding each
 * row with bind and clearing a recycled view with unbind.
 */
package com.rennonix.happy.level.mount;

import android.view.ViewGroup;

import com.rennonix.happy.widget.RecyclerViewAdapterBase;
import com.rennonix.happy.widget.ViewWrapper;

import java.util.List;

public class UnlockedMountListAdapter extends RecyclerViewAdapterBase<UnLockedMountInfo, UnLockedMountCell> {

    public List<UnLockedMountInfo> mountList;
    private static final String TAG = "hc.TopListAdapter";

    /**
     * Stores the list and hands it to the base class; the full notify redraws every row.
     */
    public void setMountList(List<UnLockedMountInfo> mountList) {
        this.mountList = mountList;
        setItems(mountList);
        notifyDataSetChanged();
    }

    /**
     * Only the rows at curpos and nextpos are redrawn; their payloads are curpos itself and next.
     */
    public void refreshMountList(int curpos, int nextpos, final UnLockedMountInfo cur, final UnLockedMountInfo next) {
        notifyItemChanged(curpos, curpos);
        notifyItemChanged(nextpos, next);
    }

    @Override
    protected UnLockedMountCell onCreateItemView(ViewGroup parent, int viewType) {
        // Uses build so the cell is inflated and its fields set before onBindView calls bind.
        return UnLockedMountCell_.build(parent.getContext());
    }

    @Override
    protected void onBindView(UnLockedMountInfo item, UnLockedMountCell view, int position) {
        view.bind(item);
    }

    @Override
    public void onBindViewHolder(ViewWrapper<UnLockedMountCell> holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    protected void onUnbindView(UnLockedMountCell view) {
        view.unbind();
    }
}
