/*
 * Holds one row of the unlocked-mount list: the mount data, the user's own state for it, and
 * whether it is chosen.
 */
package com.rennonix.happy.level.mount;

import com.rennonix.happy.model.proto.Hc;

import java.io.Serializable;

public class UnLockedMountInfo implements Serializable {
    public boolean isChoosed = false;         // 标识是否已经被选中

    public Hc.HC_MountInfo mountInfo;
    public Hc.HC_PersonalMountInfo personalMountInfo;
}
