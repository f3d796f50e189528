/*
 * Queues tips in an ArrayDeque and shows them one at a time in parentView. A push adds to the
 * deque and calls check, whose one-shot task calls show when the manager is idle and prepareShow
 * allows it. show polls the head, marks the manager running and gives the tip a callback. The
 * display cycle restarts through notifyCheck, which runs when that callback fires or when an
 * OP.HasFinishedLuxuryAnimation event arrives. notifyCheck clears the parent, resets isRunning and
 * checks again.
 */
package com.rennonix.happy.level.showTips;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.common.eventbus.Subscribe;
import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.OP;
import com.rennonix.happy.common.bus.ResultBus;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.liveshow.gift.DisplayUtils;

import java.util.ArrayDeque;
import java.util.List;

public abstract class AbstractShowTipsManager {
    ViewGroup parentView;
    String TAG = "AbstractShowTipsManager";
    /**
     * ArrayDeque rejects null elements, so pushing a null tip throws instead of queuing it.
     */
    public ArrayDeque<AbstractTips> tipList = new ArrayDeque<>();

    //当前队列状态，如果正在显示tips或者animation，为true
    Boolean isRunning = false;
    public int giftType = 0;
    Context mContext;
    Task delayShow = Task.create();

    public AbstractShowTipsManager(Context mContext, ViewGroup parentView) {
        this.parentView = parentView;
        this.mContext = mContext;
        UIBus.register(this);
        ResultBus.register(this);
    }

    public void setRunning(Boolean running) {
        isRunning = running;
    }


    public void unRegister() {
        UIBus.unregister(this);
        ResultBus.unregister(this);
    }

    public Boolean getRunning() {
        return isRunning;
    }

    public void pushDate(AbstractTips abstractTips) {
        Log.d(TAG, "pushDate:" + abstractTips + "   current size" + tipList.size());
        synchronized (tipList) {
            tipList.add(abstractTips);
        }
        Log.d(TAG, "pushfinish size:" + abstractTips + tipList.size());
        check();
    }

    public void pushDate(List<AbstractTips> abstractTips) {
        Log.d(TAG, "pushDate:" + abstractTips + "   current size" + tipList.size());
        synchronized (tipList) {
            tipList.addAll(abstractTips);
        }
        Log.d(TAG, "pushfinish size:" + abstractTips + tipList.size());
        check();
    }

    public void pushFirst(AbstractTips abstractTips, int giftType) {
        this.giftType = giftType;
        Log.d(TAG, "pushDate:" + abstractTips + "   current size" + tipList.size());
        synchronized (tipList) {
            // Jumps the queue: with [A, B] pending, pushFirst(X) gives [X, A, B].
            tipList.addFirst(abstractTips);
        }
        Log.d(TAG, "pushfinish size:" + abstractTips + tipList.size());
        check();
    }

    public int getGiftType() {
        return giftType;
    }

    /**
     * Nothing is shown inline; prepareShow and show run only inside the delayShow task, and only
     * while isRunning is false.
     */
    public void check() {
        delayShow.oneShot(1, new Task.TaskFunc() {
            @Override
            public Task.Result exec() {
                if (!isRunning) {
                    //检查下列表中是否有礼物，能否进行显示
                    if (prepareShow()) {
                        show();
                    }
                }
                return null;
            }
        });
    }

    public boolean canRemoveALllView() {
        return tipList.size() == 0;
    }

    /**
     * Reachable because the constructor registers this object on UIBus and ResultBus, and
     * unRegister stops it. It releases the queue the same way a tip's callback does.
     */
    @Subscribe
    void on(OP.HasFinishedLuxuryAnimation event) {
        notifyCheck("");
    }

    /**
     * Removes every child of parentView before the next tip is drawn, then clears isRunning so the
     * scheduled check can proceed.
     */
    public void notifyCheck(String tagFogLog) {
        Log.d(TAG, tagFogLog + "before size:" + tipList.size());
        if (parentView != null) parentView.removeAllViews();
        setRunning(false);
        check();
        Log.d(TAG, tagFogLog + "after size:" + tipList.size());
    }

    //用于分发tips
    public void show() {
        synchronized (tipList) {
            // pollFirst returns null on an empty deque, so an empty queue leaves isRunning
            // unchanged.
            AbstractTips first = tipList.pollFirst();
            if (first != null) {
                setRunning(true);
                Log.d(TAG, "pollFirstDate:" + first + "list size:" + tipList.size());
                first.show(mContext, parentView, new ICallback() {
                    @Override
                    public void onSuccess() {
                        notifyCheck(TAG);
                    }
                });
            }
        }
    }

    //检查当前队列是否能够进行显示
    public abstract boolean prepareShow();

    public void clear() {
        Log.d(TAG, "before clear size:" + tipList.size());
        //执行全部清理工作
        if (parentView != null) parentView.removeAllViews();
        isRunning = false;
        if (tipList != null) tipList.clear();
        giftType = 0;
        Log.d(TAG, "after clear size:" + tipList.size());

    }

    /**
     * Empties the queue and the parent, stops bus delivery, then drops the context, in that order.
     */
    public void release(){
        clear();
        unRegister();
        mContext = null;
    }

    /**
     * Each margin goes through DisplayUtils.dip2px before setMargins; getMLayoutParams uses
     * match-parent size instead.
     */
    public static RelativeLayout.LayoutParams getLayoutParams(int left, int top, int right, int bottom) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(DisplayUtils.dip2px(left), DisplayUtils.dip2px(top), DisplayUtils.dip2px(right), DisplayUtils.dip2px(bottom));
        return layoutParams;
    }

    public static RelativeLayout.LayoutParams getMLayoutParams(int left, int top, int right, int bottom) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(DisplayUtils.dip2px(left), DisplayUtils.dip2px(top), DisplayUtils.dip2px(right), DisplayUtils.dip2px(bottom));
        return layoutParams;
    }
}
