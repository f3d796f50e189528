/*
 * Feeds a sectioned RecyclerView for the like page: section 0 holds one self-info cell, section 1
 * the followed hosts (or a single placeholder when there are none), and section 2 the hot
 * channels, which is dropped when the hot list is empty. The setters copy server arrays into lists
 * that the count, view-type and bind callbacks read, and none of the setters notifies the view, so
 * callers must call notifyDataSetChanged afterwards. Headers and items each go through a create
 * step, which picks a cell class from the view type, and a bind step, which fills that cell. The
 * like header counts and the user info come from controllers looked up in Box.
 */
package com.rennonix.happy.homepage;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rennonix.happy.L;
import com.rennonix.happy.LikeController;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.ViewHolder;
import com.rennonix.happy.widget.sectionedrecyclerview.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LikeListAdapter extends SectionedRecyclerViewAdapter<ViewHolder, ViewHolder, ViewHolder> {


    /**
     * Section indices and cell view types are separate number spaces: sections are compared with
     * SelfInfoType, LikeType and HotType, and cells with the CellType constants, so LikeType and
     * LikeHistoryCelType sharing the value 1 does not clash.
     */
    static final int NumOfSection = 3;
    static final int HotCellType = 4;
    static final int HotType = 2;
    static final int LikeType = 1;
    static final int SelfInfoType = 0;
    static final int HistoryType = 99;
    static final int LikeHistoryCelType = 1;
    static final int LikeEmptyCellType = 2;
    static final int LikeCompereCellType = 3;
    static final int SelfInfoCellType = 5;
    String expiredMessage;

    List<Hc.HC_MainPageItem> historyList = new ArrayList<Hc.HC_MainPageItem>();
    List<Hc.HC_CompereInfo> likeList = new ArrayList<>();
    List<Hc.HC_MainPageItem> hotList = new ArrayList<>();
    List<Hc.HC_ChannelInfo> channelList = new ArrayList<>();

    /**
     * Copies the array's elements into the existing list; a null array makes Arrays.asList throw
     * NullPointerException after the list has already been cleared.
     */
    public void setHistoryList(Hc.HC_MainPageItem[] list) {
        historyList.clear();
        historyList.addAll(Arrays.asList(list));
    }

    public void setExpiredMessage(String message) {
        expiredMessage = message;
    }

    /**
     * Unlike the other setters, this one swaps in a new list instead of clearing the old one.
     * Counting and binding both read the field afresh, so either way works as long as
     * notifyDataSetChanged follows.
     */
    public void setLikeList(Hc.HC_CompereInfo[] list) {
        likeList = new ArrayList<>();
        likeList.addAll(Arrays.asList(list));
    }

    public void setHotList(Hc.HC_MainPageItem[] list) {
        hotList.clear();
        hotList.addAll(Arrays.asList(list));
    }

    public void setChannelList(Hc.HC_ChannelInfo[] list) {
        channelList.clear();
        channelList.addAll(Arrays.asList(list));
    }

    @Override
    protected int getSectionCount() {
        // Example: with 5 hot items this returns 3 sections (indices 0 to 2); with none it returns
        // 2, so the HotType section is never requested.
        int size = 0;
        if (hotList != null) {
            size = hotList.size();
        }
        // the hot section is left out when there is nothing to show
        return size == 0 ? 2 : NumOfSection;
    }

    @Override
    protected int getSectionHeaderViewType(int section) {
        return toHeaderType(section);
    }

    @Override
    protected int getSectionItemViewType(int section, int position) {
        int typeItem = 0;
        switch (section) {
            case SelfInfoType:
                typeItem = SelfInfoCellType;
                break;
            case LikeType:
                // Chooses between the compere cell and the placeholder by list emptiness, matching
                // getItemCountForSection, which reports one row for an empty like list.
                if (likeList.size() > 0) {
                    typeItem = LikeCompereCellType;
                } else {
                    typeItem = LikeEmptyCellType;
                }
                break;
            case HotType:
                typeItem = HotCellType;
                break;
            case HistoryType:
                typeItem = LikeHistoryCelType;
                break;
        }
        return typeItem;
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        return false;
    }

    @Override
    protected int getItemCountForSection(int section) {
        // Example: 3 followed hosts give 3 like rows, and none give 1 placeholder row. The hot
        // section returns hotList.size() directly, which getSectionCount keeps above 0 whenever
        // that section exists.
        int size = 1;
        switch (section) {
            case SelfInfoType:
                size = 1;
                break;
            case LikeType:
                if (likeList.size()>0) {
                    size = likeList.size();
                } else {
                    size = 1;
                }
                break;
            case HotType:
                size = hotList.size();
                break;
            case HistoryType:
                if (historyList.size()<=0) {
                    size = 0;
                }
                break;
            default:
                size = 0;
                break;
        }
        return size;
    }

    @Override
    protected ViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = null;
        // The like and hot sections share the same header view class.
        int secType = getChildType(viewType);
        switch (secType) {
            case SelfInfoType:
                viewHolder = new ViewHolder<>(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.hc_empty_header, parent, false));
                break;
            case LikeType:
            case HotType:
                // Built through the subclass factory, so its child views are inflated and wired
                // before the holder wraps it.
                LikePageCommonHeader header = LikePageCommonHeader_.build(parent.getContext());
                viewHolder = new ViewHolder<>(header);
                break;
            case HistoryType:
                viewHolder = new ViewHolder<>(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.hc_empty_header, parent, false));
                break;
        }
        return viewHolder;
    }

    @Override
    protected ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = null;
        // Here the child type is matched against the CellType values produced by
        // getSectionItemViewType, not against section numbers.
        switch (getChildType(viewType)) {
            case 0:
                break;
            case LikeHistoryCelType:
                LikeHistoryCell historyCell = LikeHistoryCell_.build(parent.getContext());
                viewHolder = new ViewHolder<>(historyCell);
                break;
            case LikeEmptyCellType:
                LikeEmptyCell emptyCell = LikeEmptyCell_.build(parent.getContext());
                viewHolder = new ViewHolder<>(emptyCell);
                break;
            case LikeCompereCellType:
                LikeCompereCell compereCell = LikeCompereCell_.build(parent.getContext());
                viewHolder = new ViewHolder<>(compereCell);
                break;
            case SelfInfoCellType:
                MyInfoCell myInfoCell = MyInfoCell_.build(parent.getContext());
                viewHolder = new ViewHolder<>(myInfoCell);
                break;
            case HotCellType:
                HomeChannelCell cell = HomeChannelCell_.build(parent.getContext());
                viewHolder = new ViewHolder<>(cell);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Only MyInfoCell is unbound when its row is recycled, pairing with the bind done for it
        // in onBindItemViewHolder.
        super.onViewRecycled(holder);
        if (holder.itemView instanceof MyInfoCell) {
            MyInfoCell infoCell = (MyInfoCell) holder.itemView;
            infoCell.unbind();
        }
    }

    @Override
    protected void onBindSectionHeaderViewHolder(ViewHolder holder, int section) {
        // Uses the raw section number, unlike onCreateSectionHeaderViewHolder, which decodes a
        // view type.
        switch (section) {
            case LikeType:
                View sectionView = holder.itemView;
                if (sectionView instanceof LikePageCommonHeader) {
                    LikeController controller =  Box.get(LikeController.class);
                    LikePageCommonHeader header = (LikePageCommonHeader) holder.itemView;
                    // A last publish count of 2 and a like count of 15 render in the header as
                    // "2/15".
                    header.bind(L.S(R.string.hc_my_like), controller.getLastPublishNum(), controller.getLikeNum());
                }
                break;
            case HotType:
                View hotSectionView = holder.itemView;
                if (hotSectionView instanceof LikePageCommonHeader) {
                    LikePageCommonHeader header = (LikePageCommonHeader) holder.itemView;
                    // Like and hot share one header class, so a recycled like header can arrive
                    // here; the one-argument bind hides the follower count it had shown.
                    header.bind(L.S(R.string.hc_hot_like));
                }
                break;
            case HistoryType:
                break;
        }
    }

    @Override
    protected void onBindSectionFooterViewHolder(ViewHolder holder, int section) {

    }

    @Override
    protected void onBindItemViewHolder(ViewHolder holder, int section, int position) {
        // This switches on the raw cell type constants.
        switch (holder.getItemViewType()) {
            case 0:
                break;
            case LikeHistoryCelType:

                if(holder.itemView instanceof LikeHistoryCell){
                    LikeHistoryCell cell = (LikeHistoryCell)holder.itemView;
                    cell.bind(historyList);
                }
                break;
            case LikeEmptyCellType:
                if (holder.itemView instanceof LikeEmptyCell) {
                    LikeController controller = Box.get(LikeController.class);
                    LikeEmptyCell cell = (LikeEmptyCell) holder.itemView;
                    // A non-zero like count with an empty like list picks the "none online" text;
                    // a zero count picks the "following nobody" text. Both share the same second
                    // line.
                    if (controller.getLikeNum()!= 0) {
                        cell.bind("暂无关注在线", "随便逛逛");
                    } else {
                        cell.bind("暂无任何关注", "随便逛逛");
                    }

                }
                break;
            case LikeCompereCellType:
                if (holder.itemView instanceof LikeCompereCell) {
                    LikeCompereCell cell = (LikeCompereCell) holder.itemView;
                    // The flags mark the first and last rows: with 3 hosts, position 0 gets (true,
                    // false) and position 2 gets (false, true); a single host gets both true.
                    cell.bind(likeList.get(position), position == 0, position == likeList.size() - 1);
                }
                break;
            case SelfInfoCellType:
                if (holder.itemView instanceof MyInfoCell) {
                    MyInfoCell cell = (MyInfoCell) holder.itemView;
                    UserController controller = Box.get(UserController.class);
                    // User info is read from UserController at bind time, so each rebind shows
                    // whatever the controller currently holds.
                    cell.bind(controller.getUserInfo());
                }
                break;
            case HotCellType:
                if (holder.itemView instanceof HomeChannelCell) {
                    HomeChannelCell cell = (HomeChannelCell)holder.itemView;
                    // Position indexes hotList directly, which stays in range because this
                    // section's count is hotList.size().
                    cell.bind(hotList.get(position));
                }
                break;
        }
    }

}
