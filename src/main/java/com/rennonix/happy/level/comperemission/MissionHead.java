/*
 * One expandable group in the mission list, pairing a mission type with its child missions. The
 * adapter reads compereMissionTypeInfo to choose view types and reads the child list to find the
 * last row.
 */
package com.rennonix.happy.level.comperemission;

import com.rennonix.happy.widget.expandablerecycleview.model.Parent;

import java.util.List;

public class MissionHead implements Parent<CompereMissionItemInfo> {

    /**
     * Package-private so MissionAdapter can read the type directly. It may be null, which the
     * adapter maps to the fallback views.
     */
    CompereMissionTypeInfo compereMissionTypeInfo;
    private List<CompereMissionItemInfo> missionContents;

    public MissionHead(CompereMissionTypeInfo compereMissionTypeInfo, List<CompereMissionItemInfo> missionContents) {
        this.compereMissionTypeInfo = compereMissionTypeInfo;
        this.missionContents = missionContents;
    }



    public CompereMissionTypeInfo getCompereMissionTypeInfo() {
        return compereMissionTypeInfo;
    }

    public void setCompereMissionTypeInfo(CompereMissionTypeInfo compereMissionTypeInfo) {
        this.compereMissionTypeInfo = compereMissionTypeInfo;
    }

    @Override
    public List<CompereMissionItemInfo> getChildList() {
        return missionContents;
    }

    /**
     * Reads straight from the list, so a null list or an out-of-range position throws.
     */
    public CompereMissionItemInfo getMissionContent(int position){
        return missionContents.get(position);
    }

    /**
     * Every group starts collapsed.
     */
    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }
}
