/*
 * Plain holder for one mission row: progress strings and fraction, level, the protocol mission
 * content and its description; the two-argument constructor fills only content and description.
 */
package com.rennonix.happy.level.comperemission;

import com.rennonix.happy.model.proto.Hc;

public class CompereMissionItemInfo {
    public String totalProgress;
    public String curProgress;
    public float percentProgress;

    public String curLevel;
    public Hc.HC_MissionContent missionContent;
    String missionDesc;

    public CompereMissionItemInfo() {
    }

    public CompereMissionItemInfo(Hc.HC_MissionContent missionContent, String missionDesc) {
        this.missionContent = missionContent;
        this.missionDesc = missionDesc;
    }

}
