/*
 * Receives pop-up pushes from an event bus and passes them to a PopUpAngleManager that
 * showPopupWindow creates on first use. Both push handlers return early while the manager is null,
 * so no push is accepted before showPopupWindow has run. Pushes with a positive expireSeconds get
 * an absolute deadline and are queued whatever tab is selected. Other pushes are queued only while
 * the live tab is selected, and a push with a non-zero channelId also needs isInLiveShow. stop,
 * pause and restart change the manager's show state, and release drops the manager.
 */
package com.rennonix.happy.mission;

import android.content.Context;
import android.view.ViewGroup;

import com.google.common.eventbus.Subscribe;
import com.rennonix.happy.OP;
import com.rennonix.happy.common.bus.ControllerBase;
import com.rennonix.happy.level.showTips.PopUpAngleManager;
import com.rennonix.happy.model.proto.Hc;

public class PopUpWindowControler extends ControllerBase {

    private static final String TAG = "PopUpWindowControler";
    PopUpAngleManager popUpAngleManager;

    /**
     * isInLiveShow is set by each showPopupWindow call; isInLiveShowTab starts true and is
     * switched by the tab select and unselect events.
     */
    boolean isInLiveShow = false;
    boolean isInLiveShowTab = true;

    /**
     * Keeps a single manager: later calls repoint the existing one at the new context and
     * container instead of creating another.
     */
    private void checkInit(Context context, ViewGroup viewGroup) {
        if (popUpAngleManager == null) {

            popUpAngleManager = new PopUpAngleManager(context, viewGroup);
        } else {
            popUpAngleManager.updateContextAndViewGroup(context, viewGroup);
        }
    }

    public void stop() {
        if (popUpAngleManager != null) {
            popUpAngleManager.setCanShow(false);
            popUpAngleManager.setRunning(false);
            popUpAngleManager.clear();
        }
    }

    public void pause() {
        if (popUpAngleManager != null) {
            popUpAngleManager.setCanShow(false);
        }
    }

    public void restart() {
        if (popUpAngleManager != null) {
            popUpAngleManager.setCanShow(true);
            popUpAngleManager.check();
        }
    }

    public void showPopupWindow(boolean isInLiveShow, Context context, ViewGroup viewGroup) {
        this.isInLiveShow = isInLiveShow;
        isInLiveShowTab = true;

        // stop clears the manager and its running and show flags before it is set up again; on the
        // first call the manager is still null, so stop does nothing.
        stop();
        checkInit(context, viewGroup);

        popUpAngleManager.setInLiveShow(isInLiveShow);
        popUpAngleManager.setCanShow(true);

        // Expired entries are dropped before checking, and outside the live show the real-time
        // entries are dropped as well.
        popUpAngleManager.clearExpire();
        if (!isInLiveShow) {
            popUpAngleManager.clearRealTimeInLiveShow();
        }
        popUpAngleManager.check();
    }

    @Subscribe
    void on(OP.LiveTabSelect op) {
        isInLiveShowTab = true;
    }

    @Subscribe
    void on(OP.LiveTabUnSelect op) {
        isInLiveShowTab = false;
    }

    @Subscribe
    void on(Hc.HC_PopUpAngleCommonWindowTypeOnePush push) {
        if (popUpAngleManager == null) {
            return;
        }
        if (push.expireSeconds > 0) {
            // Turns the duration into epoch seconds in place on the push object: 60 received when
            // the clock reads 1000 s becomes 1060.
            push.expireSeconds += (int) (System.currentTimeMillis() / 1000L);
            // 限时
            popUpAngleManager.pushDate(PopUpAngleManager.getTips(push));
        } else if (isInLiveShowTab) { // 显示
            // Channel 0 pushes are shown whenever the live tab is selected; other channels also
            // need isInLiveShow.
            if (push.basePush.channelId == 0) {
                popUpAngleManager.pushDate(PopUpAngleManager.getTips(push));
            } else {
                if (isInLiveShow) {
                    popUpAngleManager.pushDate(PopUpAngleManager.getTips(push));
                }
            }
        }
    }

    @Subscribe
    void on(Hc.HC_PopUpAngleCommonWindowTypeTwoPush push) {
        if (popUpAngleManager == null) {
            return;
        }
        if (push.expireSeconds > 0) {
            // Same deadline conversion as for type-one pushes, so both types are queued under the
            // same expiry rule.
            push.expireSeconds += (int) (System.currentTimeMillis() / 1000L);
            // 限时
            popUpAngleManager.pushDate(PopUpAngleManager.getTips(push));
        } else if (isInLiveShowTab) {
            if (push.basePush.channelId == 0) {
                popUpAngleManager.pushDate(PopUpAngleManager.getTips(push));
            } else {
                if (this.isInLiveShow) {
                    popUpAngleManager.pushDate(PopUpAngleManager.getTips(push));
                }
            }
        }
    }

    @Override
    public void release() {
        super.release();
        if (popUpAngleManager != null) {
            popUpAngleManager.release();
            popUpAngleManager = null;
        }
    }
}
