/*
 * Queues luxury gift animations with no display gate, since prepareShow always returns true. It
 * re-checks its queue when LuxuryAnimationShowFinish arrives and answers HasLuxuryAnimation
 * queries. LevelShowTipsManager uses that answer to hold back level tips while an animation is
 * running or queued.
 */
package com.rennonix.happy.level.showTips;

import android.content.Context;
import android.view.ViewGroup;

import com.google.common.eventbus.Subscribe;
import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.OP;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.liveshow.JoinAnimation.LuxuryAnimationView;
import com.rennonix.happy.liveshow.JoinAnimation.LuxuryAnimationView_;
import com.rennonix.happy.model.proto.Hc;

public class LuxuryAnimationManager extends AbstractShowTipsManager {
    String TAG = "ShowJoinAnimationManager";


    public LuxuryAnimationManager(Context mContext, ViewGroup parentView) {
        super(mContext, parentView);
    }

    Task delayShow = Task.create();

    @Override
    public boolean prepareShow() {
        return true;
    }

    @Subscribe
    void on(OP.LuxuryAnimationShowFinish op) {
        notifyCheck(TAG);
    }

    /**
     * Writes true into the op while a tip is running or any remain queued.
     */
    @Subscribe
    void on(OP.HasLuxuryAnimation op) {
        op.setResult(isRunning || tipList.size() > 0);
        Log.d(TAG, "on: isRunning="+isRunning+"tipList.size=="+tipList.size());
    }


    /**
     * The show method adds a LuxuryAnimationView and hands it the gift op; it does not use
     * iCallback.
     */
    public static AbstractTips getLuxuryAnimation(final Hc.HC_SendGiftOp giftInfo) {
        return new AbstractTips(giftInfo) {
            @Override
            void show(Context mContext, final ViewGroup viewGroup, final ICallback iCallback) {

                LuxuryAnimationView luxuryAnimationView = LuxuryAnimationView_.build(mContext);
                viewGroup.addView(luxuryAnimationView);
                luxuryAnimationView.show(giftInfo);

            }
        };
    }


    public void stop(){
        delayShow.stop();
    }
}
