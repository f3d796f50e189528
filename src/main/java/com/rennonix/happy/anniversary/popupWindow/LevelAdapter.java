/*
 * RecyclerView adapter with a single row type: each row is a LevelViewCell bound to the status
 * entry at its position, and cleared again when recycled.
 */
package com.rennonix.happy.anniversary.popupWindow;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.ViewHolder;

import java.util.List;

public class LevelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context mContext;

    List<Hc.HC_FriendRedPacketQuickUpgradeStatusInfo> upgradeStatusInfos;

    public LevelAdapter(Context context, List<Hc.HC_FriendRedPacketQuickUpgradeStatusInfo> statusInfos) {

        mContext = context;
        upgradeStatusInfos = statusInfos;

    }

    @Override
    public int getItemCount() {
        return upgradeStatusInfos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.itemView instanceof LevelViewCell) {
            LevelViewCell cell = ((LevelViewCell) holder.itemView);
            cell.bind(upgradeStatusInfos.get(position), position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; every row gets a fresh cell built through build, so its children
        // are ready to bind.
        return new ViewHolder<>(LevelViewCell_.build(mContext));
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Clearing the click listener matters because bind sets one only for status 0. Without it,
        // a recycled row reused for a finished entry would keep the previous row's jump.
        if (holder.itemView instanceof LevelViewCell) {
            ((LevelViewCell) holder.itemView).unbind();
        }
        super.onViewRecycled(holder);
    }
}
