/*
 * Backs a two-section RecyclerView list of uids: section 0 shows myFansUid and section 1 shows
 * myTTFriendsUid, each under a FansCommonHeader_ header and with no footers. The base
 * SectionedRecyclerViewAdapter asks for the section count, the rows per section and the view
 * types, then calls the create and bind methods below, which build one MyLikeCell_ per uid. Both
 * lists are static, so every instance of the adapter reads and replaces the same two lists through
 * the set and add methods.
 */
package com.rennonix.happy.homepage.mylike;

import android.view.ViewGroup;

import com.rennonix.happy.R;
import com.rennonix.happy.widget.ViewHolder;
import com.rennonix.happy.widget.sectionedrecyclerview.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class LikeListAdapter extends SectionedRecyclerViewAdapter<ViewHolder, ViewHolder, ViewHolder> {
    /**
     * Section indexes 0 and 1 are also matched as header types in onCreateSectionHeaderViewHolder,
     * while 3 and 4 are the row view types that getSectionItemViewType returns.
     */
    private static final int MY_FANS_TITLE = 0;
    private static final int MY_TT_FRIENDS = 1;
    private static final int MY_TT_FRIENDS_CELL = 3;
    private static final int MY_FANS_TITLE_CELL = 4;
    /**
     * Static and shared by every adapter instance; the guild list starts empty, while the fans
     * list stays null until setChannelList runs.
     */
    public static List<Integer> myTTFriendsUid = new ArrayList<>();
    public static List<Integer> myFansUid;

    @Override
    protected int getSectionCount() {
        return 2;
    }

    @Override
    protected int getSectionHeaderViewType(int section) {
        return toHeaderType(section);
    }

    @Override
    protected int getSectionItemViewType(int section, int position) {
        int itemType = 0;
        switch (section) {
            case MY_FANS_TITLE:
                itemType = MY_FANS_TITLE_CELL;
                break;
            case MY_TT_FRIENDS:
                itemType = MY_TT_FRIENDS_CELL;
                break;
        }
        return itemType;
    }

    @Override
    protected int getItemCountForSection(int section) {
        int itemCount = 0;
        switch (section) {
            case MY_FANS_TITLE:
                // A null or empty fans list gives zero rows, so section 0 shows only its header.
                if ((myFansUid != null) && (myFansUid.size() != 0)) {
                    itemCount = myFansUid.size();
                }
                break;
            case MY_TT_FRIENDS:
                // There is no null check here, so myTTFriendsUid must stay non-null, including
                // after setGuildList.
                if (myTTFriendsUid.size() != 0) {
                    itemCount = myTTFriendsUid.size();
                }
                break;
        }
        return itemCount;
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        return false;
    }

    @Override
    protected ViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = null;
        // The header type from toHeaderType is passed through getChildType and then compared with
        // the section indexes; any other value leaves the holder null.
        viewType = getChildType(viewType);
        switch (viewType) {
            case MY_FANS_TITLE:
            case MY_TT_FRIENDS:
                viewHolder = new ViewHolder(FansCommonHeader_.build(parent.getContext()));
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
        viewType = getChildType(viewType);
        switch (viewType) {
            case MY_FANS_TITLE_CELL:
            case MY_TT_FRIENDS_CELL:
                viewHolder = new ViewHolder(MyLikeCell_.build(parent.getContext()));
                break;
        }
        return viewHolder;
    }

    @Override
    protected void onBindSectionHeaderViewHolder(ViewHolder holder, int section) {
        switch (section) {
            case MY_FANS_TITLE:
                // The fans header gets false as its third flag and, as its fourth, whether the
                // fans list has entries; the guild header below gets the fans check as its third
                // flag and the guild check as its fourth.
                if (holder.itemView instanceof FansCommonHeader_) {
                    ((FansCommonHeader) holder.itemView).bind("我的关注", R.mipmap.hc_follow_icon_myfollow, false, myFansUid != null && myFansUid.size() != 0 ? true : false);
                }
                break;
            case MY_TT_FRIENDS:
                if (holder.itemView instanceof FansCommonHeader_) {
                    ((FansCommonHeader) holder.itemView).bind("公会好友", R.mipmap.hc_follow_icon_teamer, myFansUid != null && myFansUid.size() != 0 ? true : false, myTTFriendsUid != null && myTTFriendsUid.size() != 0 ? true : false);
                }
                break;
        }
    }

    @Override
    protected void onBindSectionFooterViewHolder(ViewHolder holder, int section) {

    }

    @Override
    protected void onBindItemViewHolder(ViewHolder holder, int section, int position) {
        // The switch reads the holder's own view type. isLastCell is true only at the final index,
        // so with three uids only position 2 is marked last.
        switch (holder.getItemViewType()) {
            case MY_FANS_TITLE_CELL:
                if (holder.itemView instanceof MyLikeCell) {
                    boolean isLastCell = (position == (myFansUid.size() - 1));
                    ((MyLikeCell) holder.itemView).bind(myFansUid.get(position), isLastCell, false, position);
                }
                break;
            case MY_TT_FRIENDS_CELL:
                if (holder.itemView instanceof MyLikeCell) {
                    boolean isLastCell = (position == (myTTFriendsUid.size() - 1));
                    ((MyLikeCell) holder.itemView).bind(myTTFriendsUid.get(position), isLastCell, false, position);
                }
                break;
        }
    }

    /**
     * Stores the caller's list object itself without copying it, so later changes to that list
     * show up in this adapter.
     */
    public void setChannelList(List<Integer> list) {
        this.myFansUid = list;
    }

    public void setGuildList(List<Integer> list) {
        this.myTTFriendsUid = list;
    }

    /**
     * setChannelList must run first with a non-null list, and addAll needs that list to be
     * mutable; notifyDataSetChanged runs even when nothing was added.
     */
    public void addChannelList(List<Integer> list) {
        if (null != list && list.size() > 0) {
            myFansUid.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Unlike addChannelList, this does not call notifyDataSetChanged, so the caller must refresh
     * the list after adding guild uids.
     */
    public void addGuildList(List<Integer> list) {
        if (null != list && list.size() > 0) {
            myTTFriendsUid.addAll(list);
        }
    }

    public boolean isHeader(int position) {
        return isSectionHeaderPosition(position);
    }
}
