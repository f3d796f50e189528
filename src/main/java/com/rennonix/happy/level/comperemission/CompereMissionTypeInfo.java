/*
 * Holds one mission group header (name, type code, count, lock flag, remaining days, id) and also
 * acts as a Comparator ordering by compereMissionType.
 */
package com.rennonix.happy.level.comperemission;

import java.util.Comparator;

/**
 * 表示任务分类信息
 */
public class CompereMissionTypeInfo implements Comparator {
    public String compereMissionName;
    public int compereMissionType;
    public int missionCount;
    public boolean  isLocked;
    public int   remainDays;
    public int typeId;

    public CompereMissionTypeInfo() {
    }

    public CompereMissionTypeInfo(String compereMissionName, int compereMissionType) {
        this.compereMissionName = compereMissionName;
        this.compereMissionType = compereMissionType;
    }

    @Override
    public int compare(Object o1, Object o2) {
        if(o1 instanceof CompereMissionTypeInfo){
            // Three-way compare on compereMissionType, e.g. 5 against 7 gives -1 and 7 against 5
            // gives 1; o2 is cast unchecked, so both arguments must be this type.
            return ((CompereMissionTypeInfo) o1).compereMissionType>((CompereMissionTypeInfo) o2).compereMissionType?1:((((CompereMissionTypeInfo) o1).compereMissionType==((CompereMissionTypeInfo) o2).compereMissionType)?0:-1);
        }
        return -1;

    }

}
