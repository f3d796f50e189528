/*
 * Holds a user's name and mount info; the mount info's effectUrl decides whether an entry effect
 * loads.
 */
package com.rennonix.happy.liveshow.JoinAnimation;

import com.rennonix.happy.model.proto.Hc;

public class UserMountInfo {


    public Hc.HC_MountInfo hcMountInfo;

    public String userName;

    public UserMountInfo(String userName,Hc.HC_MountInfo mountInfo){
        this.userName = userName;
        this.hcMountInfo = mountInfo;
    }


}
