/*
 * Shows three ranked sections (compere, user and new star) in a sectioned RecyclerView, each with
 * a header, its entries and a footer. rankTypes holds the daily or weekly type chosen for each
 * section. A header tap goes through onHeaderSelect, which swaps that entry, marks the section as
 * changing, redraws, and schedules a one-shot task that clears the mark. Every count, view type
 * and bind reads the current list from RankList for that type, and a section with no entries shows
 * one empty-state cell. The adapter remembers the bound user header for callers, and it swaps in a
 * new RankList when an OP.RefreshRankList event is delivered to it.
 */
package com.rennonix.happy.homepage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.rennonix.happy.CompereRankInfo;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.RankInfo;
import com.rennonix.happy.UserRankInfo;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.widget.ViewHolder;
import com.rennonix.happy.widget.sectionedrecyclerview.SectionedRecyclerViewAdapter;

import java.util.List;

public class RankListAdapter extends SectionedRecyclerViewAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder, RecyclerView.ViewHolder> {
    /**
     * Section indexes, also used as indexes into rankTypes.
     */
    final int CompereType = 0;
    final int UserType = 1;
    final int NewStarType = 2;

    /**
     * Each section has a filled item type and an empty item type, so a section switches cell class
     * when its list becomes empty. All six values differ, which onCreateItemViewHolder relies on
     * to choose the cell.
     */
    static final int CompereCellType = 33;
    static final int CompereEmptyCellType = 3;
    static final int UserCellType = 44;
    static final int UserEmptyCellType = 4;
    static final int NewsCellType = 55;
    static final int NewsEmptyCellType = 5;

    /**
     * Index of the section whose type was just switched, or -1. Cells in that section are bound
     * with the changing flag set.
     */
    int changingSection = -1;
    /**
     * Taken from RankController at construction; updateRankList and the refresh event replace it
     * later.
     */
    RankList rankList = Box.get(RankController.class).getRankList();
    /**
     * Each section starts on its daily type.
     */
    int[] rankTypes = new int[]{RankList.CompereDailyType, RankList.UserDailyType, RankList.NewStarDailyType};

    static long compereId;

    public RankListAdapter() {
    }

    public RankHeader getUserRankHeader() {
        return userRankHeader;
    }

    /**
     * Set when the user header is bound and cleared when that header is recycled, so it is null
     * while the header is not attached.
     */
    RankHeader userRankHeader = null;

    /**
     * Worked example: 10 compere entries gives 12. An empty compere list still counts as 1 item,
     * giving 3.
     */
    int getUserTopHeaderPosition() {
        // The compere header is at 0, its items come next and its footer follows them, so the user
        // header sits at the item count plus 2.
        return getItemCountForSection(CompereType) + 2;
    }

    OnHeaderSelect onHeaderSelect = new OnHeaderSelect() {
        @Override
        public void onClick(int section, boolean isDaily) {
            // An unknown section leaves rankTypes unchanged but is still marked and redrawn.
            switch (section) {
                case CompereType:
                    rankTypes[section] = isDaily ? RankList.CompereDailyType : RankList.CompereWeeklyType;
                    break;

                case UserType:
                    rankTypes[section] = isDaily ? RankList.UserDailyType : RankList.UserWeeklyType;
                    break;

                case NewStarType:
                    rankTypes[section] = isDaily ? RankList.NewStarDailyType : RankList.NewStarWeeklyType;
                    break;
            }
            // Set before notifyDataSetChanged so that the rebinds it triggers see this section as
            // changing.
            changingSection = section;
            notifyDataSetChanged();
            // The task only resets the mark and does not redraw, so cells keep the changing state
            // until they are next bound.
            Task.create().oneShot(1000, new Task.TaskFunc() {
                @Override
                public Task.Result exec() {
                    changingSection = -1;
                    return null;
                }
            });

        }
    };

    public interface OnHeaderSelect {
        void onClick (int section, boolean isDaily);
    }

    /**
     * Redraws everything, since any section's list may have changed.
     */
    public void updateRankList(RankList rankList) {
        this.rankList = rankList;
        notifyDataSetChanged();
    }

    @Override
    protected int getSectionItemViewType(int section, int position) {
        // The choice depends only on whether the section's current list is empty; an empty list's
        // single item gets the empty type. The starting value type = section is kept only for an
        // index outside 0 to 2.
        List<RankInfo> rankInfoList = rankList.getRankInfoList(rankTypes[section]);
        int len = rankInfoList.size();
        int type = section;
        switch (section) {
            case CompereType:
                type = len > 0 ? CompereCellType : CompereEmptyCellType;
                break;

            case UserType:
                type = len > 0 ? UserCellType : UserEmptyCellType;
                break;

            case NewStarType:
                type = len > 0 ? NewsCellType : NewsEmptyCellType;
                break;
        }
        return type;
    }

    @Override
    protected int getSectionCount() {
        return 3;
    }

    @Override
    protected int getItemCountForSection(int section) {
        // An empty list still reports 1 so the empty-state cell has a slot: 0 entries give 1, and
        // 5 entries give 5.
        List<RankInfo> rankInfoList = rankList.getRankInfoList(rankTypes[section]);
        int len = rankInfoList.size();
        return len == 0 ? 1 : len;
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        // Every section gets a footer; onBindSectionFooterViewHolder hides the text only in the
        // last one.
        return true;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        return new ViewHolder(RankHeader_.build(context));
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hc_rank_footer_cell, parent, false);
        return new ViewHolder<>(view);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Returns null for any view type other than the six item types.
        ViewHolder viewHolder = null;
        Context context = parent.getContext();
        switch (viewType) {
            case CompereCellType:
                viewHolder = new ViewHolder(CompereRankCell_.build(context));
                break;

            case CompereEmptyCellType:
                viewHolder = new ViewHolder(LikeEmptyCell_.build(context));
                break;

            case UserCellType:
                viewHolder = new ViewHolder(UserRankCell_.build(context));
                break;

            case UserEmptyCellType:
                viewHolder = new ViewHolder(LikeEmptyCell_.build(context));
                break;

            case NewsCellType:
                viewHolder = new ViewHolder(CompereRankCell_.build(context));
                break;

            case NewsEmptyCellType:
                viewHolder = new ViewHolder(LikeEmptyCell_.build(context));
                break;
        }
        return viewHolder;
    }

    @Override
    protected int getSectionHeaderViewType(int section) {
        return toHeaderType(section);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder.itemView instanceof RankHeader) {
            // The held user header is dropped so getUserRankHeader does not hand out a recycled
            // view.
            int type = getChildType(holder.getItemViewType());
            if (type == UserType) {
                userRankHeader = null;
            }
        } else if (holder.itemView instanceof CompereRankCell) {
            ((CompereRankCell) holder.itemView).unbind();
        } else if (holder.itemView instanceof UserRankCell) {
            ((UserRankCell) holder.itemView).unbind();
        } else if (holder.itemView instanceof LikeEmptyCell) {
            ((LikeEmptyCell) holder.itemView).unbind();
        }
    }

    @Override
    protected void onBindSectionHeaderViewHolder(RecyclerView.ViewHolder holder, int section) {
        if (holder.itemView instanceof RankHeader) {
            boolean isDaily = false;
            int type = rankTypes[section];
            if (section == CompereType) {
                // isDaily is true only when the section currently shows its daily type.
                isDaily = type == RankList.CompereDailyType ? true : false;
            } else if (section == UserType) {
                isDaily = type == RankList.UserDailyType ? true : false;
                userRankHeader = (RankHeader) holder.itemView;
            } else if (section == NewStarType) {
                isDaily = type == RankList.NewStarDailyType ? true : false;
            }

            ((RankHeader) holder.itemView).bind(section, isDaily, onHeaderSelect);
        }

    }

    @Override
    protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section) {
        TextView textView = (TextView) holder.itemView.findViewById(R.id.hcRankFootertext);
        // Only the last section's footer hides its text; the other footers show it.
        if (section == getSectionCount() - 1) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int section, int relativePosition) {
        int type = rankTypes[section];
        List<RankInfo> rankInfoList = rankList.getRankInfoList(type);
        // The list is read again at bind time so that positions match the type now in rankTypes.
        // With 5 entries position 4 is last; with an empty list isLast is never true.
        boolean isLast = (rankInfoList.size() - 1) == relativePosition;
        if (rankInfoList != null && rankInfoList.size() > 0) {
            RankInfo rankInfo = rankInfoList.get(relativePosition);
            if (holder.itemView instanceof UserRankCell) {
                ((UserRankCell) holder.itemView).bind((UserRankInfo) rankInfo, relativePosition, isLast, section == this.changingSection);
            } else if (holder.itemView instanceof CompereRankCell) {
                ((CompereRankCell) holder.itemView).bind((CompereRankInfo) rankInfo, relativePosition, isLast, section != CompereType, section == this.changingSection);
            }
        }
        // Empty-state cells get a message pair specific to their section; filled types need
        // nothing more here.
        switch (holder.getItemViewType()) {
            case CompereCellType:
                break;
            case CompereEmptyCellType:
                if (holder.itemView instanceof LikeEmptyCell) {
                    ((LikeEmptyCell) holder.itemView).bind("暂无主播上榜", "随便逛逛");
                }
                break;

            case UserCellType:
                break;

            case UserEmptyCellType:
                if (holder.itemView instanceof LikeEmptyCell) {
                    ((LikeEmptyCell) holder.itemView).bind("暂无富豪上榜", "随便逛逛");
                }
                break;

            case NewsCellType:
                break;

            case NewsEmptyCellType:
                if (holder.itemView instanceof LikeEmptyCell) {
                    ((LikeEmptyCell) holder.itemView).bind("暂无新星主播上榜", "随便逛逛");
                }
                break;
        }
    }

    @Subscribe
    void on(OP.RefreshRankList op) {
        // Takes the controller's current list and redraws.
        updateRankList(Box.get(RankController.class).getRankList());
    }
}
