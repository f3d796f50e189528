/*
 * Queues pop-up strategy windows pushed from the server. Two static factories wrap the two push
 * types in tips whose type is the push's channel id and whose expiry is its expireSeconds; showing
 * them opens the matching StrategyPopWindow dialog. show drops expired tips, then takes the first
 * tip when in a live show, or else the first tip of type 0, and its success callback calls
 * notifyCheck. isCanShow gates both show and the check after pushDate, and queue changes are made
 * while holding the tipList lock.
 */
package com.rennonix.happy.level.showTips;

import android.content.Context;
import android.view.ViewGroup;

import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.mission.StrategyPopWindow;
import com.rennonix.happy.model.proto.Hc;

import java.util.ArrayList;

public class PopUpAngleManager  extends  AbstractShowPopupWindowManager{

    String TAG = "PopUpAngleManager";

    /**
     * Type 0 tips may show anywhere; type 1 tips are the ones clearRealTimeInLiveShow targets.
     */
    final int TYPE_NO_LIMIT = 0;
    final int TYPE_LIVE_SHOW_ROOM = 1;
    ViewGroup viewGroup;
    boolean isInLiveShow = false;

    boolean isCanShow = true;


    public boolean isInLiveShow() {
        return isInLiveShow;
    }

    public void setInLiveShow(boolean inLiveShow) {
        isInLiveShow = inLiveShow;
    }

    /**
     * Removes only the views in the container; queued tips stay in tipList.
     */
    @Override
    public void clear() {
        if(parentView != null){
            parentView.removeAllViews();
        }
    }

    public PopUpAngleManager(Context mContext, ViewGroup parentView) {
        super(mContext, parentView);
        this.mContext = mContext;
        this.viewGroup = parentView;
    }

    @Override
    public boolean prepareShow() {
        return true;
    }

    public static AbstractTips getTips(final Hc.HC_PopUpAngleCommonWindowTypeOnePush push) {
        return new AbstractTips(push) {

            @Override
            public int getType() {
                // A null push or basePush gives type 0, so such a tip is treated as unrestricted.
                return push != null && push.basePush != null ? push.basePush.channelId : 0;
            }

            @Override
            public int getExpireTime() {
                // clearExpire compares this with the current epoch seconds, so it is an absolute
                // time, and 0 means the tip never expires.
                return push.expireSeconds;
            }

            @Override
            void show(Context mContext, ViewGroup viewGroup, ICallback iCallback) {
                StrategyPopWindow.openDialog(push, viewGroup, iCallback);
            }
        };
    }

    public  static AbstractTips getTips(final Hc.HC_PopUpAngleCommonWindowTypeTwoPush push) {
        return new AbstractTips(push) {

            @Override
            public int getType() {
                return push != null && push.basePush != null ? push.basePush.channelId : 0;
            }

            @Override
            public int getExpireTime() {
                return push.expireSeconds;
            }

            @Override
            void show(Context mContext, ViewGroup viewGroup, ICallback iCallback) {
                StrategyPopWindow.openDialogTypeTwo(push, viewGroup, iCallback);
            }
        };
    }

    @Override
    public void show() {
        // When disabled, nothing is dequeued and the running state is not touched.
        if (!isCanShow) {
            return;
        }
        synchronized (tipList) {
            if (tipList != null && tipList.size() > 0) {
                clearExpire();
            }
            AbstractTips abstractTips = null;
            // In a live show any channel is taken in order; outside, only type 0 is. With a queue
            // of [type 1, type 0] outside a live show, the type 0 tip is shown and the type 1 tip
            // stays queued.
            if (isInLiveShow) {
                abstractTips = pollFirst();
            } else {
                abstractTips = pollOutSideLiveRoom();
            }
            if (abstractTips != null) {
                // The manager is marked running before the dialog opens; the success callback's
                // notifyCheck is the path to the next tip.
                setRunning(true);
                Log.d(TAG, "pollFirstDate:" + abstractTips + "list size:" + tipList.size());
                abstractTips.show(mContext, parentView, new ICallback() {
                    @Override
                    public void onSuccess() {
                        notifyCheck(TAG);
                    }
                });
            }
        }
    }

    /**
     * Removes and returns the first type 0 tip, or null when the queue is empty or holds none. The
     * return right after remove keeps the loop from continuing over the modified list.
     */
    public AbstractTips pollOutSideLiveRoom() {
        synchronized (tipList) {
            if (tipList.size() == 0){
                return null;
            }
            for (final AbstractTips abstractTips : tipList) {
                if (abstractTips.getType() == TYPE_NO_LIMIT) {
                    tipList.remove(abstractTips);
                    return abstractTips;
                }
            }
        }
        return null;
    }


    public boolean isCanShow() {
        return isCanShow;
    }

    public void setCanShow(final boolean canShow) {
        isCanShow = canShow;
    }

    @Override
    public void pushDate(AbstractTips abstractTips) {
        Log.d(TAG, "pushDate:" + abstractTips + "   current size" + tipList.size());
        synchronized (tipList) {
            tipList.add(abstractTips);
        }
        Log.d(TAG, "pushfinish size:" + abstractTips + tipList.size());
        // A push while disabled only queues the tip; setCanShow(true) does not itself call check.
        if (isCanShow) {
            check();
        }
    }

    public void clearExpire() {
        Log.d(TAG, "clearExpire: current size" + tipList.size());
        // Current time in whole seconds since the epoch, truncated to int to match getExpireTime.
        int currentTime = (int)(System.currentTimeMillis()/1000);
        synchronized (tipList) {
            // Matches are collected first and removed afterwards, so tipList is not modified while
            // being iterated.
            ArrayList<AbstractTips> removeList = new ArrayList<>();
            for (final AbstractTips abstractTips : tipList) {
                // A tip with expire time 1000 is removed at second 1001 but kept at second 1000,
                // because the comparison is strict.
                if (abstractTips.getExpireTime() != 0) {
                    if (currentTime > abstractTips.getExpireTime()) {
                        removeList.add(abstractTips);
                    }
                }
            }
            for (final AbstractTips tips : removeList) {
                tipList.remove(tips);
            }
        }
    }

    /**
     * Removes channel 1 tips that have no expiry; channel 1 tips with an expiry time and all other
     * channels stay queued.
     */
    public void clearRealTimeInLiveShow() {
        Log.d(TAG, "clearExpire: current size" + tipList.size());
        synchronized (tipList) {
            ArrayList<AbstractTips> removeList = new ArrayList<>();
            for (final AbstractTips abstractTips : tipList) {
                if (abstractTips.getExpireTime() == 0 && abstractTips.getType() == TYPE_LIVE_SHOW_ROOM){
                    removeList.add(abstractTips);
                }
            }
            for (final AbstractTips tips : removeList) {
                tipList.remove(tips);
            }
        }
    }



}
