/*
 * Lays out the online mission list as one header row, one row per mission id and one footer row.
 * Each mission row is bound with a flag for whether it is the mission now counting down. The
 * activity supplies the ids and the count-down id, and replaces them by calling onRefreshPage and
 * then notifyDataSetChanged.
 */
package com.rennonix.happy.level.onlinegift;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.rennonix.happy.homepage.EmptyContentCell_;
import com.rennonix.happy.widget.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class OnlineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int ONLINE_HEAD_TYPE = 0;
    private static final int ONLINE_BOTTOM_TYPE = 1;
    private static final int ONLINE_ITEM_TYPE = 2;

    Context mContext;
    List<Integer> onlineLists = new ArrayList<>();
    int countDownMissionId;

    public OnlineAdapter(Context context, List<Integer> data, int countDownMissionId) {
        mContext = context;
        onlineLists = data;
        this.countDownMissionId = countDownMissionId;
    }

    public void onRefreshPage(List<Integer> dataList, int countDownMissionId) {
        onlineLists = dataList;
        this.countDownMissionId = countDownMissionId;
    }

    /**
     * Two extra rows wrap the missions: 3 ids give 5 rows, and an empty list still gives a header
     * plus a footer.
     */
    @Override public int getItemCount() {
        return onlineLists.size() + 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        View view = viewHolder.itemView;
        if (view instanceof OnlineItemCell) {
            // Rows are shifted by the header, so position p shows onlineLists.get(p - 1). The
            // second bind argument is true only for the row whose id equals countDownMissionId.
            if (countDownMissionId == onlineLists.get(position - 1)) {
                ((OnlineItemCell) view).bind(onlineLists.get(position - 1), true);
            } else {
                ((OnlineItemCell) view).bind(onlineLists.get(position - 1), false);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return ONLINE_HEAD_TYPE;
        } else if (position == onlineLists.size() + 1) {
            return ONLINE_BOTTOM_TYPE;
        }
        return ONLINE_ITEM_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ViewHolder holder;

        switch (viewType) {
            case ONLINE_HEAD_TYPE:
                holder = new ViewHolder<>(OnlineHeadCell_.build(mContext));
                break;
            case ONLINE_BOTTOM_TYPE:
                holder = new ViewHolder<>(OnlineBottomCell_.build(mContext));
                break;
            case ONLINE_ITEM_TYPE:
                holder = new ViewHolder<>(OnlineItemCell_.build(mContext));
                break;

            default:
                holder = new ViewHolder<>(EmptyContentCell_.build(mContext));
                break;
        }
        return holder;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        View view = holder.itemView;
        // Mission cells have unbind called when their holder is recycled, before the holder is
        // reused for another id.
        if (view instanceof OnlineItemCell) {
            ((OnlineItemCell) view).unbind();
        }
        super.onViewRecycled(holder);
    }
}
