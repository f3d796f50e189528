/*
 * Builds the store screen's sectioned list from a store page and the user's member, VIP and guard
 * purchases. The setters only store data. refresh() then turns it into listTypes, an ordered list
 * of section type constants with one entry per section, and notifies the view. Every section
 * callback reads listTypes by section index to pick header and item views, counts and bindings, so
 * refresh() must run after the setters and before the list draws. setGuardInfo also settles which
 * guard is selected and posts that choice on UIBus, and setSelectGuard updates it later.
 */
package com.rennonix.happy.store;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.ViewHolder;
import com.rennonix.happy.widget.sectionedrecyclerview.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class StoreListAdapter extends SectionedRecyclerViewAdapter<ViewHolder, ViewHolder, ViewHolder> {

    /**
     * Source of the package and privilege sections; refresh() dereferences it, so it must be set
     * before refresh() runs.
     */
    Hc.HC_StorePage storePage;
    Hc.HC_UserMemberStoreItem memberItem;
    Hc.HC_UserVipStoreItem vipItem;

    /**
     * Guard purchases to list; setGuardInfo may reorder it or drop the current guard's expired
     * entry.
     */
    Hc.HC_UserGuardStoreItem[] guardItemList;
    /**
     * Items for the user package section, taken from whichever of memberItem or vipItem has a
     * non-empty itemList.
     */
    Hc.HC_StorePackageItem[] userPackageItemList;


    /**
     * Id of the current guard target passed to setGuardInfo; 0 means none, and the header compares
     * selectedGuardId against it.
     */
    int guardId = 0;
    boolean guardExpired = false;
    /**
     * Whether the OpenGuard header section is shown; setGuardInfo clears it only when the current
     * guard's entry exists and has not expired.
     */
    boolean hasGuardHeader = false;
    String guardName = "";

    /**
     * Target uid whose guard cell is drawn as selected; seeded by setGuardInfo and changed through
     * setSelectGuard.
     */
    int selectedGuardId = 0;

    /**
     * Section types, stored in listTypes and also returned as the item view types, so each value
     * must be distinct.
     */
    final int StorePackagePageType = 1;
    final int PrivilegePageType = 2;
    final int UserMemberStoreItemType = 3;
    final int UserVipStoreItemType = 4;
    final int UserGuardStoreItemType = 5;
    final int OpenGuard = 6;
    final int UserPackagePageType = 7;

    /**
     * One entry per visible section, in display order; the section index passed to every callback
     * indexes this list.
     */
    List<Integer> listTypes = new ArrayList<Integer>();
    StoreTabType storeTabType;

    public void setStoreTabType(StoreTabType storeTabType) {
        this.storeTabType = storeTabType;
    }

    public void setStorePage(Hc.HC_StorePage storePage) {
        this.storePage = storePage;
    }

    /**
     * Rebuilds listTypes in a fixed order: member status, VIP status, guard header, guard list,
     * user packages, store package, privileges. A status row appears only for a non-zero
     * expiration. The store package section is considered only when no user item list was found,
     * and then only if showVirginPackage is set. Because the VIP block runs after the member
     * block, its values replace the member ones when both items are present.
     */
    void refresh() {
        listTypes.clear();
        boolean showPackage = false;
        boolean showUserPackageItem = false;
        if (memberItem != null) {
            if (memberItem.expiration != 0) {
                listTypes.add(UserMemberStoreItemType);
            }
            showUserPackageItem = memberItem.itemList.length > 0;
            if (showUserPackageItem) {
                userPackageItemList = memberItem.itemList;
            }
            else {
                showPackage = memberItem.showVirginPackage;
            }
        }
        if (vipItem != null) {
            if (vipItem.expiration != 0) {
                listTypes.add(UserVipStoreItemType);
            }
            showUserPackageItem = vipItem.itemList.length > 0;
            if (showUserPackageItem) {
                userPackageItemList = vipItem.itemList;
            }
            else {
                showPackage = vipItem.showVirginPackage;
            }
        }


        if (hasGuardHeader) {
            listTypes.add(OpenGuard);
        }

        if (guardItemList != null && guardItemList.length > 0) {
            listTypes.add(UserGuardStoreItemType);
        }

        if (showUserPackageItem) {
            listTypes.add(UserPackagePageType);
        }

        // The store package needs both package_ and showPackage; privileges only need a non-null
        // list.
        if (storePage.package_ != null) {
            if (showPackage) {
                listTypes.add(StorePackagePageType);
            }
        }
        if (storePage.privilegeItemList != null) {
            listTypes.add(PrivilegePageType);
        }
        notifyDataSetChanged();
    }

    public void setMemberItem(Hc.HC_UserMemberStoreItem memberItem) {

        this.memberItem = memberItem;
    }

    public void setVipItem(Hc.HC_UserVipStoreItem vipItem) {

        this.vipItem = vipItem;
    }

    /**
     * Records the guard target and picks the selected cell. With guardId 0 the list is kept as
     * given and the selection is defaultSelectGuardId, or the first item's targetUid when that is
     * 0, or 0 for an empty list. Otherwise the selection is guardId itself and a non-empty list is
     * reordered so its entry comes first.
     */
    public void setGuardInfo(final int guardId, int defaultSelectGuardId, String guardName, Hc.HC_UserGuardStoreItem[] guardItemList) {
        guardExpired = false;
        this.guardName = guardName;
        this.guardId = guardId;
        hasGuardHeader = true;

        selectedGuardId = this.guardId;

        if (this.guardId == 0) {
            this.guardItemList = guardItemList;
            if (defaultSelectGuardId == 0) {
                defaultSelectGuardId = (this.guardItemList != null && this.guardItemList.length > 0 ? this.guardItemList[0].targetUid : 0);
            }
            selectedGuardId = defaultSelectGuardId;
        }
        else if (guardItemList == null || guardItemList.length == 0) {
            this.guardItemList = guardItemList;
        }
        else {
            // move the current guard to the front of the list
            Arrays.sort(guardItemList, new Comparator<Hc.HC_UserGuardStoreItem>() {
                @Override
                public int compare(Hc.HC_UserGuardStoreItem lhs, Hc.HC_UserGuardStoreItem rhs) {
                    // Matching items map to 0 and others to 1, so a match before a non-match gives
                    // -1; Arrays.sort on objects is stable, so the other items keep their order.
                    // The caller's array is sorted in place.
                    return (lhs.targetUid == guardId ? 0 : 1) - (rhs.targetUid == guardId ? 0 : 1);
                }
            });

            // After sorting, a non-matching first item means no entry for guardId exists, so the
            // list is kept whole and the header stays.
            if (guardItemList[0].targetUid != this.guardId) {
                this.guardItemList = guardItemList;
            }
            else {
                UserController userController = Box.get(UserController.class);
                // An expired entry keeps the header and marks it expired; a live entry hides the
                // header and stays in the list.
                if (userController.isExpired(guardItemList[0].expiration)) {
                    guardExpired = true;
                }
                else {
                    hasGuardHeader = false;
                }

                if (!guardExpired) {
                    this.guardItemList = guardItemList;
                }
                else {
                    // Copies all but the first element, dropping the expired current guard, so 3
                    // items give a 2-item array.
                    this.guardItemList = new Hc.HC_UserGuardStoreItem[guardItemList.length - 1];
                    for (int i = 1; i < guardItemList.length; ++i) {
                        this.guardItemList[i - 1] = guardItemList[i];
                    }
                }
            }

        }

        // StorePage subscribes to this event and passes the id back through setSelectGuard.
        UIBus.post(new OP.SelectGuardCell(selectedGuardId));
    }

    @Override
    protected int getSectionCount() {
        return listTypes.size();
    }

    @Override
    protected int getItemCountForSection(int section) {
        int type = listTypes.get(section);
        // Types without a case, which here is only OpenGuard, keep count 0 and show just a header.
        int count = 0;
        switch (type) {
            case PrivilegePageType:
                // Privileges are shown two per row, so this is the row count rounded up: 5 items
                // give 2 + 1 = 3 rows.
                count = storePage.privilegeItemList.length/2 + storePage.privilegeItemList.length%2;
                break;
            case UserMemberStoreItemType:
            case UserVipStoreItemType:
                count = 1;
                break;
            case UserPackagePageType:
                count = userPackageItemList.length;
                break;
            case UserGuardStoreItemType:
                count = guardItemList.length;
                break;
            case StorePackagePageType:
                count = storePage.package_.itemList.length;
                break;
        }
        return count;
    }

    @Override
    protected int getSectionHeaderViewType(int section) {
        // Headers get a type derived with toHeaderType while items use the raw constant; the
        // create methods switch on getChildType of the view type to compare against the same
        // constants.
        return toHeaderType(listTypes.get(section));
    }

    @Override
    protected int getSectionItemViewType(int section, int position) {
        return listTypes.get(section);
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        return false;
    }

    @Override
    protected ViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = null;
        switch (getChildType(viewType)) {
            case StorePackagePageType:
            {
                PackageHeader view = PackageHeader_.build(parent.getContext());
                holder = new ViewHolder(view);
            }break;
            case PrivilegePageType:
            {
                PrivilegeHeader privilegeHeader = PrivilegeHeader_.build(parent.getContext());
                holder = new ViewHolder(privilegeHeader);
            }break;
            case UserMemberStoreItemType:
            case UserVipStoreItemType:
            {
                // Member and VIP status sections reuse the privilege header layout with its title
                // hidden.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hc_privilege_header, parent, false);
                TextView titleView = (TextView)view.findViewById(R.id.hcPrivilegeName);
                titleView.setVisibility(View.GONE);
                holder = new ViewHolder(view);
            }break;
            case OpenGuard:
            {
                OpenGuardHeader view = OpenGuardHeader_.build(parent.getContext());
                holder = new ViewHolder(view);
            }break;
            case UserGuardStoreItemType:
            {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hc_my_guard_header, parent, false);
                holder = new ViewHolder(view);
            }break;
            case UserPackagePageType:
            {
                // The user package section uses the same header view as the store package;
                // onBindSectionHeaderViewHolder tells them apart by view type.
                PackageHeader view = PackageHeader_.build(parent.getContext());
                holder = new ViewHolder(view);
            }break;
        }
        return holder;
    }

    @Override
    protected ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        // No section has a footer, since hasFooterInSection returns false, so no footer holder is
        // created.
        return null;
    }

    @Override
    protected ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = null;
        switch (getChildType(viewType)) {
            case StorePackagePageType:
            case UserPackagePageType:
            {
                // Both package sections share this item cell; the bind step picks the source array
                // by view type.
                holder = new ViewHolder(PackageItemCell_.build(parent.getContext()));
            }break;
            case PrivilegePageType:
            {
                PrivilegeItemCell itemView = PrivilegeItemCell_.build(parent.getContext());
                holder = new ViewHolder(itemView);
            }break;
            case UserMemberStoreItemType:
            case UserVipStoreItemType:
            {
                holder = new ViewHolder(MyPrivilegeCell_.build(parent.getContext()));
            }break;
            case UserGuardStoreItemType:
            {
                holder = new ViewHolder(MyGuardCell_.build(parent.getContext()));
            }break;
        }
        return holder;
    }

    @Override
    protected void onBindSectionHeaderViewHolder(ViewHolder holder, int section) {
        View view = holder.itemView;
        if (view instanceof PackageHeader) {
            // The flag passed to bind is true for the store package section and false for the user
            // package one, with storePage.package_ passed in both cases.
            int type = getChildType(holder.getItemViewType());
            ((PackageHeader) view).bind(storePage.package_, type != UserPackagePageType ? true : false);
        }
        else if (view instanceof PrivilegeHeader) {
            ((PrivilegeHeader) view).bind(storePage.pageType);
        }
        else if (view instanceof OpenGuardHeader) {
            ((OpenGuardHeader) view).bind(guardId, guardName, selectedGuardId == guardId ? true : false, guardExpired);
        }
    }

    @Override
    protected void onBindSectionFooterViewHolder(ViewHolder holder, int section) {
    }

    @Override
    protected void onBindItemViewHolder(ViewHolder holder, int section, int position) {
        View view = holder.itemView;
        // Item view types are the raw section constants, so they are compared directly here
        // without getChildType.
        int itemType = holder.getItemViewType();
        if (view instanceof PackageItemCell) {
            switch (itemType) {
                case StorePackagePageType:
                    ((PackageItemCell)view).bind(storePage.package_.itemList[position], position == storePage.package_.itemList.length-1 ? true : false);
                    break;
                case UserPackagePageType:
                    ((PackageItemCell)view).bind(userPackageItemList[position], position == userPackageItemList.length-1 ? true : false);
                    break;
            }
        }
        else if (view instanceof PrivilegeItemCell) {
            // Index of the final row, ceil(n/2) - 1: 5 items give 3 - 1 = 2 and 4 items give 2 - 1
            // = 1; that row is flagged last. Each row is bound starting at item index position *
            // 2.
            int lastRow = 0;
            if (storePage.privilegeItemList.length%2 == 1) {
                lastRow = (storePage.privilegeItemList.length+1)/2 - 1;
            }
            else {
                lastRow = (storePage.privilegeItemList.length)/2- 1;
            }
            ((PrivilegeItemCell) view).bind(storePage.privilegeItemList, position * 2, (position == lastRow ? true : false));
        }
        else if (view instanceof MyPrivilegeCell) {
            // Expiration comes from the item matching the tab; for any other tab, or a null item,
            // it stays 0.
            int expiredAt = 0;
            switch (storeTabType) {
                case Member:
                    expiredAt = memberItem != null ? memberItem.expiration : 0;
                    break;
                case Vip:
                    expiredAt = vipItem != null ? vipItem.expiration : 0;
                    break;
            }
            ((MyPrivilegeCell) view).bind(Box.get(UserController.class).getName(), storeTabType, expiredAt);
        }
        else if (view instanceof MyGuardCell) {
            // A guard cell is marked selected when its targetUid equals selectedGuardId, and the
            // final position is flagged last.
            Hc.HC_UserGuardStoreItem storeItem = guardItemList[position];
            ((MyGuardCell) view).bind(storeItem, selectedGuardId == storeItem.targetUid, position == guardItemList.length-1 ? true : false);
        }
    }

    /**
     * Only stores the id; cells show it the next time they are bound, such as after refresh()
     * calls notifyDataSetChanged.
     */
    public void setSelectGuard(int userId) {
        selectedGuardId = userId;
    }
}
