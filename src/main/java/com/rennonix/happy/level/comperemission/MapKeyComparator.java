/*
 * Orders CompereMissionTypeInfo ascending by typeId, returning -1, 0 or 1 by comparison rather
 * than subtraction.
 */
package com.rennonix.happy.level.comperemission;

import java.util.Comparator;

public class MapKeyComparator implements Comparator<CompereMissionTypeInfo> {
    @Override
    public int compare(CompereMissionTypeInfo lhs, CompereMissionTypeInfo rhs) {
        return lhs.typeId > rhs.typeId ? 1
                : (lhs.typeId == rhs.typeId ? 0 : -1);
    }
}
