/*
 * Pairs a loaded effect with the joining user's mount info, copying the effect item, draw layers
 * and title bitmap.
 */
package com.rennonix.happy.liveshow.JoinAnimation;

public class LuxuryMountItem extends BaseLuxuryItem {



    public LuxuryMountItem(UserMountInfo userMountInfo, BaseLuxuryItem baseLuxuryItem) {
        super(baseLuxuryItem.effectItem, baseLuxuryItem.effectDrawItem, baseLuxuryItem.titleBitmap);
        this.userMountInfo = userMountInfo;
    }
    public UserMountInfo userMountInfo;




}
