/*
 * Feeds a RecyclerView through SectionedRecyclerViewAdapter with two sections. Section 0 holds at
 * most one summary cell, and section 1 has one row per betting-history entry. curType, fixed at
 * construction, picks the cell classes. Type 0 uses LastResultCell and MyResultCell, both fed from
 * the history list. Any other type uses BetNearlyBigRewardDetailCell, fed from BetController's
 * reward deque, and BetNearlyLotteryResultsCell. Section numbers double as item view types, and
 * setBettingHistory replaces the data and rebinds every row.
 */
package com.rennonix.happy.bet.rewardDetail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.bet.BetController;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.homepage.LikePageCommonHeader;
import com.rennonix.happy.homepage.LikePageCommonHeader_;
import com.rennonix.happy.liveshow.gift.DisplayUtils;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.ViewHolder;
import com.rennonix.happy.widget.sectionedrecyclerview.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class BetRewardDetailListViewAdapter
        extends SectionedRecyclerViewAdapter<ViewHolder, ViewHolder, ViewHolder> {


    /**
     * These are section indices, also used as item view types and as header child types.
     */
    private static final int LAST_RESULT_CELL = 0;
    private static final int MY_RESULT_ITEM = 1;

    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * Set once by the constructor: 0 selects the personal cells, and any other value selects the
     * platform cells.
     */
    int  curType=0;

    public BetRewardDetailListViewAdapter(int type) {
      curType=type;
    }
    /**
     * Starts empty rather than null. setBettingHistory may store null, which the row count treats
     * as zero entries.
     */
    private List<Hc.HC_PersonalBettingHistoryInfo> bettingHistory = new ArrayList<>();


    @Override
    protected int getSectionCount() {
        return 2;
    }

    public void setBettingHistory(List<Hc.HC_PersonalBettingHistoryInfo> bettingHistory) {
        // Keeps the caller's list reference itself, not a copy; notifyDataSetChanged then rebinds
        // every header and row.
        this.bettingHistory = bettingHistory;
        notifyDataSetChanged();
    }

    @Override
    protected int getItemCountForSection(int section) {
        int result = 1;
        switch (section) {
            case LAST_RESULT_CELL:
                // Type 0 hides the summary cell when there is no history. Other types always keep
                // it, since their summary reads the reward deque instead. For example, type 0 with
                // 3 entries gives 1 + 3 rows, and type 1 with none gives 1 + 0.
                result = curType == 0 && (bettingHistory == null || bettingHistory.isEmpty()) ? 0 : 1;
                break;
            case MY_RESULT_ITEM:
                result = bettingHistory == null ? 0 : bettingHistory.size();
                break;
        }

        return result;
    }

    @Override
    protected boolean hasFooterInSection(int sectionIndex) {
        return false;
    }


    @Override
    protected int getSectionHeaderViewType(int section) {
        // The header type is derived from the section through toHeaderType. The create method
        // reads it back with getChildType before switching on the section numbers, so each section
        // gets its own header view.
        return toHeaderType(section);
    }



    @Override
    protected ViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        int childType = getChildType(viewType);
        ViewHolder viewHolder = null;
        switch (childType) {
            case LAST_RESULT_CELL:
                // Section 0 gets an empty header layout, and section 1 gets a titled
                // LikePageCommonHeader.
                viewHolder = new ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.hc_empty_header, parent, false));
                break;
            case MY_RESULT_ITEM:
                viewHolder = new ViewHolder(LikePageCommonHeader_.build(parent.getContext()));
                break;
        }
        return viewHolder;
    }

    @Override
    protected ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.hc_empty_header, parent, false));
    }

    @Override
    protected int getSectionItemViewType(int section, int position) {
        // Every row in a section shares that section's view type, which is why
        // onCreateItemViewHolder switches on section numbers.
        return section;
    }

    @Override
    protected ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = null;

        switch (viewType) {
            case LAST_RESULT_CELL:
                // The same view type maps to different cell classes depending on curType, so one
                // adapter instance never mixes the two sets.
                viewHolder = curType==0 ? new ViewHolder(LastResultCell_.build(parent.getContext()))
                        : new ViewHolder(BetNearlyBigRewardDetailCell_.build(parent.getContext())) ;
                break;
            case MY_RESULT_ITEM:
                viewHolder = curType==0 ? new ViewHolder(MyResultCell_.build(parent.getContext()))
                        : new ViewHolder(BetNearlyLotteryResultsCell_.build(parent.getContext())) ;
                break;
        }
        return viewHolder;
    }

    @Override
    protected void onBindSectionHeaderViewHolder(ViewHolder holder, int section) {
        // The title uses personal or platform wording depending on curType. Only the personal list
        // adds the 8 dp top margin, converted to pixels.
        switch (section) {
            case MY_RESULT_ITEM:
                if (holder.itemView instanceof LikePageCommonHeader) {
                    ((LikePageCommonHeader) holder.itemView)
                            .bind(curType==0?L.S(R.string.hc_myresult_head):L.S(R.string.hc_paltform_head) );
                    ((LikePageCommonHeader) holder.itemView).setBg(R.color.hc_white);
                    if (curType==0) {
                        ((LikePageCommonHeader) holder.itemView).setMarginTop(DisplayUtils.dip2px(8));
                    }
                }
                break;
            case LAST_RESULT_CELL:
                break;
        }
    }

    @Override
    protected void onBindSectionFooterViewHolder(ViewHolder holder, int sectionIndex) {
    }

    @Override
    protected void onBindItemViewHolder(ViewHolder holder, int section, int position) {
        switch (section) {
            case LAST_RESULT_CELL:
                // Section 0 has a single row, so position is 0 here and the type-0 summary shows
                // the first history entry.
                if (curType==0) {
                    ((LastResultCell) holder.itemView).bind(bettingHistory.get(position));
                }else{
                    // The deque is fetched from BetController on every bind. When it is null or
                    // empty the cell is hidden, but it is still bound with that value.
                    Deque<Hc.HC_BettingRewardInfo> rewardInfos =  Box.get(BetController.class).getBettingRewardInfoDeque();
                    if (rewardInfos==null || rewardInfos.size()==0){
                        holder.itemView.setVisibility(View.GONE);
                    }else{
                        holder.itemView.setVisibility(View.VISIBLE);
                    }
                    ((BetNearlyBigRewardDetailCell) holder.itemView).bind(rewardInfos);
                }
                break;
            case MY_RESULT_ITEM:
                if (curType==0) {
                    ((MyResultCell) holder.itemView).bind(bettingHistory.get(position));
                }else{
                    ((BetNearlyLotteryResultsCell) holder.itemView).bind(bettingHistory.get(position));
                }
                break;
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {

        // Holders share one ViewHolder class, so the cell is identified by the class of its
        // itemView. Only these three cell classes are unbound here.
        View v = holder.itemView;
        if (v instanceof LastResultCell) {
            ((LastResultCell) v).unbind();
        } else if (v instanceof MyResultCell) {
            ((MyResultCell) v).unbind();
        } else if (v instanceof BetNearlyBigRewardDetailCell) {
            ((BetNearlyBigRewardDetailCell) v).unbind();
        }

        super.onViewRecycled(holder);
    }
}
