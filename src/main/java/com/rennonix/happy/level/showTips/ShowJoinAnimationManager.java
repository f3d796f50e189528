/*
 * Supplies the tip that plays a mount join animation. prepareShow always reports ready. getTips
 * wraps a UserMountInfo in an AbstractTips whose show step builds a JoinAnimationView around the
 * callback, attaches it to the given group and plays it with that mount info.
 */
package com.rennonix.happy.level.showTips;

import android.content.Context;
import android.view.ViewGroup;

import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.liveshow.JoinAnimation.JoinAnimationView;
import com.rennonix.happy.liveshow.JoinAnimation.JoinAnimationView_;
import com.rennonix.happy.liveshow.JoinAnimation.UserMountInfo;

public class ShowJoinAnimationManager extends AbstractShowTipsManager {

    String TAG = "ShowJoinAnimationManager";

    public ShowJoinAnimationManager(Context mContext, ViewGroup parentView) {
        super(mContext, parentView);
    }

    @Override
    public boolean prepareShow() {
        return true;
    }

    public static AbstractTips getTips(UserMountInfo userMountInfo) {
        return new AbstractTips(userMountInfo) {
            @Override
            void show(Context mContext, ViewGroup viewGroup, ICallback iCallback) {
                JoinAnimationView  joinAnimationView = JoinAnimationView_.build(mContext,iCallback);
                // The view is added to the group before show is called, so the animation starts on
                // a view that is already attached.
                viewGroup.addView(joinAnimationView);
                joinAnimationView.show(userMountInfo);
            }
        };
    }
}
