/*
 * Feeds a two-section RecyclerView of channel contribution rankings from a RankList. Section 0
 * (DailyType) reads rank type 8 and section 1 (WeeklyType) reads rank type 9 through rankTypes.
 * The section superclass asks for section counts, per-section item counts and view types, then
 * creates and binds headers and items; footers are turned off. A section with no entries still
 * gets one row, drawn as an empty-state cell with its own message. The item methods read rankList
 * directly and rely on getSectionCount returning 0 while it is null.
 */
package com.rennonix.happy.liveshow.rank;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.homepage.RankList;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.ViewHolder;
import com.rennonix.happy.widget.sectionedrecyclerview.SectionedRecyclerViewAdapter;

import java.util.List;

public class LiveShowRankListAdapter extends SectionedRecyclerViewAdapter<ViewHolder, ViewHolder, ViewHolder> {

    static final int DailyType = 0;
    static final int WeeklyType = 1;

    static final int DailyTypeCell = 2;
    static final int WeeklyTypeCell = 4;

    static final int DailyTypeEmptyCell = 5;
    static final int WeeklyTypeEmptyCell = 6;

    /**
     * Indexed by section number, so DailyType and WeeklyType double as array indices; each value
     * is passed unchanged to RankList.getChannelRankInfos.
     */
    static int[] rankTypes = new int[]{8, 9};

    RankList rankList;

    /**
     * Replaces the whole data set and redraws every row; passing null collapses the list to zero
     * sections.
     */
    public void setRankList(RankList rankList) {
        this.rankList = rankList;
        notifyDataSetChanged();
    }

    @Override
    protected int getSectionCount() {
        // Both sections appear whenever a list is set, even if both rank lists are empty.
        return rankList == null ? 0 : 2;
    }

    @Override
    protected int getItemCountForSection(int section) {
        int count = rankList.getChannelRankInfos(rankTypes[section]).size();
        // An empty list still counts as one row so the empty-state cell has a slot: 0 entries give
        // 1 row, 3 entries give 3 rows.
        return count > 0 ? count : 1;
    }

    @Override
    protected int getSectionItemViewType(int section, int position) {
        List<Hc.HC_ChannelRankInfo> rankInfos = rankList.getChannelRankInfos(rankTypes[section]);
        int size = rankInfos.size();
        int type = 0;

        // The type depends only on the section and whether its list is empty, never on position,
        // so all rows in a section share one type: a daily list of 5 yields DailyTypeCell (2) for
        // each row, an empty weekly list yields WeeklyTypeEmptyCell (6).
        switch (section) {
            case DailyType:
                boolean showDailyCells = size > 0;
                type = showDailyCells ? DailyTypeCell : DailyTypeEmptyCell;
                break;

            case WeeklyType:
                boolean showWeeklyCells = size > 0;
                type = showWeeklyCells ? WeeklyTypeCell : WeeklyTypeEmptyCell;
                break;
        }

        return type;
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        return false;
    }

    @Override
    protected ViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.hc_channel_rank_header, parent, false));
    }

    @Override
    protected ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // The incoming type goes through the superclass's getChildType before it is matched
        // against the cell constants.
        viewType = getChildType(viewType);
        ViewHolder viewHolder = null;
        switch (viewType) {

            // Both ranked types build the same LiveShowRankCell and both empty types the same
            // LikeShowEmptyCell; the separate constants matter only when binding, where they pick
            // the daily flag or the empty-state message.
            case DailyTypeCell:
                viewHolder = new ViewHolder(LiveShowRankCell_.build(parent.getContext()));
                break;

            case WeeklyTypeCell:
                viewHolder = new ViewHolder(LiveShowRankCell_.build(parent.getContext()));
                break;

            case DailyTypeEmptyCell:
                viewHolder = new ViewHolder(LikeShowEmptyCell_.build(parent.getContext()));
                break;

            case WeeklyTypeEmptyCell:
                viewHolder = new ViewHolder(LikeShowEmptyCell_.build(parent.getContext()));
                break;
        }

        return viewHolder;
    }

    @Override
    protected void onBindSectionHeaderViewHolder(ViewHolder holder, int section) {
        TextView name = (TextView) holder.itemView.findViewById(R.id.hcHeaderName);
        LinearLayout mLinearLayout = (LinearLayout) holder.itemView.findViewById(R.id.hcRankHeaderLayout);
        // Title and icon are chosen by section: DailyType gets the first title and the medal
        // image, any other section gets the second title and the trophy image.
        String headerName = section == DailyType ? "24小时贡献榜" : "7天贡献榜";
        name.setText(headerName);
        name.setTextColor(L.getResId(L.color(R.color.hc_gray_b_7), L.color(R.color.hc_gray_f_4)));
        mLinearLayout.setBackgroundResource(L.getResId(R.color.hc_alpha, R.color.hc_gray_b_1));

        ImageView icon = (ImageView) holder.itemView.findViewById(R.id.hcIcon);
        Drawable drawable = section == DailyType ? L.getDrawable(R.mipmap.hc_medal) : L.getDrawable(R.mipmap.hc_trophy);
        icon.setImageDrawable(drawable);
    }

    @Override
    protected void onBindSectionFooterViewHolder(ViewHolder holder, int section) {

    }

    @Override
    protected void onBindItemViewHolder(ViewHolder holder, int section, int position) {

        // Fetched before the switch even for empty-state rows, where the list is empty and is
        // never indexed.
        List<Hc.HC_ChannelRankInfo> rankInfos = rankList.getChannelRankInfos(rankTypes[section]);

        switch (holder.getItemViewType()) {
            case DailyTypeCell:
            case WeeklyTypeCell:
                // The instanceof checks keep a holder whose view does not match its type from
                // being cast; such a row is simply left unbound.
                if (holder.itemView instanceof LiveShowRankCell) {
                    // Only the final row of the weekly section is flagged as last. The
                    // daily section never passes true.
                    boolean isLastItem = section == WeeklyType && rankInfos.size() - 1 == position;
                    // Tells the shared cell class which section it renders, since both ranked
                    // types use the same view.
                    boolean isDailyTypeCell = holder.getItemViewType() == DailyTypeCell;
                    ((LiveShowRankCell) holder.itemView).bind(rankInfos.get(position), position, isLastItem, isDailyTypeCell);
                }
                break;

            // Each empty section shows its own fixed prompt text.
            case DailyTypeEmptyCell:
                if (holder.itemView instanceof LikeShowEmptyCell) {
                    ((LikeShowEmptyCell) holder.itemView).bind("无人上榜,  给主播送礼支持Ta吧");
                }
                break;

            case WeeklyTypeEmptyCell:
                if (holder.itemView instanceof LikeShowEmptyCell) {
                    ((LikeShowEmptyCell) holder.itemView).bind("登上榜单,  从我做起");
                }
                break;
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Only ranked cells release anything on recycling; empty-state cells have nothing to undo.
        if (holder.itemView instanceof LiveShowRankCell) {
            ((LiveShowRankCell) holder.itemView).unbind();
        }
    }

    /**
     * Added to the list by the owning view; it uses this adapter's position-to-section mapping, so
     * it must decorate the list this adapter feeds.
     */
    RecyclerView.ItemDecoration createHeaderItemDecoration() {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                SectionIndex sectionIndex = pos2SectionIndex(itemPosition);
                boolean isHeader = isSectionHeaderPosition(itemPosition);
                if (isHeader) {
                    int bottomMargin;

                    if (sectionIndex.section == DailyType) {
                        bottomMargin = 0;
                    } else {
                        bottomMargin = 0;
                    }
                    // Every header, daily or weekly, gets the hc_live_show_rank_cell_top dimension
                    // as both its top and bottom offset; item rows fall through to the default
                    // offsets.
                    outRect.set(0, (int) L.dimen(R.dimen.hc_live_show_rank_cell_top), 0, (int) L.dimen(R.dimen.hc_live_show_rank_cell_top));
                } else {
                    super.getItemOffsets(outRect, itemPosition, parent);
                }
            }
        };
    }
}
