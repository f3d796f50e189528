/*
 * Lays out the mount list as up to three sections: owned mounts, the next-level locked mount, and
 * further locked mounts. Each section has a header and exactly one item. The section count falls
 * to two when the locked list is null or empty. Each item type is chosen from its section, and the
 * next-level item becomes an empty cell when no next-level id is set. The cell for each item is
 * built through its generated factory and handed a whole list or id when bound. Setters only store
 * data, so the caller must call notifyDataSetChanged afterwards. Recycled cells are unbound before
 * reuse.
 */
package com.rennonix.happy.level.mount;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.ViewHolder;
import com.rennonix.happy.widget.sectionedrecyclerview.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyMountListAdapter extends SectionedRecyclerViewAdapter<ViewHolder, ViewHolder, ViewHolder> {

    /**
     * Section numbers serve as header kinds and the cell constants as item kinds. The two sets
     * share values (1 is both NextLevelLockedMountType and MyMountCellType), so each set is only
     * switched on in its own methods.
     */
    static final int MyMountType = 0;
    static final int NextLevelLockedMountType = 1;
    static final int LockedMountType = 2;
    static final int NumOfSection = 3;
    static final int MyMountCellType = 1;
    static final int LockedMountCellType = 3;
    static final int LockedMountEmpytCellType = 4;
    static final int NextLevelLockedMountCellType = 2;
    /**
     * A null or 0 value means there is no next-level mount. The header text and the item type both
     * test for this.
     */
    Integer nextLevelMountId;
    List<Hc.HC_PersonalMountInfo> myMountList = new ArrayList<>();
    List<Integer> lockedList = new ArrayList<>();

    /**
     * Empties the list held so far unless the same list is passed again, then stores the caller's
     * list itself rather than a copy. From the second call on, the list that gets cleared is the
     * one the caller passed before.
     */
    public void setMyMountList(List<Hc.HC_PersonalMountInfo> myMountList) {
        if (this.myMountList != myMountList) {
            this.myMountList.clear();
        }
        this.myMountList = myMountList;
    }

    /**
     * Same as setMyMountList: the previously held list is cleared unless it is the list passed in,
     * and the new one is stored by reference.
     */
    public void setLockedList(List<Integer> lockedList) {
        if (this.lockedList != lockedList) {
            this.lockedList.clear();
        }
        this.lockedList = lockedList;
    }

    @Override
    protected int getSectionCount() {
        // Example: an empty lockedList gives 2, so only sections 0 and 1 exist and the
        // LockedMountType section is never asked for.
        int size = lockedList == null ? 0 : lockedList.size();
        return size == 0 ? 2 : NumOfSection;
    }

    @Override
    protected int getSectionHeaderViewType(int section) {
        return toHeaderType(section);
    }

    @Override
    protected int getSectionItemViewType(int section, int position) {
        int type = 0;
        switch (section) {
            case MyMountType: {
                type = MyMountCellType;
            } break;
            case NextLevelLockedMountType: {
                // Example: nextLevelMountId 0 gives LockedMountEmpytCellType (4), and a value such
                // as 7 gives NextLevelLockedMountCellType (2).
                type = (nextLevelMountId == null || nextLevelMountId == 0) ? LockedMountEmpytCellType : NextLevelLockedMountCellType;
            } break;
            case LockedMountType: {
                type = LockedMountCellType;
            } break;
        }
        return type;
    }

    @Override
    protected int getItemCountForSection(int section) {
        // Each section shows one cell, and that cell renders the section's whole list rather than
        // one entry.
        int itemCount = 0;
        switch (section) {
            case MyMountType: {
                itemCount = 1;
            } break;
            case NextLevelLockedMountType: {
                itemCount = 1;
            } break;
            case LockedMountType: {
                itemCount = 1;
            } break;
        }
        return itemCount;
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        return false;
    }

    @Override
    protected ViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        // The owned and further-locked sections share the plain hc_empty_header layout. Only the
        // next-level section gets a MountLockedHeader, built through its factory so its views
        // exist on return.
        ViewHolder holder = null;
        switch (getChildType(viewType)) {
            case MyMountType: {
                holder = new ViewHolder<>(LayoutInflater.from(parent.getContext()).inflate(R.layout.hc_empty_header, parent, false));
            } break;
            case NextLevelLockedMountType: {
                holder = new ViewHolder<>(MountLockedHeader_.build(parent.getContext()));
            } break;
            case LockedMountType: {
                holder = new ViewHolder<>(LayoutInflater.from(parent.getContext()).inflate(R.layout.hc_empty_header, parent, false));
            } break;
        }
        return holder;
    }

    @Override
    protected ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = null;
        switch (getChildType(viewType)) {
            // Each cell comes from its generated build factory, which has already inflated the
            // layout before the holder wraps it.
            case MyMountCellType: {
                holder = new ViewHolder<>(MyMountCell_.build(parent.getContext()));
            } break;
            case NextLevelLockedMountCellType: {
                holder = new ViewHolder<>(NextLevelLockedMountCell_.build(parent.getContext()));
            } break;
            case LockedMountEmpytCellType: {
                holder = new ViewHolder<>(EmptyMountCell_.build(parent.getContext()));
            } break;
            case LockedMountCellType: {
                holder = new ViewHolder<>(MyLockedMountCell_.build(parent.getContext()));
            } break;
        }
        return holder;
    }

    @Override
    protected void onBindSectionHeaderViewHolder(ViewHolder holder, int section) {
        switch (section) {
            case MyMountType: {
                //not impl;
            } break;
            case NextLevelLockedMountType: {
                if (holder.itemView instanceof MountLockedHeader) {
                    // Uses the same null-or-0 test as getSectionItemViewType, so the header text
                    // matches whether the section shows a mount cell or the empty cell.
                    if (nextLevelMountId != null && nextLevelMountId != 0) {
                        ((MountLockedHeader) holder.itemView).bind(L.S(R.string.hc_my_locked_mount));
                    } else {
                        ((MountLockedHeader) holder.itemView).bind(L.S(R.string.hc_no_locked_mount));
                    }
                }
            } break;
        }
    }

    @Override
    protected void onBindSectionFooterViewHolder(ViewHolder holder, int section) {

    }

    @Override
    protected void onBindItemViewHolder(ViewHolder holder, int section, int position) {
        // Switches on the holder's view type rather than the section. The instanceof checks skip
        // binding when the holder wraps some other view class.
        switch (holder.getItemViewType()) {
            case MyMountCellType: {
                if (holder.itemView instanceof MyMountCell) {
                    ((MyMountCell) holder.itemView).bind(myMountList);
                }
            } break;
            case NextLevelLockedMountCellType: {
                if (holder.itemView instanceof NextLevelLockedMountCell) {
                    ((NextLevelLockedMountCell) holder.itemView).bind(nextLevelMountId);
                }
            } break;
            case LockedMountCellType: {
                if (holder.itemView instanceof MyLockedMountCell) {
                    ((MyLockedMountCell) holder.itemView).bind(lockedList);
                }
            } break;
            case LockedMountEmpytCellType: {
                if (holder.itemView instanceof EmptyMountCell) {
                    ((EmptyMountCell) holder.itemView).bind();
                }
            } break;
        }

    }


    /**
     * Stores the id only; the header and item for the section change after the next
     * notifyDataSetChanged.
     */
    public void setNextLockMountId(Integer nextLockMountId) {
        this.nextLevelMountId = nextLockMountId;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Every cell class is checked independently, so each recycled cell clears its contents
        // before the holder is rebound. The base handling runs afterwards.
        if (holder.itemView instanceof MyMountCell) {
            ((MyMountCell)holder.itemView).unbind();
        }
        if (holder.itemView instanceof NextLevelLockedMountCell) {
            ((NextLevelLockedMountCell)holder.itemView).unbind();
        }
        if (holder.itemView instanceof EmptyMountCell) {
            ((EmptyMountCell)holder.itemView).unbind();
        }

        if (holder.itemView instanceof MyLockedMountCell) {
            ((MyLockedMountCell)holder.itemView).unbind();
        }


        super.onViewRecycled(holder);
    }
}
