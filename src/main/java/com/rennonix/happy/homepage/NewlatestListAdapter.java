/*
 * Feeds a sectioned RecyclerView with three fixed sections: an optional banner, the game channels
 * laid out two per row, and an empty placeholder shown only when there are no channels. The
 * section index doubles as the item view type, so onCreateItemViewHolder picks the cell from the
 * section alone. Channel data comes from NewHomePageController by id. None of the setters here
 * notify the adapter, so callers must do so after changing data.
 */
package com.rennonix.happy.homepage;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.ViewHolder;
import com.rennonix.happy.widget.sectionedrecyclerview.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class NewlatestListAdapter extends SectionedRecyclerViewAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder, RecyclerView.ViewHolder> {

    /**
     * These values serve as both section indexes and item view types; GameType is passed to the
     * header instead.
     */
    final int BannerSection = 0;
    final int GameSection = 1;
    final int EmptySection = 2;
    final int GameType = 4;

    String bannerUrl = "";
    List<Hc.HC_MainPageItem> channelList = new ArrayList<>();
    boolean isEnd;

    public void setBannerUrl(String url) {
        // Null becomes empty, so the isEmpty checks below never see null.
        bannerUrl = url == null ? "" : url;
    }

    public void setIsEnd(boolean val) {
        isEnd = val;
    }

    public void clearChannelList() {
        channelList.clear();
    }

    /**
     * Ids the controller cannot resolve are skipped and duplicates are kept. For a non-empty list,
     * NewHomePageController must be in Box, or this throws NullPointerException.
     */
    public void addChannelId(List<Integer> channelIds) {
        NewHomePageController controller = Box.get(NewHomePageController.class);
        for (int channelId : channelIds) {
            Hc.HC_MainPageItem item = controller.getGameMainPageItem(channelId);
            if (item != null) {
                channelList.add(item);
            }
        }
    }

    @Override
    protected int getSectionCount() {
        return 3;
    }

    @Override
    protected int getItemCountForSection(int section) {
        switch (section) {
            case BannerSection:
                // The banner shows only when there is a URL and at least one channel; with no
                // channels the URL goes to the empty cell instead.
                return !bannerUrl.isEmpty() && channelList.size() > 0 ? 1 : 0;
            case GameSection:
                // Rounds up for pairs: 5 channels give 3 rows, and the last row holds one channel.
                return (channelList.size() + 1) / 2;
            case EmptySection:
                return channelList.size() == 0 ? 1 : 0;
        }
        return 0;
    }

    @Override
    protected int getSectionHeaderViewType(int section) {
        return toHeaderType(section);
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        // A footer follows the games only while isEnd is false and channels exist.
        return !isEnd && section == GameSection && channelList.size() > 0;
    }

    @Override
    protected int getSectionItemViewType(int section, int position) {
        return section;
    }

    @Override
    protected ViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        // Only the game section gets a real header; the other sections share a blank inflated one.
        if (getChildType(viewType) == GameSection) {
            return new ViewHolder<>(HomeChannelHeader_.build(parent.getContext()));
        }
        return new ViewHolder<>(LayoutInflater.from(parent.getContext()).inflate(R.layout.hc_empty_header, parent, false));
    }

    @Override
    protected ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder<>(MoreChannelFooter_.build(parent.getContext()));
    }

    @Override
    protected ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case BannerSection:
                return new ViewHolder<>(TopWebCell_.build(parent.getContext()));
            case GameSection:
                return new ViewHolder<>(NewHomeChannelCell_.build(parent.getContext()));
            default:
                return new ViewHolder<>(LatestViewPageEmptyCell_.build(parent.getContext()));
        }
    }

    @Override
    protected void onBindSectionHeaderViewHolder(RecyclerView.ViewHolder holder, int section) {
        if (holder.itemView instanceof HomeChannelHeader) {
            // When getCountRsp(1) gives zero or less, the header falls back to the sum of the
            // loaded channels' online users: counts of 120 and 80 give 200.
            int count = Box.get(NewHomePageController.class).getCountRsp(1);
            if (count <= 0) {
                for (Hc.HC_MainPageItem item : channelList) {
                    count += item.channelInfo.channelOnlineUserCount;
                }
            }
            ((HomeChannelHeader) holder.itemView).bind("游戏", channelList.size(), true, count, GameType, true, channelList.size() > 0);
        }
    }

    @Override
    protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section) {
        ((MoreChannelFooter) holder.itemView).bindGame(true);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int section, int position) {
        switch (section) {
            case BannerSection:
                ((TopWebCell) holder.itemView).bind(bannerUrl, true);
                break;
            case GameSection:
                ((NewHomeChannelCell) holder.itemView).bind(channelList, position * 2, position == getItemCountForSection(GameSection) - 1, position == 0);
                Box.get(PreLoadControler.class).preLoadTop(channelList, position * 2);
                break;
            case EmptySection:
                ((LatestViewPageEmptyCell) holder.itemView).bind(bannerUrl);
                break;
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        View view = holder.itemView;
        // Only these three views are unbound; empty cells and footers are recycled as they are.
        if (view instanceof TopWebCell) {
            ((TopWebCell) view).unbind();
        } else if (view instanceof NewHomeChannelCell) {
            ((NewHomeChannelCell) view).unbind();
        } else if (view instanceof HomeChannelHeader) {
            ((HomeChannelHeader) view).unbind();
        }
        super.onViewRecycled(holder);
    }
}
