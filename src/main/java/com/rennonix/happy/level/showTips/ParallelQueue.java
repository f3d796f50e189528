/*
 * Abstract tip queue that ParallelQueueManager uses for gift effect animations. It adds a delay
 * setting, a show-permission flag set from the manager's canShow, and a show count the manager
 * reads back. It also has a factory that wraps a send-gift op in a tip playing the gift's luxury
 * effect. release clears the queue, unregisters at most once and drops the context.
 */
package com.rennonix.happy.level.showTips;

import android.content.Context;
import android.view.ViewGroup;

import com.rennonix.happy.GiftEffectInfo;
import com.rennonix.happy.GiftMetaInfo;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.liveshow.gift.GiftController;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.FileManager;

public abstract class ParallelQueue extends AbstractShowTipsManager{

    String TAG = "ParallelQueue";
    ParallelQueueManager parallelQueueManager;
    boolean hasRegister = true;
    int delayTime;
    public boolean checkCanShow;
    public int showCounts;

    public ParallelQueue(Context mContext, ViewGroup parentView){
        super(mContext, parentView);
    }

    public void setDelayTime(int delayTime){
        // Non-positive delays fall back to 50; an interval of 0 gives 50, 300 stays 300.
        this.delayTime = delayTime > 0 ? delayTime : 50;
    }

    public void setParallelQueueManager(ParallelQueueManager parallelQueueManager){
        this.parallelQueueManager = parallelQueueManager;
    }

    /**
     * ParallelQueueManager.canShow sums this value across all queues and compares it with its
     * limit.
     */
    public int getShowCounts(){
        return showCounts;
    }

    @Override
    public boolean prepareShow(){
        return true;
    }

    public int getQueueSize() {
        return tipList.size();
    }


    public void checkCanShow(boolean canShow) {
        this.checkCanShow = canShow;
    }

    /**
     * The tip plays only for a known gift with isStuntGift; otherwise show builds nothing and the
     * callback is not passed anywhere.
     */
    public AbstractTips getLuxuryAnimation(Hc.HC_SendGiftOp giftInfo) {
        return new AbstractTips(giftInfo) {
            @Override
            void show(final Context mContext, final ViewGroup viewGroup, ICallback iCallback) {
                GiftMetaInfo gift = Box.get(GiftController.class).getGift(giftInfo.giftInfo.giftId);
                if (gift != null && gift.isStuntGift()) {
                    GiftEffectInfo luxuryGiftEffectInfo = Box.get(GiftController.class).getLuxuryGiftEffectInfo(gift.getGiftId().intValue());
                    String fileUrl = FileManager.replaceVersionUrl(luxuryGiftEffectInfo.getGiftEffectImageUrl(), giftInfo.giftInfo.giftId);
                    EffectAnimationView effectAnimationView = EffectAnimationView_.build(mContext, iCallback);
                    // A present special-effect parameter selects the three-argument show overload;
                    // otherwise only the file URL is passed.
                    if (giftInfo.giftSpecialEffectParam != null){
                        effectAnimationView.show(viewGroup, fileUrl, giftInfo.giftSpecialEffectParam);
                    }else {
                        effectAnimationView.show(viewGroup, fileUrl);
                    }
                }
            }

        };
    }

    @Override
    public void release() {
        this.clear();
        // hasRegister guards unRegister, so a second release does not unregister again.
        if (hasRegister) {
            this.unRegister();
        }
        mContext = null;
        hasRegister = false;
    }
}
