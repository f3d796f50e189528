/*
 * Lists double-experience activity entries, each shown by a CompereExpItemCell built in code.
 * setMissionTimeList stores the list both here and in the base class and then redraws. The count
 * comes from this class's own reference, and binding and unbinding forward to the cell's bind and
 * unbind.
 */
package com.rennonix.happy.level.comperemission;

import android.view.ViewGroup;

import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.RecyclerViewAdapterBase;
import com.rennonix.happy.widget.ViewWrapper;

import java.util.List;

public class MissionTimeListAdapter extends RecyclerViewAdapterBase<Hc.HC_DoubleExpActInfo, CompereExpItemCell> {

    private static final String TAG = "hc.MissionTimeListAdapter";
    /**
     * Public and read by getItemCount. It is kept in step with the base items only by
     * setMissionTimeList.
     */
    public List<Hc.HC_DoubleExpActInfo> missionTime = null;

    public void setMissionTimeList(List<Hc.HC_DoubleExpActInfo> missionTimeList) {

        this.missionTime = missionTimeList;
        this.setItems(missionTime);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound before the first setMissionTimeList.
        return missionTime == null ? 0 : missionTime.size();
    }

    @Override
    protected CompereExpItemCell onCreateItemView(ViewGroup parent, int viewType) {
        return CompereExpItemCell_.build(parent.getContext());
    }

    @Override
    protected void onBindView(Hc.HC_DoubleExpActInfo model, CompereExpItemCell view, int position) {
        view.bind(model);
    }

    /**
     * Only delegates to the base class, so payloads get no handling of their own.
     */
    @Override
    public void onBindViewHolder(ViewWrapper<CompereExpItemCell> holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    /**
     * Releases the cell's bound state through unbind whenever the base class unbinds the view.
     */
    @Override
    protected void onUnbindView(CompereExpItemCell view) {
        view.unbind();
    }
}
