/*
 * Drives an expandable mission list in which each MissionHead is a group header and its
 * CompereMissionItemInfo entries are its children. The parent view type is the group's
 * compereMissionType, and the child view type is derived from that same value. Both create methods
 * turn these types into the matching cell, with an empty header layout as fallback. Binding goes
 * through MissionHeadViewHolder and MissionChildViewHolder, and onViewRecycled calls unbind on
 * each cell type that has one before reuse.
 */
package com.rennonix.happy.level.comperemission;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rennonix.happy.R;
import com.rennonix.happy.widget.expandablerecycleview.ExpandableRecyclerAdapter;

import java.util.List;

public class MissionAdapter extends ExpandableRecyclerAdapter<MissionHead, CompereMissionItemInfo, MissionHeadViewHolder, MissionChildViewHolder> {

    /**
     * Parent codes equal compereMissionType values. isParentViewType tells parents from children
     * by value alone, so child codes (111–119) must never overlap these or the raw value 13.
     */
    public static final int PARENT_Daily = 5;
    public static final int PARENT_Promotion = 6;
    public static final int PARENT_Weekly = 7;
    public static final int PARENT_Temp = 8;
    public static final int PARENT_ACCELERATE_MISSION = 16;
    public static final int PARENT_Finish = 17;
    public static final int PARENT_Tip = 18;
    public static final int PARENT_Tip2 = 19;
    public static final int PARENT_Tip3 = 20;
    public static final int PARENT_EmptyCell = 21;

    public static final int CHILD_ACCELERATE_MISSION = 117;
    public static final int CHILD_Daily = 111;
    public static final int CHILD_Promotion = 112;
    public static final int CHILD_Weekly = 114;
    public static final int CHILD_Temp = 116;
    private static final int CHILD_Finish = 118;
    private static final int CHILD_Tip = 119;


    private List<MissionHead> missionHeadList;
    private LayoutInflater mInflater;
    Context mContext;

    public MissionAdapter(Context context, @NonNull List<MissionHead> parentList) {
        super(parentList);
        missionHeadList = parentList;
        mInflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    /**
     * Replaces only the list this adapter reads for view types and isEnd, then redraws everything.
     * The list given to the base constructor is not replaced here.
     */
    public void updateParentList(@NonNull List<MissionHead> parentList){
        this.missionHeadList = parentList;
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MissionHeadViewHolder onCreateParentViewHolder(@NonNull ViewGroup parentViewGroup, int viewType) {
        // Any type not listed, such as the -1 from getParentViewType when type info is missing,
        // falls to a plain empty header.
        switch (viewType){
            case PARENT_Daily:
            case PARENT_Promotion:
            case PARENT_Weekly:
            case PARENT_Temp:
            case 13:
            case PARENT_ACCELERATE_MISSION:
            case PARENT_Finish:
                return new MissionHeadViewHolder(CompereHeadCell_.build(mContext));

            case PARENT_Tip:
            case PARENT_Tip2:
            case PARENT_Tip3:
                return new MissionHeadViewHolder(CompereHeadTipsCell_.build(mContext));

            case PARENT_EmptyCell:
                return new MissionHeadViewHolder(CompereMissionEmptyCell_.build(mContext));

            default:
                View view = mInflater.inflate(R.layout.hc_empty_header, parentViewGroup, false);
                return new MissionHeadViewHolder(view);
        }
    }

    @NonNull
    @Override
    public MissionChildViewHolder onCreateChildViewHolder(@NonNull ViewGroup childViewGroup, int viewType) {
        // CHILD_Tip has no case of its own, so tip and empty groups get the empty header layout as
        // their child view.
        switch (viewType){
            case CHILD_Daily:
                return new MissionChildViewHolder(CompereDailyCell_.build(mContext));

            case CHILD_Promotion:
            case CHILD_Weekly:
            case CHILD_Temp:
                return new MissionChildViewHolder(CompereUpgradeCell_.build(mContext));

            case CHILD_ACCELERATE_MISSION:
                return new MissionChildViewHolder(CompereExpCell_.build(mContext));
            case CHILD_Finish:
                return new MissionChildViewHolder(CompereFinishCell_.build(mContext));

            default:
                View view = mInflater.inflate(R.layout.hc_empty_header, childViewGroup, false);
                return new MissionChildViewHolder(view);
        }
    }

    @Override
    public boolean isParentViewType(int viewType) {
        return viewType == PARENT_Daily || viewType == PARENT_Promotion || viewType == PARENT_Weekly
                || viewType == PARENT_Temp || viewType == PARENT_ACCELERATE_MISSION || viewType == PARENT_Finish
                || viewType == PARENT_Tip || viewType == PARENT_Tip2 || viewType == PARENT_Tip3 || viewType == PARENT_EmptyCell
                || viewType == 13;
    }

    /**
     * The type is mapped per group, and all children of a group share it. For example, type 7 or
     * 13 gives CHILD_Weekly, while 5 (daily) and any unknown type reach the default CHILD_Daily.
     * An empty list or a missing head or type info also gives CHILD_Daily. parentPosition must
     * still be in range, because isEmpty does not check it.
     */
    @Override
    public int getChildViewType(int parentPosition, int childPosition) {
        if (!missionHeadList.isEmpty()
                && missionHeadList.get(parentPosition) != null
                && missionHeadList.get(parentPosition).compereMissionTypeInfo != null){
            int missionType = missionHeadList.get(parentPosition).compereMissionTypeInfo.compereMissionType;
            switch (missionType){
                case PARENT_Weekly:
                case 13:
                    return CHILD_Weekly;

                case PARENT_Promotion:
                    return CHILD_Promotion;

                case PARENT_Temp:
                    return CHILD_Temp;

                case PARENT_ACCELERATE_MISSION:
                    return CHILD_ACCELERATE_MISSION;

                case PARENT_Finish:
                    return CHILD_Finish;

                case PARENT_Tip:
                case PARENT_Tip2:
                case PARENT_Tip3:
                case PARENT_EmptyCell:
                    return CHILD_Tip;

                default:
                    return CHILD_Daily;
            }

        }

        return CHILD_Daily;

    }

    /**
     * Returns the group's mission type as the view type, or -1 when the list is empty or the head
     * or its type info is null.
     */
    @Override
    public int getParentViewType(int parentPosition) {
        return !missionHeadList.isEmpty() && missionHeadList.get(parentPosition) != null
                && missionHeadList.get(parentPosition).compereMissionTypeInfo != null
                ? missionHeadList.get(parentPosition).compereMissionTypeInfo.compereMissionType : -1;
    }

    @Override
    public void onBindParentViewHolder(@NonNull MissionHeadViewHolder parentViewHolder, int parentPosition, @NonNull MissionHead parent) {
        parentViewHolder.bind(parent);
    }

    @Override
    public void onBindChildViewHolder(@NonNull MissionChildViewHolder childViewHolder, int parentPosition, int childPosition, CompereMissionItemInfo child) {
        // isEnd defaults to true when the child list is unavailable. Otherwise it is true only for
        // the last child. For example, with 3 children, childPosition 2 gives 3 == 3, which is
        // true.
        boolean isEnd = true;

        if (!missionHeadList.isEmpty()
                && missionHeadList.get(parentPosition) != null && missionHeadList.get(parentPosition).getChildList()!=null){
            isEnd = missionHeadList.get(parentPosition).getChildList().size() == childPosition + 1;
        }

        childViewHolder.bind(child, isEnd);
    }

    /**
     * Each check is independent, so a view matching several cell types would be unbound once for
     * each.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

        if (holder.itemView instanceof CompereDailyCell){
            ((CompereDailyCell) holder.itemView).unbind();
        }

        if (holder.itemView instanceof CompereUpgradeCell){
            ((CompereUpgradeCell) holder.itemView).unbind();
        }

        if (holder.itemView instanceof CompereFinishCell){
            ((CompereFinishCell) holder.itemView).unbind();
        }

        if (holder.itemView instanceof CompereExpCell){
            ((CompereExpCell) holder.itemView).unbind();
        }
    }
}
