/*
 * Turns controller data into up to three list sections, in a fixed order: comperes, royal-box
 * users, then other room users. reset() takes fresh copies of the lists and records in showTypes
 * which sections are non-empty. Every section callback looks up its type through showTypes, so
 * reset must run before the adapter is drawn. Room users already shown as comperes or royals are
 * left out of the room section. The room section gets a footer while the controller reports more
 * users, and resetRoomList tells whether the royal list changed since its last call.
 */
package com.rennonix.happy.liveshow.userlist;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.liveshow.ChannelController;
import com.rennonix.happy.liveshow.RoyalBoxController;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.ViewHolder;
import com.rennonix.happy.widget.ViewUtils;
import com.rennonix.happy.widget.sectionedrecyclerview.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class UserListViewAdapter extends SectionedRecyclerViewAdapter<ViewHolder, ViewHolder, ViewHolder> {
    private static final String TAG = "hc.UserListViewAdapter";
    /**
     * These three lists are replaced on each reset and are null before the first one.
     */
    List<Hc.HC_ChannelUser> compereList;
    List<Hc.HC_ChannelUser> royalList;
    List<ChannelController.RoomUser> roomList;
    final int NumOfSection = 3;

    /**
     * Type codes stored in showTypes and also passed to UserHeader and UserCell when they bind.
     */
    public static final int CompereType = 0;
    public static final int RoyalType = 1;
    public static final int UserType = 2;

    /**
     * Maps section index to type code, e.g. with no royals it holds [0, 2], so section 1 shows
     * room users.
     */
    List<Integer> showTypes = new ArrayList<>();

    /**
     * 刷新所有列表
     */
    public void reset() {
        showTypes.clear();

        compereList = Box.get(ChannelController.class).getCompereList();
        if (compereList.size() > 0) {
            showTypes.add(CompereType);
        }

        RoyalBoxController royalBoxController = Box.get(RoyalBoxController.class);
        // Only royal-box users that pass checkOnUserListRoyalBox are kept.
        royalList = new ArrayList<>();
        List<Hc.HC_ChannelUser> tmpRoyalList = royalBoxController.getChannelUsers();
        for (int i = 0; i < tmpRoyalList.size(); ++i) {
            Hc.HC_ChannelUser hcChannelUser = tmpRoyalList.get(i);
            if (royalBoxController.checkOnUserListRoyalBox(hcChannelUser)) {
                royalList.add(hcChannelUser);
            }
        }
        if (royalList.size() > 0) {
            showTypes.add(RoyalType);
        }

        List<ChannelController.RoomUser> tempRoomList = Box.get(ChannelController.class).getRoomList();
        roomList = new ArrayList<>();

        // 房间用户中去掉已在主持和贵宾列表中的用户
        for (ChannelController.RoomUser roomUser : tempRoomList) {
            boolean find = false;
            for (Hc.HC_ChannelUser channelUser : compereList) {
                if (channelUser.uid == roomUser.uid) {
                    find = true;
                }
            }
            for (Hc.HC_ChannelUser channelUser : royalList) {
                if (channelUser.uid == roomUser.uid) {
                    find = true;
                }
            }
            if (!find) {
                roomList.add(roomUser);
            }
        }


        if (roomList.size() > 0) {
            showTypes.add(UserType);
        }

    }

    List<Hc.HC_ChannelUser> lastRoyalList = new ArrayList<>();

    /*
     * 判断贵宾列表是否有变化，并保存当前列表
     */
    public boolean resetRoomList() {
        synchronized (royalList) {
            boolean shouldBeUpdate = !equals(lastRoyalList, royalList);
            lastRoyalList.clear();
            for (Hc.HC_ChannelUser hcChannelUser : royalList) {
                lastRoyalList.add(hcChannelUser);
            }

            return shouldBeUpdate;
        }

    }

    /**
     * Returns true for the same reference, and false when exactly one list is null or the sizes
     * differ.
     */
    public static boolean equals(List<Hc.HC_ChannelUser> l1, List<Hc.HC_ChannelUser> l2) {
        if (l1 == l2) return true;
        else if (l1 == null || l2 == null) return false;
        else {
            int length = l1.size();
            if (l2.size() != length) {
                return false;
            } else {
                for (int i = 0; i < length; i++) {
                    if (!l1.equals(l2)) {
                        return false;
                    }
                }
                return true;
            }
        }
    }

    @Override
    protected int getSectionCount() {
        // Ranges from 0 to 3, one per non-empty list.
        return showTypes.size();
    }

    @Override
    protected int getItemCountForSection(int section) {
        // Any type other than comperes and royals is treated as room users.
        Integer type = showTypes.get(section);
        if (type == CompereType) {
            return compereList.size();
        } else if (type == RoyalType) {
            return royalList.size();
        } else {
            Log.d(TAG, "getItemCountForSection: roomList==" + roomList.size());
            return roomList.size();
        }
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        // Only the room-user section can have a footer, and only while ChannelController exists
        // and reports more room users.
        Integer type = showTypes.get(section);
        if (type == UserType) {
            ChannelController channelController = Box.get(ChannelController.class);
            if (channelController != null) {
                return channelController.hasMoreRoomUser();
            }
        }

        return false;
    }


    @Override
    protected ViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        // viewType is not used: every header is a UserHeader, every footer a MoreUserFooter, every
        // item a UserCell.
        return new ViewHolder(UserHeader_.build(parent.getContext()));
    }

    @Override
    protected ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(MoreUserFooter_.build(parent.getContext()));
    }

    @Override
    protected ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(UserCell_.build(parent.getContext()));
    }

    @Override
    protected void onBindSectionHeaderViewHolder(ViewHolder holder, int section) {
        Integer type = showTypes.get(section);
        // The header layout is made visible, then labelled by its section's type code.
        ViewUtils.show(((UserHeader) holder.itemView).hcHeaderLayout);
        ((UserHeader) holder.itemView).bind(type);
    }


    @Override
    protected void onBindSectionFooterViewHolder(ViewHolder holder, int section) {
        // Footers that are not MoreUserFooter are left unbound.
        if (holder.itemView instanceof MoreUserFooter) {
            ((MoreUserFooter) holder.itemView).bind();
        }
    }

    @Override
    protected void onBindItemViewHolder(ViewHolder holder, int section, int position) {
        Integer type = showTypes.get(section);
        Hc.HC_ChannelUser channelUser = null;

        ChannelController channelController = Box.get(ChannelController.class);

        if (type == CompereType) {
            channelUser = compereList.get(position);
        } else if (type == RoyalType) {
            channelUser = royalList.get(position);
        } else {
            // Room entries hold only a uid, so the full user is fetched from ChannelController; if
            // it is not found, the cell is still bound, with a null user.
            ChannelController.RoomUser roomUser = roomList.get(position);
            channelUser = channelController.getChannelUser(roomUser.uid);
            if (channelUser == null) {
                Log.d(TAG, "onBindItemViewHolder: room uid not found" + roomUser.uid);
            } else {
                Log.d(TAG, "onBindItemViewHolder: roomlist.uid===" + roomUser.uid + "position==" + position);
            }
        }

        boolean isChorus = false;
        boolean isShowCompereBar = type == CompereType;
        // True for the last row of the row's own section, e.g. with 3 royals the royal at position
        // 2.
        boolean isLastCell = type == CompereType ? (position == compereList.size() - 1)
                : type == RoyalType ? (position == royalList.size() - 1) : (position == roomList.size() - 1);
        if (channelUser != null) {
            // Chorus state is looked up only when the user is known, otherwise it stays false.
            isChorus = channelController.isChorus(channelUser.uid);
        }
        ((UserCell) holder.itemView).bind(channelUser, isShowCompereBar, isLastCell, position, isChorus, type);

    }


    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Only item cells are unbound; headers and footers go straight to the superclass.
        if (holder.itemView instanceof UserCell) {
            ((UserCell) holder.itemView).unbind();
        }
        super.onViewRecycled(holder);
    }
}
